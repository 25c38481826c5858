/*
 * Holds four satellite counts for one constellation: the total, how many are used for positioning,
 * how many are being received and how many have unknown reception. The values are fixed at
 * construction and read back unchanged through the getters, and toString lists them in field
 * order.
 */
package jp.co.ralmetro.navi;

/** 衛星数情報 */
public final class SatelliteNumberInfo {

    /** 衛星数 */
    final int mTotalSatelliteNumber;

    /** 測位に使用している衛星数 */
    final int mUseSatelliteNumber;

    /** 受信中の衛星数 */
    final int mReceiveSatelliteNumber;

    /** 受信有無が不明な衛星数 */
    final int mUnknownSatelliteNumber;

    /**
     * コンストラクタです。
     *
     * @param totalSatelliteNumber   衛星数
     * @param useSatelliteNumber     測位に使用している衛星数
     * @param receiveSatelliteNumber 受信中の衛星数
     * @param unknownSatelliteNumber 受信有無が不明な衛星数
     */
    public SatelliteNumberInfo(
            int totalSatelliteNumber,
            int useSatelliteNumber,
            int receiveSatelliteNumber,
            int unknownSatelliteNumber) {
        // The counts are stored without checks, so negative values, or a used or received count
        // larger than the total, are kept as given.
        this.mTotalSatelliteNumber = totalSatelliteNumber;
        this.mUseSatelliteNumber = useSatelliteNumber;
        this.mReceiveSatelliteNumber = receiveSatelliteNumber;
        this.mUnknownSatelliteNumber = unknownSatelliteNumber;
    }

    /**
     * 受信中の衛星数
     *
     * @return 受信中の衛星数
     */
    public int getReceiveSatelliteNumber() {
        return this.mReceiveSatelliteNumber;
    }

    /**
     * 衛星数
     *
     * @return 衛星数
     */
    public int getTotalSatelliteNumber() {
        return this.mTotalSatelliteNumber;
    }

    /**
     * 受信有無が不明な衛星数
     *
     * @return 受信有無が不明な衛星数
     */
    public int getUnknownSatelliteNumber() {
        return this.mUnknownSatelliteNumber;
    }

    /**
     * 測位に使用している衛星数
     *
     * @return 測位に使用している衛星数
     */
    public int getUseSatelliteNumber() {
        return this.mUseSatelliteNumber;
    }

    @Override
    public String toString() {
        // Example: new SatelliteNumberInfo(10, 6, 8, 2) prints as
        // SatelliteNumberInfo{mTotalSatelliteNumber=10,mUseSatelliteNumber=6,mReceiveSatelliteNumber=8,mUnknownSatelliteNumber=2}.
        return "SatelliteNumberInfo{" +
                "mTotalSatelliteNumber=" + mTotalSatelliteNumber +
                ",mUseSatelliteNumber=" + mUseSatelliteNumber +
                ",mReceiveSatelliteNumber=" + mReceiveSatelliteNumber +
                ",mUnknownSatelliteNumber=" + mUnknownSatelliteNumber +
                "}";
    }
}
