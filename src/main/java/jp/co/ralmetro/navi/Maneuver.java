/*
 * Combines a list of TurnInfo entries with a LaneInfo in immutable fields exposed through getters.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class Maneuver {

    /**
     * Both values are stored by reference, and either may be null because nothing is checked.
     */
    final ArrayList<TurnInfo> mTurnInfo;
    final LaneInfo mLaneInfo;

    public Maneuver(ArrayList<TurnInfo> turnInfo, LaneInfo laneInfo) {
        this.mTurnInfo = turnInfo;
        this.mLaneInfo = laneInfo;
    }

    public ArrayList<TurnInfo> getTurnInfo() {
        return mTurnInfo;
    }

    public LaneInfo getLaneInfo() {
        return mLaneInfo;
    }

    @Override
    public String toString() {
        return "Maneuver{" +
                "mTurnInfo=" + mTurnInfo +
                ", " +
                "mLaneInfo=" + mLaneInfo +
                "}";
    }
}
