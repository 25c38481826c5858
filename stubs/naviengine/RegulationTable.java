// Stand-in for the native engine's traffic regulation data (see below).
package naviengine;

import jp.co.ralmetro.navi.CauseCode;
import jp.co.ralmetro.navi.CauseDetailCode;
import jp.co.ralmetro.navi.RegulationCode;
import jp.co.ralmetro.navi.RegulationDetailCode;

/**
 * Stand-in for the native engine's traffic regulation data: a small table of regulated points on
 * roads, which the stand-in engine reports when a tap on the map hits one. Each row is latitude,
 * longitude (WGS84), regulation and its detail, cause and its detail, start and end date (seconds
 * since 2000-01-01 UTC, -1 if none), start and end time and daily start and end time (seconds
 * since midnight UTC, -1 if none).
 */
public final class RegulationTable {
    private RegulationTable() {
    }

    public static final Object[][] REGULATIONS = {
            // a night closure for water pipe works on the road by Tokyo Tower, 1 to 24 December 2026
            {35.658800, 139.745000, RegulationCode.CLOSED_ROAD, RegulationDetailCode.NO_ENTRY,
                    CauseCode.ROAD_CONSTRUCTION, CauseDetailCode.WATER_PIPE_CONSTRUCTION,
                    849441600L, 851428800L, -1, -1, 12 * 3600, 21 * 3600},
            // a lane restriction after an accident near Shinjuku Station, one afternoon
            {35.690500, 139.700900, RegulationCode.TRAFFIC_LANE_PASS_RESTRICTION, RegulationDetailCode.UNKNOWN,
                    CauseCode.ACCIDENTS, CauseDetailCode.UNKNOWN,
                    849441600L, 849441600L, 5 * 3600, 8 * 3600, -1, -1},
    };
}
