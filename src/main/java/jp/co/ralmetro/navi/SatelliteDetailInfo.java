package jp.co.ralmetro.navi;

/** 衛星PRNに対する受信状態 */
public final class SatelliteDetailInfo {

    /** 受信状態 */
    final SatelliteRecieveStatus mRecieveStatus;

    /** 衛星番号 */
    final int mPrn;

    /** 受信強度 */
    final int mSignalLevel;

    /** 仰角 */
    final int mElevationAngle;

    /** 方位角 */
    final int mAzimuth;

    /**
     * コンストラクタです。
     *
     * @param recieveStatus  受信状態
     * @param prn            衛星番号
     * @param signalLevel    受信強度
     * @param elevationAngle 仰角
     * @param azimuth        方位角
     */
    public SatelliteDetailInfo(
            SatelliteRecieveStatus recieveStatus,
            int prn,
            int signalLevel,
            int elevationAngle,
            int azimuth) {
        // Values are stored as given with no range check. Angles, PRN and signal level may hold
        // any int, and the status may be null.
        this.mRecieveStatus = recieveStatus;
        this.mPrn = prn;
        this.mSignalLevel = signalLevel;
        this.mElevationAngle = elevationAngle;
        this.mAzimuth = azimuth;
    }

    /**
     * 方位角
     *
     * @return 方位角
     */
    public int getAzimuth() {
        return this.mAzimuth;
    }

    /**
     * 仰角
     *
     * @return 仰角
     */
    public int getElevationAngle() {
        return this.mElevationAngle;
    }

    /**
     * 衛星番号
     *
     * @return 衛星番号
     */
    public int getPrn() {
        return this.mPrn;
    }

    /**
     * 受信状態
     *
     * @return 受信状態
     */
    public SatelliteRecieveStatus getRecieveStatus() {
        return this.mRecieveStatus;
    }

    /**
     * 受信強度
     *
     * @return 受信強度
     */
    public int getSignalLevel() {
        return this.mSignalLevel;
    }

    @Override
    public String toString() {
        // A null status prints as "null" here instead of throwing, because string concatenation
        // converts null.
        return "SatelliteDetailInfo{" +
                "mRecieveStatus=" + mRecieveStatus +
                ",mPrn=" + mPrn +
                ",mSignalLevel=" + mSignalLevel +
                ",mElevationAngle=" + mElevationAngle +
                ",mAzimuth=" + mAzimuth +
                "}";
    }
}
