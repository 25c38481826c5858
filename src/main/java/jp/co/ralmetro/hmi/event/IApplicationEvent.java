/*
 * Declares the operations one component offers for driving the navigation map and engine. These
 * cover map creation, display and camera control, route search, display and guidance, facility and
 * free-text search, screen changes, notifications and authentication. Most methods are requests
 * that return void, an int or a boolean. A few hand back objects such as
 * RoutingManager.RouteRequest or IntegerValueHolder, and the on... methods take results for route
 * processing. IFragmentEvent extends this contract, so its implementers must supply every method
 * here as well.
 */
package jp.co.ralmetro.hmi.event;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CreateMapOptions;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.ImgPictInfo;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PoiCategoryAndName;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.SearchCategoryInfos;
import jp.co.ralmetro.navi.ServerConnectInfo;
import jp.co.ralmetro.navi.ShowMapOptions;

public interface IApplicationEvent {

    void getTrafficDataAvailability();

    int requestSetMapTheme(MapTheme mapTheme);

    /**
     * Initialization takes a FragmentManager besides the language and the default route search
     * priority group, so the caller must already have one.
     */
    void requestInitNavi(
                    FragmentManager fragmentManager,
                    Language language,
                    NamedItemGroup defaultRouteSearchPriorityGroup
                    );

    void requestStartDemoGuidance(RouteInfo routeInfo);

    void requestStopDemoGuidance(RouteInfo routeInfo);

    void requestEndNavi(ApplicationInfo applicationInfo);

    MapData requestGetMapData();

    boolean requestSetMapData(MapViewProfileRequest iconResolver);

    void switchToNextTransportationMeans();

    void requestSwitchToNextTransportationMeans();

    void requestSetMapViewSaveArea(MapArea mapArea);
    void notifyHomeMenuOpened();
    boolean notifyMapTouchEvent(MotionEvent motionEvent);
    void notifyScreenUnlocked();

    /**
     * スクリーンが変わる
     */
    void requestScreenChange(FragmentManager fragmentManager,
                                    String fromScreen, String targetScreen, SparseArray<Object> extras);

    void notifyScreenChanged(String screenName);

    void requestEndRoutes(ArrayList<RouteInfo> rejectedRoute);

    void requestReRoutes(ArrayList<RouteInfo> routeInfos);

    void requestSetServerConnectInfo(ServerConnectInfo serverConnectInfo);

    /**
     * Takes a DispModeChangeRequest; its execute method is package-private, so only code in this
     * package can run it, passing the MapInfo and a RequestDoneCallback.
     */
    boolean requestSetCameraHeadingMode(DispModeChangeRequest request);

    void notifyStartVoiceGuidance(ArrayList<String> poiNames);

    void notifyStopVoiceGuidance();
    /**
     * The on...RouteProcess callbacks further down take the same RouteInfo type together with
     * integer request and result codes.
     */
    void requestGetRouteProcess(RouteInfo routeInfo);
    void requestCancelGetRouteProcess(RouteInfo routeInfo);
    int requestUpdatePOICategories(ArrayList<PoiCategoryAndName> categories);
    ArrayList<ImgPictInfo> requestGetCoreImageResource(DayNightMode dayNightMode, String iconKey);
    void requestMapScrollTo(GeoCoordinates geoCoordinates);
    DayNightMode requestGetDayOrNightState();

    /**
     * Returns a RoutingManager.RouteRequest object rather than an int, as requestResumeRoute does,
     * so the caller holds the request it started.
     */
    RoutingManager.RouteRequest requestSearchRoutes(RouteSearchSettings2 routeSearchSettings, ArrayList<RoutePointInfo> routePointInfos);

    /**
     * Besides the category ids and condition, it takes a RouteInfo, the route the facilities are
     * searched along.
     */
    int requestSearchFacilitiesByCategoryListAlongTheRoute(ArrayList<Long> categoryIds, FacilityAlongTheRouteSearchCondition condition, RouteInfo knownCorrectRoute);

    int requestSearchFacilitiesByCategory(ArrayList<Long> categoryIds, FacilitySearchCondition condition);

    int requestCategorySearch(SearchCategoryInfos searchCategoryInfos, GeoCoordinates coordinates);

    /**
     * requestCancelFreeTextSearch and requestCloseFreeTextSearch below identify a search by an int
     * searchId, the same type this method returns.
     */
    int requestFreeTextSearch(String freeText, boolean isEnabled);

    void requestCancelFreeTextSearch(int searchId);

    void requestCloseFreeTextSearch(int searchId);

    void onGetRouteProcessFinished(int reqSerial, int routeNo, RouteInfo route);
    void onCancelGetRouteProcessFinished(int requestCode,int resultCode, RouteInfo route);
    void onRouteProcessUpdated(int requestCode,int resultCode, RouteInfo route);
    void requestShowNotifyMessage(OnsToastFragment toastFragment);
    void requestShowResultDialog(BaseDialogFragment dialogFragment, String tag, Fragment fragment);
    void requestLockScreenByProgressDialog();

    int requestReSearchRoute(final RouteInfo drivingRouteInfo, final ReSearchRouteCondition condition);
    void onTargetPointSelectedByExternalService();

    void requestStartSearchAlternateRoutes(ApplicationInfo applicationInfo);

    void requestStartGuidance(RouteInfo targetRouteInfo);

    void requestRemoveSelectedPointIcon(Marker marker);

    /**
     * Both this method and requestDisplayRoutesWithOption take the same pair of lists: RouteInfo
     * objects and Boolean flags passed side by side.
     */
    void requestDisplayRoutes(
            ArrayList<RouteInfo> routeInfoList,
            ArrayList<Boolean> maketimeList
    );

    void requestDisplayRoutesWithOption(
            ArrayList<RouteInfo> routeInfoList,
            ArrayList<Boolean> maketimeList
    );

    void requestHideRoutes(
            ArrayList<RouteInfo> routeInfoList
    );

    int getAvailableArrivalRoadKind(PointOfInterest pointOfInterest);

    void requestDisplayAdditionalRouteInfo(MapInfo mapInfo,
                                                   RouteInfo routeInfo,
                                                   String tapInfo);

    /**
     * Returns a raw List, so the element type is not checked where the result is used.
     */
    List requestGetAvailablePoiCategories();

    IntegerValueHolder requestSearchPoi(GeoCoordinates geoCoordinates);

    void requestSetVisibility3DBuildingsMap(boolean isVisible);
    void requestShowMapWithOptions(MapInfo mapInfo, ShowMapOptions options);

    /**
     * Needs a Surface with its width, height and density, plus CreateMapOptions; later calls such
     * as requestShowMapWithOptions and requestDeleteMap work on a MapInfo instead.
     */
    int requestCreateMapWithOptions(ApplicationInfo applicationInfo,
                                    Surface surface,
                                    int width,
                                    int height,
                                    double density,
                                    CreateMapOptions options);

    void requestDeleteMap(MapInfo mapInfo);
    void notifyNoOperation();
    void requestSetMapViewSaveAreaForCurrentPositionIcon(MapArea mapArea);
    int requestSetAutoArriveJudge(boolean flag);
    void onTouchMapEvent(MotionEvent event);
    void requestSetCenterOffsetByPixel(PixelCoordinates pixelCoordinates);
    void requestSetMapViewPan(MapInfo mapInfo, int panType, float x, float y);
    void requestSetFollowCarMode(MapInfo mapInfo, boolean isFollow);
    float requestGetMetersPerPixel();
    void requestSetSearchBarVisibilityIfNeeded();
    void requestStopGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo);
    void requestStopSearchAlternateRoutes(ApplicationInfo applicationInfo);
    void requestSwitchToAlternateRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo);
    void requestTemporaryStopWhileGuiding(ApplicationInfo applicationInfo,
                                          RouteInfo routeInfo);
    void requestSetVoiceGuidance(boolean isGuidanceOn);
    void requestUpdateAuthInfo(ArrayList<String> appKeys);
    void requestUpdateAuthInfoWithExpiration(ArrayList<String> tokens);
    void onSaveForcusPointCoordinate();

    int setVibrationEnable(boolean isEnabled);

    int requestSwitchToRecommendedRoute(boolean isSwitch);

    void requestRemoveDelayEvent(EventManager.DelayedEvent event);
    void requestSetTargetPoint(MapInfo mapInfo, GeoCoordinates geoCoordinates);


    /**
     * Resumes from raw bytes starting at blockOffset and, like requestSearchRoutes, returns a
     * RouteRequest object.
     */
    RoutingManager.RouteRequest requestResumeRoute(byte[] bytes, long blockOffset);
    void requestSetAutoRerouteEnable(boolean enabled);

    void requestTurnOnChargingStationSetting(Context context);
    /**
     * Tilt and heading angles are passed as ints together with the MapInfo of the map to change,
     * and each call returns an int.
     */
    int requestSetCameraTiltAngle(MapInfo mapInfo, int angle);

    int requestSetCameraHeadingAngle(MapInfo mapInfo, int headingAngle);
    int requestDeleteGuidanceView(GuidanceViewInfo guidanceViewInfo);
    /**
     * viewHandle is typed Object, so any handle type compiles and the implementation must cope
     * with what it gets.
     */
    int requestShowGuidanceView(GuidanceViewInfo guidanceViewInfo, Object viewHandle, int areaX, int areaY);

    void onRoutePlanSelectedByExternalService(String routs);
    /**
     * The public modifier on these two is redundant, as interface methods are public either way.
     */
    public void setVisibilityTrafficJam(boolean isVisible);
    public int setDirectionMode(DirectionMode directionMode);
}
