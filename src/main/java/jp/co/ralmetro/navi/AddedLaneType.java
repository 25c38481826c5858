package jp.co.ralmetro.navi;

/**
 * 増加車線種別を表すenum
 *
 */
public enum AddedLaneType {

    /**
     * 増減なし
     */
    ADDED_LANE_TYPE_NONE,

    /**
     * 左側増加車線
     */
    ADDED_LANE_TYPE_LEFT,

    /**
     * 右側増加車線
     */
    ADDED_LANE_TYPE_RIGHT,

}
