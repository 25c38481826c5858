/*
 * Holds the guidance data for one intersection: a label, a distance, a start and end index, lane
 * info and icon info. Only distance can be replaced after construction, through setDistance; the
 * rest are set once in the constructor, which traces its arguments through HmiLog.
 */
package jp.co.ralmetro.hmi.event;

import java.util.List;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.IntersectionIconInfo;

public class IntersectionGuidance {
    private static final String TAG = "l";

    private final String label;
    private Distance distance;
    private final int startIndex;
    private final int endIndex;
    private final LaneInfo lanes;
    private IntersectionIconInfo iconInfo;

    public IntersectionGuidance(String label, Distance distance, int startIndex, int endIndex,
                                LaneInfo lanes, IntersectionIconInfo iconInfo) {
        HmiLog.traceIn(label, distance, startIndex, endIndex, lanes, iconInfo);
        this.label = label;
        this.distance = distance;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.lanes = lanes;
        this.iconInfo = iconInfo;
        HmiLog.traceOut();
    }

    public LaneInfo getLanes() {
        return this.lanes;
    }

    public Distance getDistance() {
        return this.distance;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public IntersectionIconInfo getIconInfo() {
        return this.iconInfo;
    }

    public String getLabel() {
        return label;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    static public class LaneInfo {
        /**
         * Read together with drivableLaneList by index, so the two lists hold the same number of
         * entries once the constructor returns.
         */
        public final List laneDataList;
        public final List drivableLaneList;

        public LaneInfo(List laneDataList, List drivableLaneList) {
            HmiLog.traceIn(laneDataList, drivableLaneList);

            // sizes must match; otherwise both lists are emptied
            if (laneDataList.size() != drivableLaneList.size()) {
                HmiLog.logError(TAG, "laneDataList size and isDrivableLaneList size not equal");
                // Clears the caller's own lists in place, since the same references are stored
                // below; for sizes 3 and 2, both end up empty. A null list throws at size() above.
                laneDataList.clear();
                drivableLaneList.clear();
            }
            this.laneDataList = laneDataList;
            this.drivableLaneList = drivableLaneList;
            HmiLog.traceOut();
        }
    }
}
