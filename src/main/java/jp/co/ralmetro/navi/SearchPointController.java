/*
 * Drives point and facility searches that run in native code and report back through
 * SearchPointEventListener objects. Callers fetch the controller from getInstance(), register
 * listeners with addListener, and then start requests. These include text search, single-point
 * lookup, category and along-the-route facility search, recommended facility search, and detail,
 * service and opening-status queries. Request methods return an int from the native side rather
 * than a result object, while listener callbacks carry sequence numbers or transaction ids. The
 * nested CppProxy forwards each call with its native handle and adds only a type-based branch for
 * category searches.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchPointController {
    /**
     * Registered listeners are where result lists, facility data and error codes arrive, because
     * the request methods below return only an int.
     */
    public abstract void addListener(SearchPointEventListener listener);

    public abstract void removeListener(SearchPointEventListener listener);

    /**
     * Runs a text search around searchCenter with a route also supplied; the int comes straight
     * from the native call, and result lists surface in listener callbacks such as
     * onSearchPointsFinished, each tagged with a sequence number.
     */
    public abstract int searchPoints(ApplicationInfo applicationInfo, String location, boolean hasReceipt, GeoCoordinates searchCenter, RouteInfo route);

    /**
     * Both methods take the sequence number of an earlier text search, and the listener has
     * onCancelSearchPointsFinished and onCloseSearchPointsFinished with the same sequence-number
     * parameter.
     */
    public abstract int cancelSearchPoints(int sequenceNumber);

    public abstract int closeSearchPoints(int sequenceNumber);

    /**
     * The day/night mode goes to the native side together with the result, and detail data comes
     * back as a FacilityInfo in onGetDetailInfoFinished rather than as the return value.
     */
    public abstract int getDetailInfo(SearchResult searchResult, DayNightMode dayNightMode);

    public abstract int getExtraInfo(SearchResult searchResult);

    public abstract int searchPoint(ApplicationInfo applicationInfo, GeoCoordinates searchCenter);

    /**
     * categoryCode is a list of boxed Long codes, and matches are reported through the listener's
     * category-list Result and Finished callbacks as FacilityResultByCategory lists.
     */
    public abstract int searchFacilitiesByCategoryList(ApplicationInfo applicationInfo, ArrayList<Long> categoryCode, FacilitySearchCondition condition);

    /**
     * Unlike the other queries, this one returns its data directly instead of an int.
     */
    public abstract ArrayList<CategoryInfo> getCategoryInfo();

    public abstract int searchFacilitiesByCategoryListAlongTheRoute(ApplicationInfo applicationInfo, ArrayList<Long> categoryCode, FacilityAlongTheRouteSearchCondition condition, RouteInfo route);

    public abstract int getServiceInfo(byte[] facilityInfo);

    public abstract int searchPointsByCategory(ApplicationInfo applicationInfo, SearchCategoryInfos searchCategoryInfo, GeoCoordinates searchCenter);

    public abstract int getFacilityInfo(PointOfInterest pointOfInterest);

    /**
     * The opening status is judged against the given criteria time, and the FacilityOpenStatus is
     * delivered by onJudgeFacilityOpenStatusFinished.
     */
    public abstract int judgeFacilityOpenStatus(PointOfInterest pointOfInterest, TimeData openingHourCriteriaTime);

    public abstract int getSettingInfoForSearchRecommendedFacilities(ApplicationInfo applicationInfo);

    /**
     * The rating criteria use the same element type that
     * onGetSettingInfoForSearchRecommendedFacilitiesFinished delivers. The category list, however,
     * takes CategoryInfoForSearchRecommendedFacilities, while that callback supplies
     * CategoryInfoTreeForSearchRecommendedFacilities.
     */
    public abstract int searchRecommendedFacilities(ApplicationInfo applicationInfo, ArrayList<CategoryInfoForSearchRecommendedFacilities> categoryTrees, ArrayList<RatingCriteriaForSearchRecommendedFacilities> ratingCriteriaArray, RecommendedFacilitySearchCondition condition, RouteInfo baseRoute);

    public abstract int getAvailableArrivalRoadKind(ApplicationInfo info, PointOfInterest point);

    /**
     * Java keeps no reference to the controller, so each call goes through to the native
     * getInstance.
     */
    public static SearchPointController getInstance()
    {
        return CppProxy.getInstance();
    }

    /**
     * Keeps a non-zero nativeRef that it forwards to each native method, and uses an atomic flag
     * so nativeDestroy runs at most once.
     */
    public static final class CppProxy extends SearchPointController
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused with a RuntimeException before any field is set.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        native private void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // In this atomic test-and-set, whichever of an explicit call or finalize arrives first
            // frees the native controller, and the other returns without calling native code.
            boolean _djinni_destroyed = this.destroyed.getAndSet(true);
            if (!_djinni_destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void addListener(SearchPointEventListener listener)
        {
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, SearchPointEventListener listener);

        @Override
        public void removeListener(SearchPointEventListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, SearchPointEventListener listener);

        @Override
        public int searchPoints(ApplicationInfo applicationInfo, String location, boolean hasReceipt, GeoCoordinates searchCenter, RouteInfo route)
        {
            return native_searchPoints(this.nativeRef, applicationInfo, location, hasReceipt, searchCenter, route);
        }
        private native int native_searchPoints(long _nativeRef, ApplicationInfo applicationInfo, String location, boolean hasReceipt, GeoCoordinates searchCenter, RouteInfo route);

        @Override
        public int cancelSearchPoints(int sequenceNumber)
        {
            return native_cancelSearchPoints(this.nativeRef, sequenceNumber);
        }
        private native int native_cancelSearchPoints(long _nativeRef, int sequenceNumber);

        @Override
        public int closeSearchPoints(int sequenceNumber)
        {
            return native_closeSearchPoints(this.nativeRef, sequenceNumber);
        }
        private native int native_closeSearchPoints(long _nativeRef, int sequenceNumber);

        @Override
        public int getDetailInfo(SearchResult searchResult, DayNightMode dayNightMode)
        {
            return native_getDetailInfo(this.nativeRef, searchResult, dayNightMode);
        }
        private native int native_getDetailInfo(long _nativeRef, SearchResult searchResult, DayNightMode dayNightMode);

        @Override
        public int getExtraInfo(SearchResult searchResult)
        {
            return native_getExtraInfo(this.nativeRef, searchResult);
        }
        private native int native_getExtraInfo(long _nativeRef, SearchResult searchResult);

        @Override
        public int searchPoint(ApplicationInfo applicationInfo, GeoCoordinates searchCenter)
        {
            return native_searchPoint(this.nativeRef, applicationInfo, searchCenter);
        }
        private native int native_searchPoint(long _nativeRef, ApplicationInfo applicationInfo, GeoCoordinates searchCenter);

        @Override
        public int searchFacilitiesByCategoryList(ApplicationInfo applicationInfo, ArrayList<Long> categoryCode, FacilitySearchCondition condition)
        {
            return native_searchFacilitiesByCategoryList(this.nativeRef, applicationInfo, categoryCode, condition);
        }
        private native int native_searchFacilitiesByCategoryList(long _nativeRef, ApplicationInfo applicationInfo, ArrayList<Long> categoryCode, FacilitySearchCondition condition);

        @Override
        public ArrayList<CategoryInfo> getCategoryInfo()
        {
            return native_getCategoryInfo(this.nativeRef);
        }
        private native ArrayList<CategoryInfo> native_getCategoryInfo(long _nativeRef);

        @Override
        public int searchFacilitiesByCategoryListAlongTheRoute(ApplicationInfo applicationInfo, ArrayList<Long> categoryCode, FacilityAlongTheRouteSearchCondition condition, RouteInfo route)
        {
            return native_searchFacilitiesByCategoryListAlongTheRoute(this.nativeRef, applicationInfo, categoryCode, condition, route);
        }
        private native int native_searchFacilitiesByCategoryListAlongTheRoute(long _nativeRef, ApplicationInfo applicationInfo, ArrayList<Long> categoryCode, FacilityAlongTheRouteSearchCondition condition, RouteInfo route);

        @Override
        public int getServiceInfo(byte[] facilityInfo)
        {
            return native_getServiceInfo(this.nativeRef, facilityInfo);
        }
        private native int native_getServiceInfo(long _nativeRef, byte[] facilityInfo);

        @Override
        public int searchPointsByCategory(ApplicationInfo applicationInfo, SearchCategoryInfos searchCategoryInfo, GeoCoordinates searchCenter)
        {
            // Chooses a native method by runtime type. A SearchCategoryParkingInfos, or any
            // subclass of it, goes to the parking-specific native while still typed as
            // SearchCategoryInfos. Everything else goes to the general native, including null,
            // because instanceof is false for null; for example, a plain SearchCategoryInfos takes
            // the second path.
            if (searchCategoryInfo instanceof SearchCategoryParkingInfos)
                return native_searchPointsByCategory_SearchCategoryParkingInfos(this.nativeRef, applicationInfo, searchCategoryInfo, searchCenter);
            return native_searchPointsByCategory(this.nativeRef, applicationInfo, searchCategoryInfo, searchCenter);
        }
        private native int native_searchPointsByCategory(long _nativeRef, ApplicationInfo applicationInfo, SearchCategoryInfos searchCategoryInfo, GeoCoordinates searchCenter);

        private native int native_searchPointsByCategory_SearchCategoryParkingInfos(long _nativeRef, ApplicationInfo applicationInfo, SearchCategoryInfos searchCategoryInfo, GeoCoordinates searchCenter);

        @Override
        public int getFacilityInfo(PointOfInterest pointOfInterest)
        {
            return native_getFacilityInfo(this.nativeRef, pointOfInterest);
        }
        private native int native_getFacilityInfo(long _nativeRef, PointOfInterest pointOfInterest);

        @Override
        public int judgeFacilityOpenStatus(PointOfInterest pointOfInterest, TimeData openingHourCriteriaTime)
        {
            return native_judgeFacilityOpenStatus(this.nativeRef, pointOfInterest, openingHourCriteriaTime);
        }
        private native int native_judgeFacilityOpenStatus(long _nativeRef, PointOfInterest pointOfInterest, TimeData openingHourCriteriaTime);

        @Override
        public int getSettingInfoForSearchRecommendedFacilities(ApplicationInfo applicationInfo)
        {
            return native_getSettingInfoForSearchRecommendedFacilities(this.nativeRef, applicationInfo);
        }
        private native int native_getSettingInfoForSearchRecommendedFacilities(long _nativeRef, ApplicationInfo applicationInfo);

        @Override
        public int searchRecommendedFacilities(ApplicationInfo applicationInfo, ArrayList<CategoryInfoForSearchRecommendedFacilities> categoryTrees, ArrayList<RatingCriteriaForSearchRecommendedFacilities> ratingCriteriaArray, RecommendedFacilitySearchCondition condition, RouteInfo baseRoute)
        {
            return native_searchRecommendedFacilities(this.nativeRef, applicationInfo, categoryTrees, ratingCriteriaArray, condition, baseRoute);
        }
        private native int native_searchRecommendedFacilities(long _nativeRef, ApplicationInfo applicationInfo, ArrayList<CategoryInfoForSearchRecommendedFacilities> categoryTrees, ArrayList<RatingCriteriaForSearchRecommendedFacilities> ratingCriteriaArray, RecommendedFacilitySearchCondition condition, RouteInfo baseRoute);

        @Override
        public int getAvailableArrivalRoadKind(ApplicationInfo info, PointOfInterest point)
        {
            return native_getAvailableArrivalRoadKind(this.nativeRef, info, point);
        }
        private native int native_getAvailableArrivalRoadKind(long _nativeRef, ApplicationInfo info, PointOfInterest point);

        /**
         * Static native entry point behind getInstance().
         */
        public static native SearchPointController getInstance();
    }
}
