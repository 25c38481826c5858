package jp.co.ralmetro.navi;

/**
 * 経路沿い検索の基準地点を表す列挙型
 *
 */
public enum AlongTheRouteStartingBaseType {

    /**
     * 出発地基準を表す
     */
    DEPARTURE,

    /**
     * 現在地基準を表す
     */
    CURRENTPOSITION,

}
