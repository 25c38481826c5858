package jp.co.ralmetro.navi;

/**
 * Regulation code. The constants after UNKNOWN follow the numbering of the regulation titles (nav_hmi_title_regulation_0 to _11).
 */
public enum RegulationCode {
    UNKNOWN,
    NO_RESTRICTION,
    CLOSED_ROAD,
    TURN_RESTRICTION,
    SPEED_LIMIT,
    TRAFFIC_LANE_PASS_RESTRICTION,
    ONE_SIDE_PASS_RESTRICTION_FOR_TWO_WAY_ROAD,
    CHAIN_RESTRICTION,
    ENTRANCE_RAMP_RESTRICTION,
    NO_LARGE_VEHICLES,
    LANE_CONTROL,
    EXIT_RAMP_RESTRICTION,
    JAM_TAIL;
}
