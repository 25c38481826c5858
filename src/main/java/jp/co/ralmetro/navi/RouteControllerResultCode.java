package jp.co.ralmetro.navi;

/**
 * Holds int constants only, matching the int results of RouteController. 0 and 1 are successes and
 * negative values name failures.
 */
public final class RouteControllerResultCode {
    /**
     * Process success
     */
    public static final int SUCCESS = 0;

    /**
     * Success with normal area traffic data
     */
    public static final int SUCCESS_WITH_NORMAL_AREA_TRAFFICDATA = 1;

    /**
     * Process failure
     */
    public static final int FAILED = -1;

    /**
     * Unknown
     */
    public static final int UNKNOWN = -2;

    /**
     * Departure or arrival point too far
     */
    public static final int TOO_FAR_DESTINATION = -3;

    /**
     * Start location mismatch
     */
    public static final int UNMATCHED_START_POSITION = -4;

    /**
     * The route is being searched, in preparation for guidance, or in guidance.
     */
    public static final int IN_PREPARATION = -5;

    /**
     * Time failure
     */
    public static final int FAIL_TIME = -6;

    /**
     * Departure or arrival point is too close
     */
    public static final int TOO_SHORT_DESTINATION = -7;

    /**
     * Guidance metadata file format error
     */
    public static final int GUIDEMETADATA_FORMAT_ERROR = -8;

    @Override
    public String toString() {
        // Fixed text with no field values, since the class has no instance state.
        return "RouteControllerResultCode{}";
    }
}
