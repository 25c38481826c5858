package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * Guidance point categories. Motorway entrances and exits share one constant; exit guidance on a
 * motorway has its own.
 */
public enum HmiOBSTurnInfoType {
    // Intersection - normal 通常交差点
    TURN,
    // Service area 本線SA
    FULL_SERVICE_REST_AREA,
    // Rest area 本線PA
    REST_AREA,
    // Motorway entrance, Motorway exit IC
    MOTORWAY_ENTRANCE_EXIT,
    // Motorway junction JCT
    MOTORWAY_JUNCTION,
    // Tollgate 料金所
    TOLL_GATE,
    // Exit on motorway 出口案内
    TURN_MOTORWAY_EXIT
}
