package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * A class that holds alert settings to dangerous locations.
 */
public final class DrivingCautionNaviSettings {
    /**
     * Whether lane change alert is enabled.
     */
    final boolean mEnableLanesCaution;
    /**
     * Whether lane merge alert is enabled.
     */
    final boolean mEnableMergingCaution;
    /**
     * Whether railway crossing alert is enabled.
     */
    final boolean mEnableRailwayCrossingCaution;
    /**
     * Whether accident black spot alert is enabled.
     */
    final boolean mEnableAccidentBlackSpotCaution;

    /**
     * Constructor
     *
     * @param enableLanesCaution              Enable lane change alert
     * @param enableMergingCaution            Enable lane merge alert
     * @param enableRailwayCrossingCaution    Enable railway crossing alert
     * @param enableAccidentBlackSpotCaution  Enable accident black spot alert
     */
    public DrivingCautionNaviSettings(boolean enableLanesCaution, boolean enableMergingCaution, boolean enableRailwayCrossingCaution, boolean enableAccidentBlackSpotCaution) {
        // All four parameters are booleans in the same order as the fields. Swapping two arguments
        // still compiles, so callers must keep this order.
        this.mEnableLanesCaution = enableLanesCaution;
        this.mEnableMergingCaution = enableMergingCaution;
        this.mEnableRailwayCrossingCaution = enableRailwayCrossingCaution;
        this.mEnableAccidentBlackSpotCaution = enableAccidentBlackSpotCaution;
    }

    /**
     * Method that indicates whether to enable accident black spot alert or not.
     *
     * @return Whether alert to accident black spot is enabled
     */
    public boolean getEnableAccidentBlackSpotCaution() {
        // The fields are final and set only in the constructor, so an instance never changes after
        // creation.
        return mEnableAccidentBlackSpotCaution;
    }

    /**
     * Method that indicates whether to enable lane change alert or not.
     *
     * @return Whether alert to lane change is enabled
     */
    public boolean getEnableLanesCaution() {
        return mEnableLanesCaution;
    }

    /**
     * Method that indicates whether to enable lane merge alert or not.
     *
     * @return Whether alert to lane merge is enabled
     */
    public boolean getEnableMergingCaution() {
        return mEnableMergingCaution;
    }

    /**
     * Method that indicates whether to enable railway crossing alert or not.
     *
     * @return Whether alert to railway crossing is enabled
     */
    public boolean getEnableRailwayCrossingCaution() {
        return mEnableRailwayCrossingCaution;
    }

    /**
     * Lists the field names with their values, e.g.
     * DrivingCautionNaviSettings{mEnableLanesCaution=true,...}, for logging.
     */
    @Override
    public String toString() {
        return "DrivingCautionNaviSettings{" +
                "mEnableLanesCaution=" + mEnableLanesCaution + "," +
                "mEnableMergingCaution=" + mEnableMergingCaution + "," +
                "mEnableRailwayCrossingCaution=" + mEnableRailwayCrossingCaution + "," +
                "mEnableAccidentBlackSpotCaution=" + mEnableAccidentBlackSpotCaution +
                "}";
    }
}
