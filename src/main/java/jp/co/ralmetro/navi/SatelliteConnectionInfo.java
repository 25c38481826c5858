/*
 * Bundles one snapshot of satellite reception for four constellations: for each of GPS, QZSS,
 * GLONASS and GALILEO it holds a list of per-satellite SatelliteDetailInfo entries and a
 * SatelliteNumberInfo with the counts. The constructor stores all eight references as given, and
 * every getter returns the stored reference, so no list is copied here. A caller that later
 * changes a list it passed in, or one it got back, changes what this object reports. The fields
 * are final but package-private, so code in this package can read them without the getters.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

/** GPS衛星コンステレーション情報 */
public final class SatelliteConnectionInfo {

    /** GPS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧) */
    final ArrayList<SatelliteDetailInfo> mSatelliteGps;

    /** QZSS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧) */
    final ArrayList<SatelliteDetailInfo> mSatelliteQzss;

    /** GLONASS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧) */
    final ArrayList<SatelliteDetailInfo> mSatelliteGlonass;

    /** GALILEO測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧) */
    final ArrayList<SatelliteDetailInfo> mSatelliteGalileo;

    /** GPS衛星数情報 */
    final SatelliteNumberInfo mSatelliteGpsNumber;

    /** QZSS衛星数情報 */
    final SatelliteNumberInfo mSatelliteQzssNumber;

    /** GLONASS衛星数情報 */
    final SatelliteNumberInfo mSatelliteGlonassNumber;

    /** GALILEO衛星数情報 */
    final SatelliteNumberInfo mSatelliteGalileoNumber;

    /**
     * コンストラクタです。
     *
     * @param satelliteGps           GPS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     * @param satelliteQzss          QZSS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     * @param satelliteGlonass       GLONASS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     * @param satelliteGalileo       GALILEO測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     * @param satelliteGpsNumber     GPS衛星数情報
     * @param satelliteQzssNumber    QZSS衛星数情報
     * @param satelliteGlonassNumber GLONASS衛星数情報
     * @param satelliteGalileoNumber GALILEO衛星数情報
     */
    public SatelliteConnectionInfo(
            ArrayList<SatelliteDetailInfo> satelliteGps,
            ArrayList<SatelliteDetailInfo> satelliteQzss,
            ArrayList<SatelliteDetailInfo> satelliteGlonass,
            ArrayList<SatelliteDetailInfo> satelliteGalileo,
            SatelliteNumberInfo satelliteGpsNumber,
            SatelliteNumberInfo satelliteQzssNumber,
            SatelliteNumberInfo satelliteGlonassNumber,
            SatelliteNumberInfo satelliteGalileoNumber) {
        // Nothing is checked here: a null list or count object is kept and later returned as null,
        // and nothing ties a list's size to the counts in the matching SatelliteNumberInfo.
        this.mSatelliteGps = satelliteGps;
        this.mSatelliteQzss = satelliteQzss;
        this.mSatelliteGlonass = satelliteGlonass;
        this.mSatelliteGalileo = satelliteGalileo;
        this.mSatelliteGpsNumber = satelliteGpsNumber;
        this.mSatelliteQzssNumber = satelliteQzssNumber;
        this.mSatelliteGlonassNumber = satelliteGlonassNumber;
        this.mSatelliteGalileoNumber = satelliteGalileoNumber;
    }

    /**
     * GALILEO測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     *
     * @return GALILEO測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     */
    public ArrayList<SatelliteDetailInfo> getSatelliteGalileo() {
        // Like the other seven getters, this hands back the stored reference itself, so adding to
        // or clearing the returned list alters this object's contents and its toString output.
        return this.mSatelliteGalileo;
    }

    /**
     * GALILEO衛星数情報
     *
     * @return GALILEO衛星数情報
     */
    public SatelliteNumberInfo getSatelliteGalileoNumber() {
        return this.mSatelliteGalileoNumber;
    }

    /**
     * GLONASS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     *
     * @return GLONASS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     */
    public ArrayList<SatelliteDetailInfo> getSatelliteGlonass() {
        return this.mSatelliteGlonass;
    }

    /**
     * GLONASS衛星数情報
     *
     * @return GLONASS衛星数情報
     */
    public SatelliteNumberInfo getSatelliteGlonassNumber() {
        return this.mSatelliteGlonassNumber;
    }

    /**
     * GPS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     *
     * @return GPS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     */
    public ArrayList<SatelliteDetailInfo> getSatelliteGps() {
        return this.mSatelliteGps;
    }

    /**
     * GPS衛星数情報
     *
     * @return GPS衛星数情報
     */
    public SatelliteNumberInfo getSatelliteGpsNumber() {
        return this.mSatelliteGpsNumber;
    }

    /**
     * QZSS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     *
     * @return QZSS測位の衛星受信情報。(測位に使用する可能性のある衛星の受信状態一覧)
     */
    public ArrayList<SatelliteDetailInfo> getSatelliteQzss() {
        return this.mSatelliteQzss;
    }

    /**
     * QZSS衛星数情報
     *
     * @return QZSS衛星数情報
     */
    public SatelliteNumberInfo getSatelliteQzssNumber() {
        return this.mSatelliteQzssNumber;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so a null field prints as null. Each list prints through
        // ArrayList's own toString, which wraps its entries' toString in brackets: a GPS list with
        // two entries gives mSatelliteGps=[SatelliteDetailInfo{...}, SatelliteDetailInfo{...}],
        // and an empty one gives mSatelliteGps=[].
        return "SatelliteConnectionInfo{" +
                "mSatelliteGps=" + mSatelliteGps +
                ",mSatelliteQzss=" + mSatelliteQzss +
                ",mSatelliteGlonass=" + mSatelliteGlonass +
                ",mSatelliteGalileo=" + mSatelliteGalileo +
                ",mSatelliteGpsNumber=" + mSatelliteGpsNumber +
                ",mSatelliteQzssNumber=" + mSatelliteQzssNumber +
                ",mSatelliteGlonassNumber=" + mSatelliteGlonassNumber +
                ",mSatelliteGalileoNumber=" + mSatelliteGalileoNumber +
                "}";
    }
}
