/*
 * Chooses which facility search request to build: a search around one position or a search along
 * the route summary, selected either by radius or by an explicit mode.
 */
package app.map;


import jp.co.ralmetro.hmi.common.RequestSearchFacilitiesByCategory;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.RoutePointInfo;

public class GuidanceFactory {
    public static enum GuidanceMode {
        AROUND_POSITION,
        ALONG_THE_ROUTE
    }

    public RequestSearchFacilitiesByCategory createTarget(float radius, RoutePointInfo pos, RouteSummary routeSummary) {
        // A radius under 32 falls back to a position search, and the radius is then not passed on.
        if (32.0F > radius) {
            return new SearchFacilitiesByCategory(pos);
        } else {
            return new FacilityAlongRouteSearch(radius, routeSummary);
        }
    }

    /**
     * Any mode other than AROUND_POSITION, including null, builds the along-route search.
     */
    public RequestSearchFacilitiesByCategory createTarget(GuidanceMode guidanceMode, GeoCoordinates pos, RouteSummary routeSummary) {
        if (GuidanceMode.AROUND_POSITION == guidanceMode) {
            return new SearchFacilitiesByCategory(pos);
        } else {
            return new FacilityAlongRouteSearch(routeSummary);
        }
    }
}
