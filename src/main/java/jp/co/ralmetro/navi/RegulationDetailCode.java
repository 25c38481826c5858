package jp.co.ralmetro.navi;

/**
 * Regulation details code
 */
public enum RegulationDetailCode {
    /** Regulation not associated with details code */
    NO_DETAILS,
    /** Unknown reason */
    UNKNOWN,
    /** No entry */
    NO_ENTRY,
    /** Closed in winter */
    CLOSED_IN_WINTER,
    /** No right turn */
    NO_RIGHT_TURN,
    /** No left turn */
    NO_LEFT_TURN,
    /** No straight driving */
    NO_STRAIGHT_DRIVING,
    /** No left or right turns */
    NO_LEFT_RIGHT_TURN,
    /** Maximum speed 10km */
    LIMITED_10KM_BELOW,
    /** Maximum speed 20km */
    LIMITED_20KM_BELOW,
    /** Maximum speed 30km */
    LIMITED_30KM_BELOW,
    /** Maximum speed 40km */
    LIMITED_40KM_BELOW,
    /** Maximum speed 50km */
    LIMITED_50KM_BELOW,
    /** Maximum speed 60km */
    LIMITED_60KM_BELOW,
    /** Maximum speed 70km */
    LIMITED_70KM_BELOW,
    /** Maximum speed 80km */
    LIMITED_80KM_BELOW,
    /** Maximum speed 90km */
    LIMITED_90KM_BELOW,
    /** Maximum speed 100km */
    LIMITED_100KM_BELOW,
    /** Maximum speed 110km */
    LIMITED_110KM_BELOW,
    /** Maximum speed 120km */
    LIMITED_120KM_BELOW,
    /** Maximum speed 130km */
    LIMITED_130KM_BELOW,
    /** Yield */
    YIELD,
    /** Maximum speed 140km */
    LIMITED_140KM_BELOW,
    /** Lane 1 restricted */
    LANE_1_RESTRICTED,
    /** Lane 2 restricted */
    LANE_2_RESTRICTED,
    /** Lane 3 restricted */
    LANE_3_RESTRICTED,
    /** Lane 4 restricted */
    LANE_4_RESTRICTED,
    /** Lane 5 restricted */
    LANE_5_RESTRICTED,
    /** Lane 6 restricted */
    LANE_6_RESTRICTED,
    /** Lane 7 restricted */
    LANE_7_RESTRICTED,
    /** Lane 8 restricted */
    LANE_8_RESTRICTED,
    /** Driving restricted in the overtaking lane */
    OVERTAKING_LANE_RESTRICTED,
    /** Driving restricted in all lanes */
    ALL_LANE_RESTRICTED,
    /** Driving restricted in the climbing lane */
    CLIMBING_LANE_RESTRICTED,
    /** Driving restricted on the shoulder */
    SHOULDER_RESTRICTED,
    /** Lane closure. Use lane 1 */
    DRIVING_LANE_1,
    /** Lane closure. Use lane 2 */
    DRIVING_LANE_2,
    /** Lane closure. Use lane 1 and 2 */
    DRIVING_LANE_1_AND_DRIVING_LANE_2,
    /** Lane closure. Use lanes 2 and the overtaking lane */
    DRIVING_LANE_2_AND_OVERTAKING_LANE,
    /** Lane closure. Use the climbing and driving lane 1 */
    CLIMBING_LANE_AND_DRIVING_LANE_1,
    /** Alternating single lane passage */
    ALTERNATE_ONE_SIDE_PASS,
    /** Single lane passage */
    ONE_SIDE_PASS,
    /** Passage only for two-way traffic */
    TWO_WAY_PASS,
    /** Must carry tire chains */
    MUST_CARRY_CHAINS,
    /** Chains required */
    CHAINS_REQUIRED,
    /** Must use tire chains */
    MUST_USE_CHAINS,
    /** Must carry snow tires */
    MUST_CARRY_WINTER_TIRES,
    /** Snow tires required */
    WINTER_TIRES_REQUIRED,
    /** Must use snow tires */
    MUST_USE_WINTER_TIRES,
    /** Entrance ramp closed */
    ENTRANCE_RAMP_CLOSED,
    /** Entrance ramp restriction */
    ENTRANCE_RAMP_RESTRICTION,
    /** Large vehicles are restricted */
    NO_LARGE,
    /** Large special vehicles are restricted */
    NO_LARGE_SPECIAL,
    /** Large trucks are restricted */
    NO_LARGE_TRUCKS,
    /** Shoulder closed */
    SHOULDER_CLOSED,
    /** Center lane closed */
    CENTER_LANE_CLOSED,
    /** Empty */
    PARKING_EMPTY,
    /** Almost full */
    PARKING_ALMOST_FULL,
    /** Full */
    PARKING_FULL,
    /** Parking closed due to road regulation */
    PARKING_CLOSED_ROAD,
    /** Information */
    PARKING_INFORMATION,
    /** Unclear */
    PARKING_UNCLEAR,
    /** Exit ramp closed */
    EXIT_RAMP_CLOSED,
    /** Exit ramp restriction */
    EXIT_RAMP_RESTRICTIONS,
    /** Lane reduction */
    LANE_REDUCTION,
    /** Right lane closed */
    RIGHT_LANE_CLOSED,
    /** Left lane closed */
    LEFT_LANE_CLOSED;
}
