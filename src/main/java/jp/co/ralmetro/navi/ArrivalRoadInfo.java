/*
 * Immutable value describing the road at the arrival point: its kind, whether it is a toll road,
 * and whether it lies in a tunnel, all fixed at construction and read through getters.
 */
package jp.co.ralmetro.navi;

/**
 * 到着道路種別情報
 *
 */
public final class ArrivalRoadInfo {

    /**
     * 到着道路種別
     */
    final RoadKind mArrivalRoadKind;

    /**
     * 有料道路フラグ
     */
    final boolean mIsTollLoad;

    /**
     * トンネルフラグ
     */
    final boolean mIsTunnel;

    /**
     * Parameters map in order to the three final fields; has_toll_road fills mIsTollLoad and
     * in_tunnel fills mIsTunnel, and null road_kind is stored as given.
     */
    public ArrivalRoadInfo(RoadKind road_kind, boolean has_toll_road, boolean in_tunnel) {
        this.mArrivalRoadKind = road_kind;
        this.mIsTollLoad = has_toll_road;
        this.mIsTunnel = in_tunnel;
    }

    /**
     * 到着道路種別を取得します。
     *
     * @return 到着道路種別
     */
    public RoadKind getArrivalRoadKind() {
        return mArrivalRoadKind;
    }

    /**
     * 有料道路フラグを取得します。
     *
     * @return 有料道路フラグ
     * <p>
     * true:有料道路
     * <br>
     * false:無料道路
     */
    public boolean getIsTollLoad() {
        return mIsTollLoad;
    }

    /**
     * トンネルフラグを取得します。
     *
     * @return トンネルフラグ
     * <p>
     * true:トンネル
     * <br>
     * false:トンネル以外
     */
    public boolean getIsTunnel() {
        return mIsTunnel;
    }

    @Override
    public String toString() {
        // With a toll road outside a tunnel this yields
        // ArrivalRoadInfo{mArrivalRoadKind=<kind>,mIsTollLoad=true,mIsTunnel=false}, the kind
        // printed through its own toString.
        return "ArrivalRoadInfo{" +
                "mArrivalRoadKind=" + mArrivalRoadKind +
                "," + "mIsTollLoad=" + mIsTollLoad +
                "," + "mIsTunnel=" + mIsTunnel +
                "}";
    }
}
