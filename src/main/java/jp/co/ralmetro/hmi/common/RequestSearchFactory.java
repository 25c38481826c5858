/*
 * Chooses between a point-centred facility search request and an along-route one.
 */
package jp.co.ralmetro.hmi.common;

import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.RoutePointInfo;

public class RequestSearchFactory {


    /**
     * The radius picks the kind: 31.9 gives a search around routePointInfo, while 32 or more gives
     * an along-route search that uses that radius.
     */
    public RequestSearchFacilitiesByCategory create(float radius, RoutePointInfo routePointInfo, RouteSummary routeSummary) {
        // 32 未満は地点周辺の検索になります。
        if (32f > radius) {
            return new FacilitySearchByLocation(routePointInfo);
        } else {
            return new FacilityAlongRouteSearch(radius, routeSummary);
        }
    }

    /**
     * 検索種別に応じた検索要求を生成します。
     */
    public RequestSearchFacilitiesByCategory create(SearchType type,
                                                    GeoCoordinates location,
                                                    RouteSummary routeSummary) {
        // Any type other than AROUND_POSITION, including null, yields an along-route search built
        // from routeSummary alone.
        if (SearchType.AROUND_POSITION == type) {
            return new FacilitySearchByLocation(location);
        } else {
            return new FacilityAlongRouteSearch(routeSummary);
        }
    }

    public enum SearchType {
        AROUND_POSITION,
        ALONG_THE_ROUTE,
    }
}
