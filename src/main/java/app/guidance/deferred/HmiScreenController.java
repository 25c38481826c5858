/*
 * Switches the navigation app's screens by building fragment transactions in a single container,
 * and passes many map, position, image and guidance requests on to singleton controllers.
 * requestScreenChange either shows the route guide fragment that already exists or creates the
 * fragment for the target tag, fills it from numbered keys in the SparseArray, and commits it onto
 * the back stack. The target tag is stored in currentScreenTag. When onNameReceived later reports
 * that same name, the class sets an idle state and runs the actions that onResumeEvent, onReset,
 * showToast, showFragmentWithTag and getFilteredList placed in pendingActions. Most other
 * overrides only log, or send one call to a controller using the map or application info held by
 * NaviEventManager. When that controller or info is missing they return -1, 0, null or an empty
 * value.
 */
package app.guidance.deferred;

import android.os.Bundle;
import android.transition.Slide;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.map.FavoritePointManager2;
import app.map.RouteSearchSetting;
import app.map.RouteSummary;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.map.SettingsStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.state.function.RouteGuideFunction;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.ImageController;
import jp.co.ralmetro.navi.ImgPictInfo;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.PositionController;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.TrafficFlowVisibilitySettings;

import app.audio.GuideInfo;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import app.audio.NaviEventManager;

import app.fragment.CategorySearchResultDetailFragment;
import app.fragment.CategorySearchResultListFragment;
import app.fragment.CategorySearchSingleResultFragment;
import app.fragment.DirectPointDetailFragment;
import app.fragment.EtaDetailListFragment;
import app.fragment.FavoritePointDetailFragment;
import app.fragment.MultiModalDetailListFragment2;
import app.fragment.MultiModalFragment;
import app.fragment.PointMarkerFragment;
import app.fragment.RoutePlanDetailListFragment;
import app.fragment.SearchResultDetailFragment;
import app.fragment.SearchResultFragment;
import app.fragment.SelectedPointDetailFragment;
import app.fragment.SpotListFragment;

import app.guide.RouteGuideFragment2;
import app.guide.SelectedPointFragment2;
import app.guide.SelectedRegulationFragment;

import app.navi.SearchFragment;

import app.home.NaviHmiFragment;

import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import app.dialog.OnsToastFragment2;

import app.screen.ScreenTags;

import navi.base.BaseNaviListener;

import app.log.Logger;

public class HmiScreenController extends BaseNaviListener {
    /**
     * Log tag that every Logger call in this class uses and that getLogTag returns. It is assigned
     * once in the static initializer at the end of the class.
     */
    public static final String TAG;
    /**
     * Monitor object handed to the SynchronizedQueue. Nothing else in this class locks on it.
     */
    private final Object lock;
    /**
     * Runnables queued while a screen change is pending. They are run in onNameReceived only when
     * the reported name matches currentScreenTag, so a queued toast or state reset waits until the
     * requested screen has announced itself.
     */
    private final BaseNaviListener.SynchronizedQueue pendingActions;
    /**
     * Tag of the screen most recently passed to requestScreenChange. It is null until the first
     * such call, and onNameReceived compares incoming names against it.
     */
    private String currentScreenTag;
    
    /**
     * The lock is created before the queue because the queue takes it as a constructor argument.
     * Swapping these two lines would hand the queue a null lock.
     */
    public HmiScreenController() {
        this.currentScreenTag = null;
        this.lock = new Object();
        this.pendingActions = new BaseNaviListener.SynchronizedQueue(this.lock);
    }
    
    /**
     * Handles two kinds of target. The "RouteGuideFragment" tag reuses the fragment already in the
     * manager and returns early. Every other known tag builds a new fragment, or reuses the
     * back-stacked one for "MultiModalFragment", and replaces the container content. Params keys
     * mean different things for each tag, so key 1 can be a selected element, a Boolean, a
     * RouteSummary or a route input. A key that is unboxed directly (for example key 3 for detail
     * screens) must be present. Commits are asynchronous, so the new fragment is not in the
     * manager when this method returns.
     */
    @Override
    public void requestScreenChange(final FragmentManager fragmentManager, final String fromTag, final String toTag, final SparseArray params) {
        Logger.logInfo();
        // Every new screen is placed in this one container. The replace below therefore swaps out
        // whatever screen this container held before.
        final int containerId = R.id.container_third_layer_for_hmi;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // START_TRIGGER is 1 for a newly created screen and is overwritten with 3 when an existing
        // fragment is revisited (the route guide, or a back-stacked MultiModalFragment).
        // START_FROM carries the source tag. The same Bundle instance is set as arguments on both
        // the main and the sdl fragment.
        final Bundle bundle = new Bundle();
        bundle.putInt("START_TRIGGER", 1);
        bundle.putString("START_FROM", fromTag);
        // Set before any validation, so a request that later only logs an error still changes the
        // awaited tag. onNameReceived will then ignore names other than toTag.
        this.currentScreenTag = toTag;
        if ("RouteGuideFragment".equals(toTag)) {
            // Key 100 selects the route guide mode. It must hold an Integer, because the switch
            // below unboxes it.
            final Integer mode = (Integer) params.get(100);
            final Fragment srcFragment = fragmentManager.findFragmentByTag(fromTag);
            final Fragment routeGuideFragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
            // The route guide is never created here; it must already be attached under
            // "RouteGuideFragment". The instanceof test also rejects null, in which case nothing
            // is committed.
            if (routeGuideFragment instanceof RouteGuideFragment2) {
                switch (mode) {
                    case 1:
                        // popBackStack with a null name and INCLUSIVE schedules popping every back
                        // stack entry, so each detail or search screen stacked over the route
                        // guide is removed. The pop is queued, not immediate, and runs with the
                        // other pending fragment operations.
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (srcFragment != null) {
                            // The source screen is removed in the same transaction that later
                            // shows the route guide. A missing source only logs, and the mode
                            // still proceeds.
                            transaction.remove(srcFragment);
                        }
                        else {
                            Logger.debug(HmiScreenController.TAG, "srcFragment is null at requestScreenChange");
                        }
                        // Mode 1 clears the stack and removes the source but never calls show. The
                        // route guide keeps whatever hidden or shown state it already had.
                        break;
                    case 2: {
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (srcFragment != null) {
                            transaction.remove(srcFragment);
                        }
                        else {
                            Logger.debug(HmiScreenController.TAG, "srcFragment is null at requestScreenChange");
                        }
                        // Key 1 is the RouteSummary handed to the route guide before it is shown.
                        final RouteSummary routeSummary = (RouteSummary) params.get(1);
                        ((RouteGuideFragment2) routeGuideFragment).setRouteSummary(routeSummary);
                        transaction.show(routeGuideFragment);
                        break;
                    }
                    case 3:
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (srcFragment != null) {
                            transaction.remove(srcFragment);
                        }
                        else {
                            Logger.debug(HmiScreenController.TAG, "srcFragment is null at requestScreenChange");
                        }
                        // Mode 3 passes key 2 to RouteGuideFunction.apply, then clears the route
                        // guide's guide info by setting null before showing it.
                        RouteGuideFunction.apply(params.get(2));
                        ((RouteGuideFragment2) routeGuideFragment).setGuideInfo((GuideInfo) null);
                        transaction.show(routeGuideFragment);
                        break;
                    case 4: {
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (srcFragment != null) {
                            transaction.remove(srcFragment);
                        }
                        else {
                            Logger.debug(HmiScreenController.TAG, "srcFragment is null at requestScreenChange");
                        }
                        // Key 3 is checked with instanceof, so a missing or wrong-typed value only
                        // logs an error. The route guide is still shown without a new route point.
                        final Object routePointInfo = params.get(3);
                        if (routePointInfo instanceof RoutePointInfo) {
                            ((RouteGuideFragment2) routeGuideFragment).setRoutePoint((RoutePointInfo) routePointInfo);
                        }
                        else {
                            Logger.error(HmiScreenController.TAG, "routePointInfo is not exist at requestScreenChangingState");
                        }
                        transaction.show(routeGuideFragment);
                        break;
                    }
                    default:
                        // An unknown mode skips popping, removing and showing. The arguments
                        // update and commit below still run, so the route guide receives
                        // START_TRIGGER 3 anyway.
                        Logger.error(HmiScreenController.TAG, "mode is undefined at requestScreenChange");
                        break;
                }
                // The reused route guide gets trigger 3 instead of 1 and keeps the START_FROM
                // value put earlier.
                bundle.putInt("START_TRIGGER", 3);
                routeGuideFragment.setArguments(bundle);
                transaction.commit();
            }
            else {
                // No commit on this path. The transaction is dropped, but currentScreenTag already
                // equals "RouteGuideFragment".
                Logger.error(HmiScreenController.TAG, "routeGuideFragment is null at requestScreenChange");
            }
            return;
        }
        // Optional second fragment added on top of the new screen with the "_sdl" tag
        Fragment sdlFragment;
        // Stays null only in the default case below. A null value means nothing is replaced or
        // committed after the switch.
        Fragment nextFragment;
        switch (toTag) {
            // Keys used: 1 is the selected element, 2 the from-guide flag, 3 the label.
            case "SelectedPointFragment": {
                final SelectedPointFragment2 selectedPointFragment = new SelectedPointFragment2();
                nextFragment = selectedPointFragment;
                selectedPointFragment.setSelectedElement(params.get(1));
                selectedPointFragment.setFromGuide((Boolean) params.get(2));
                selectedPointFragment.setLabel((String) params.get(3));
                // Only a source equal to ScreenTags.GUIDE_HOST hides the route guide here. A
                // source of "RouteGuideFragment" is handled later by hideRouteGuideIfNeeded.
                if (ScreenTags.GUIDE_HOST.equals(fromTag)) {
                    final Fragment routeGuideFragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
                    if (routeGuideFragment != null) {
                        transaction.hide(routeGuideFragment);
                    }
                }
                sdlFragment = null;
                break;
            }
            case "SelectedRestrictionInformationFragment": {
                final SelectedRegulationFragment regulationFragment = new SelectedRegulationFragment();
                regulationFragment.setSelectedElement((SelectedMapElement) params.get(1));
                // When moving from the point screen to the regulation screen, the point screen is
                // taken off first, so it does not stay under the regulation screen.
                if ("SelectedPointFragment".equals(fromTag)) {
                    // A second transaction, committed on its own before the main one, that only
                    // removes the point fragment.
                    final FragmentTransaction removeTransaction = fragmentManager.beginTransaction();
                    final Fragment backFragment = fragmentManager.findFragmentByTag(fromTag);
                    if (backFragment != null) {
                        removeTransaction.remove(backFragment);
                        removeTransaction.commit();
                    }
                    else {
                        Logger.debug(HmiScreenController.TAG, "backFragment is null at requestScreenChange");
                    }
                    // popBackStackImmediate runs synchronously, so the "SelectedPointFragment"
                    // entry and any entries above it are popped before the main transaction is
                    // built. Back from the regulation screen therefore does not return to the
                    // point screen.
                    fragmentManager.popBackStackImmediate(fromTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    final Fragment routeGuideFragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
                    if (routeGuideFragment instanceof RouteGuideFragment2) {
                        // Hide is requested only when the route guide is visible, so an already
                        // hidden route guide is left as it is.
                        if (!routeGuideFragment.isHidden()) {
                            transaction.hide(routeGuideFragment);
                        }
                    }
                    else {
                        Logger.debug(HmiScreenController.TAG, "routeGuideFragment is null at requestScreenChange");
                    }
                }
                nextFragment = regulationFragment;
                sdlFragment = null;
                break;
            }
            case "SearchFragment": {
                final SearchFragment searchFragment = new SearchFragment();
                // Key 1 is the from-route-guide flag. Key 2 is optional, and keyword mode defaults
                // to false when it is absent.
                searchFragment.setFromRouteGuide((Boolean) params.get(1));
                if (params.get(2) != null) {
                    searchFragment.setKeywordMode((Boolean) params.get(2));
                }
                else {
                    searchFragment.setKeywordMode(false);
                }
                // Only the first NaviHmiFragment found decides SDL mode. With no NaviHmiFragment
                // in the manager, sdlMode stays false and no extra fragment is added.
                final List<Fragment> fragments = fragmentManager.getFragments();
                boolean sdlMode = false;
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof NaviHmiFragment) {
                        sdlMode = ((NaviHmiFragment) fragments.get(i)).isSdlMode();
                        break;
                    }
                }
                if (sdlMode) {
                    // In SDL mode a second SearchFragment flagged with setSdlMode(true) is
                    // created. It is added over the main one under toTag plus "_sdl".
                    final SearchFragment sdlSearchFragment = new SearchFragment();
                    sdlSearchFragment.setSdlMode(true);
                    sdlFragment = sdlSearchFragment;
                }
                else {
                    sdlFragment = null;
                }
                nextFragment = searchFragment;
                break;
            }
            case "FavoriteDetailFragment": {
                final FavoritePointDetailFragment favoriteFragment = new FavoritePointDetailFragment();
                // The point data and index come from the PointMarkerFragment keys. The base
                // coordinates are applied only when present.
                favoriteFragment.setPointData(params.get(PointMarkerFragment.KEY_DATA), (Integer) params.get(PointMarkerFragment.KEY_INDEX));
                if (params.get(PointMarkerFragment.KEY_BASE_COORDINATES) != null) {
                    favoriteFragment.setBaseCoordinates((GeoCoordinates) params.get(PointMarkerFragment.KEY_BASE_COORDINATES));
                }
                nextFragment = favoriteFragment;
                sdlFragment = null;
                break;
            }
            case "SearchResultDetailFragment":
            case "CategorySearchResultDetailFragment": {
                final SearchResultDetailFragment detailFragment;
                // Both tags share the detail setup. The category subclass additionally accepts a
                // route summary from key 12.
                if ("CategorySearchResultDetailFragment".equals(toTag)) {
                    detailFragment = new CategorySearchResultDetailFragment();
                }
                else {
                    detailFragment = new SearchResultDetailFragment();
                }
                nextFragment = detailFragment;
                final Object data = params.get(PointMarkerFragment.KEY_DATA);
                final Integer index = (Integer) params.get(PointMarkerFragment.KEY_INDEX);
                // Key 3 is unboxed to a primitive, so it must be present for either detail tag.
                final boolean fromMap = (Boolean) params.get(3);
                final String label = (String) params.get(SearchResultDetailFragment.KEY_LABEL);
                if (params.get(PointMarkerFragment.KEY_BASE_COORDINATES) != null) {
                    detailFragment.setBaseCoordinates((GeoCoordinates) params.get(PointMarkerFragment.KEY_BASE_COORDINATES));
                }
                detailFragment.setLabel(label);
                detailFragment.setPointData(data, index);
                detailFragment.setFromMap(fromMap);
                // Key 11 (registered) is optional. Key 13 is applied only when it really is a
                // Boolean, so other types are ignored.
                if (params.get(11) != null) {
                    detailFragment.setRegistered((Boolean) params.get(11));
                }
                final Object hideRouteButton = params.get(13);
                if (hideRouteButton instanceof Boolean) {
                    detailFragment.setHideRouteButton((Boolean) hideRouteButton);
                }
                // Key 12 is read only for the category tag. The instanceof test matches the
                // subclass chosen above.
                if ("CategorySearchResultDetailFragment".equals(toTag) && params.get(12) != null) {
                    final RouteSummary routeSummary = (RouteSummary) params.get(12);
                    if (detailFragment instanceof CategorySearchResultDetailFragment) {
                        ((CategorySearchResultDetailFragment) detailFragment).setRouteSummary(routeSummary);
                    }
                }
                sdlFragment = null;
                break;
            }
            case "SearchResultFragment":
            case "CategorySearchResultListFragment": {
                final SearchResultFragment resultFragment;
                // The category list additionally needs a Long category id and an optional route
                // summary.
                if ("CategorySearchResultListFragment".equals(toTag)) {
                    final CategorySearchResultListFragment categoryFragment = new CategorySearchResultListFragment();
                    resultFragment = categoryFragment;
                    categoryFragment.setCategoryId((Long) params.get(CategorySearchResultListFragment.KEY_CATEGORY_ID));
                    if (params.get(CategorySearchResultListFragment.KEY_ROUTE_SUMMARY) != null) {
                        categoryFragment.setRouteSummary((RouteSummary) params.get(CategorySearchResultListFragment.KEY_ROUTE_SUMMARY));
                    }
                }
                else {
                    resultFragment = new SearchResultFragment();
                }
                nextFragment = resultFragment;
                // KEY_LIST is expected to be an ArrayList. It is converted to an Object array
                // before being handed to the fragment.
                final Object list = params.get(SpotListFragment.KEY_LIST);
                final String searchWord = (String) params.get(SearchResultFragment.KEY_SEARCH_WORD);
                final String subTitle = (String) params.get(SearchResultFragment.KEY_SUB_TITLE);
                // The initial-search flag and key 11 (from guide) are unboxed, so both keys must
                // be present.
                final boolean initialSearch = (Boolean) params.get(SearchResultFragment.KEY_INITIAL_SEARCH);
                final boolean fromGuide = (Boolean) params.get(11);
                if (params.get(SearchResultFragment.KEY_BASE_COORDINATES) != null) {
                    resultFragment.setBaseCoordinates((GeoCoordinates) params.get(SearchResultFragment.KEY_BASE_COORDINATES));
                }
                if (list != null) {
                    resultFragment.setResults(((ArrayList) list).toArray());
                }
                else {
                    // A missing list only logs. The result screen is still shown with no results
                    // set.
                    Logger.error(HmiScreenController.TAG, "data is null at requestScreenChange#SearchResultFragment");
                }
                resultFragment.setSearchWord(searchWord);
                resultFragment.setInitialSearch(initialSearch);
                resultFragment.setSubTitle(subTitle);
                resultFragment.setFromGuide(fromGuide);
                if (params.get(SearchResultFragment.KEY_EDITABLE) != null) {
                    resultFragment.setEditable((Boolean) params.get(SearchResultFragment.KEY_EDITABLE));
                }
                if (params.get(SearchResultFragment.KEY_EXPANDED) != null) {
                    resultFragment.setExpanded((Boolean) params.get(SearchResultFragment.KEY_EXPANDED));
                }
                // Key 18 is applied only when it is a Boolean.
                final Object keepResults = params.get(18);
                if (keepResults instanceof Boolean) {
                    resultFragment.setKeepResults((Boolean) keepResults);
                }
                sdlFragment = null;
                break;
            }
            case "SelectedPointDetailFragment": {
                final SelectedPointDetailFragment pointDetailFragment = new SelectedPointDetailFragment();
                final Object data = params.get(PointMarkerFragment.KEY_DATA);
                final Integer index = (Integer) params.get(PointMarkerFragment.KEY_INDEX);
                final Object extra = params.get(PointMarkerFragment.KEY_EXTRA);
                // Key 4 (from list) is required. Key 5 falls back to false when it is absent or
                // not a Boolean, and registered falls back to false when KEY_REGISTERED is absent.
                final boolean fromList = (Boolean) params.get(4);
                final Object fromMapValue = params.get(5);
                final boolean fromMap = fromMapValue instanceof Boolean ? (Boolean) fromMapValue : false;
                final boolean registered = params.get(PointMarkerFragment.KEY_REGISTERED) != null
                        ? (Boolean) params.get(PointMarkerFragment.KEY_REGISTERED) : false;
                if (params.get(PointMarkerFragment.KEY_POINT_COORDINATES) != null) {
                    pointDetailFragment.setPointCoordinates((GeoCoordinates) params.get(PointMarkerFragment.KEY_POINT_COORDINATES));
                }
                if (params.get(PointMarkerFragment.KEY_BASE_COORDINATES) != null) {
                    pointDetailFragment.setBaseCoordinates((GeoCoordinates) params.get(PointMarkerFragment.KEY_BASE_COORDINATES));
                }
                // Key 6 is the label. Point and base coordinates are set only when their keys hold
                // values.
                final String label = (String) params.get(6);
                pointDetailFragment.setPointDataWithExtra(data, index, extra);
                pointDetailFragment.setFromList(fromList);
                pointDetailFragment.setFromMap(fromMap);
                pointDetailFragment.setLabel(label);
                pointDetailFragment.setRegistered(registered);
                nextFragment = pointDetailFragment;
                sdlFragment = null;
                break;
            }
            case "MultiModalDetailListFragment": {
                final MultiModalDetailListFragment2 detailListFragment = new MultiModalDetailListFragment2();
                detailListFragment.setRouteSummary((RouteSummary) params.get(1));
                // The detail list slides in from the bottom edge. Only this tag sets an enter
                // transition.
                final Slide slide = new Slide();
                slide.setSlideEdge(Gravity.BOTTOM);
                detailListFragment.setEnterTransition(slide);
                nextFragment = detailListFragment;
                sdlFragment = null;
                break;
            }
            case "MultiModalDetailListFragmentFromRoutePlan": {
                // This route plan variant receives only the RouteSummary from key 1.
                final RoutePlanDetailListFragment routePlanFragment = new RoutePlanDetailListFragment();
                routePlanFragment.setRouteSummary((RouteSummary) params.get(1));
                nextFragment = routePlanFragment;
                sdlFragment = null;
                break;
            }
            case "CategorySearchSingleResultFragment":
            case "SearchResultDetailDirectScreenChangedFragment": {
                final DirectPointDetailFragment directFragment;
                // The category single-result screen also needs a Long category id. The data,
                // index, key 3 and label keys are read as for the detail screens.
                if ("CategorySearchSingleResultFragment".equals(toTag)) {
                    final CategorySearchSingleResultFragment singleResultFragment = new CategorySearchSingleResultFragment();
                    directFragment = singleResultFragment;
                    singleResultFragment.setCategoryId((Long) params.get(CategorySearchSingleResultFragment.KEY_CATEGORY_ID));
                }
                else {
                    directFragment = new DirectPointDetailFragment();
                }
                final Object data = params.get(PointMarkerFragment.KEY_DATA);
                final Integer index = (Integer) params.get(PointMarkerFragment.KEY_INDEX);
                final boolean fromMap = (Boolean) params.get(3);
                final String label = (String) params.get(SearchResultDetailFragment.KEY_LABEL);
                if (params.get(PointMarkerFragment.KEY_BASE_COORDINATES) != null) {
                    directFragment.setBaseCoordinates((GeoCoordinates) params.get(PointMarkerFragment.KEY_BASE_COORDINATES));
                }
                directFragment.setLabel(label);
                directFragment.setPointData(data, index);
                directFragment.setFromMap(fromMap);
                nextFragment = directFragment;
                sdlFragment = null;
                break;
            }
            case "MultiModalFragment": {
                // An existing MultiModalFragment is reused by tag, so the settings below update
                // the instance already on screen or on the back stack. A new one is created only
                // when none is found.
                nextFragment = fragmentManager.findFragmentByTag("MultiModalFragment");
                if (nextFragment == null) {
                    nextFragment = new MultiModalFragment();
                }
                // SparseArray.get with a default returns that default when the key is absent. Back
                // is enabled by default, and from-route-guide defaults to false.
                final boolean backEnabled = (Boolean) params.get(3, Boolean.TRUE);
                final boolean fromRouteGuide = (Boolean) params.get(11, Boolean.FALSE);
                final boolean isMultiModal = nextFragment instanceof MultiModalFragment;
                if (isMultiModal) {
                    final MultiModalFragment multiModalFragment = (MultiModalFragment) nextFragment;
                    multiModalFragment.setBackEnabled(backEnabled);
                    multiModalFragment.setFromRouteGuide(fromRouteGuide);
                }
                // The runtime type of key 1 picks the input: a RouteSearchSetting, a
                // SearchRoutesCondition, or otherwise a destination RoutePointInfo. Key 2 (auto
                // search) is unboxed in all three branches.
                if (params.get(1) instanceof RouteSearchSetting) {
                    final RouteSearchSetting routeSearchSetting = (RouteSearchSetting) params.get(1);
                    final boolean autoSearch = (Boolean) params.get(2);
                    if (params.get(8) != null) {
                        ((MultiModalFragment) nextFragment).setKeepCondition((Boolean) params.get(8));
                    }
                    final MultiModalFragment multiModalFragment = (MultiModalFragment) nextFragment;
                    multiModalFragment.setRouteSearchSetting(routeSearchSetting);
                    multiModalFragment.setAutoSearch(autoSearch);
                }
                else if (params.get(1) instanceof SearchRoutesCondition) {
                    // The condition branch also takes re-search from key 7, from-plan from key 9
                    // and an optional RoutePlanInfo from key 10.
                    final SearchRoutesCondition condition = (SearchRoutesCondition) params.get(1);
                    final boolean autoSearch = (Boolean) params.get(2);
                    if (params.get(7) != null) {
                        ((MultiModalFragment) nextFragment).setReSearch((Boolean) params.get(7));
                    }
                    if (params.get(9) != null) {
                        ((MultiModalFragment) nextFragment).setFromPlan((Boolean) params.get(9));
                    }
                    final MultiModalFragment multiModalFragment = (MultiModalFragment) nextFragment;
                    multiModalFragment.setSearchCondition(condition);
                    final RoutePlanInfo routePlanInfo = (RoutePlanInfo) params.get(10);
                    if (routePlanInfo != null) {
                        multiModalFragment.setRoutePlanInfo(routePlanInfo);
                    }
                    multiModalFragment.setAutoSearch(autoSearch);
                }
                else {
                    // The fallback casts key 1 to RoutePointInfo. A null key 1 passes the cast and
                    // becomes a null destination.
                    final RoutePointInfo routePointInfo = (RoutePointInfo) params.get(1);
                    final boolean autoSearch = (Boolean) params.get(2);
                    final MultiModalFragment multiModalFragment = (MultiModalFragment) nextFragment;
                    multiModalFragment.setDestination(routePointInfo);
                    multiModalFragment.setAutoSearch(autoSearch);
                }
                // Key 12 is an optional selected index. Key 22 sets the title only when the
                // fragment really is a MultiModalFragment.
                if (params.get(12) != null) {
                    final int selectedIndex = (Integer) params.get(12);
                    ((MultiModalFragment) nextFragment).setSelectedIndex(selectedIndex);
                }
                if (params.get(22) != null && isMultiModal) {
                    final String title = (String) params.get(22);
                    ((MultiModalFragment) nextFragment).setTitle(title);
                }
                // Already on the back stack: reuse it instead of adding a new transaction
                if (fragmentManager.popBackStackImmediate(toTag, 0)) {
                    // popBackStackImmediate with flags 0 pops every entry above the newest one
                    // named toTag but keeps that entry. It returns true only if such an entry
                    // existed. The method then returns without committing the main transaction.
                    // Refresh-on-return defaults to true when key 4 is absent, and the reused
                    // fragment gets START_TRIGGER 3.
                    final boolean refreshOnReturn = (Boolean) params.get(4, Boolean.TRUE);
                    ((MultiModalFragment) nextFragment).setRefreshOnReturn(refreshOnReturn);
                    bundle.putInt("START_TRIGGER", 3);
                    nextFragment.setArguments(bundle);
                    return;
                }
                // No matching back stack entry, so the fragment goes through the normal replace
                // path below like a new screen.
                sdlFragment = null;
                break;
            }
            case "MultiModalDetailListFragmentFromEta": {
                final EtaDetailListFragment etaFragment = new EtaDetailListFragment();
                final RouteSummary routeSummary = (RouteSummary) params.get(1);
                // Key 3 is the from-route-guide flag and key 1 the summary for the ETA detail
                // list.
                etaFragment.setFromRouteGuide((Boolean) params.get(3));
                etaFragment.setRouteSummary(routeSummary);
                nextFragment = etaFragment;
                sdlFragment = null;
                break;
            }
            default:
                // Unknown tags commit nothing, yet currentScreenTag was already set to this tag
                // above.
                Logger.error(HmiScreenController.TAG, "tag is undefined at requestScreenChange");
                sdlFragment = null;
                nextFragment = null;
                break;
        }
        if (nextFragment != null) {
            // A NaviHmiFragment being left while in SDL mode is switched out of that mode before
            // the new screen replaces it.
            final Fragment backFragment = fragmentManager.findFragmentByTag(fromTag);
            if (backFragment instanceof NaviHmiFragment) {
                final NaviHmiFragment naviHmiFragment = (NaviHmiFragment) backFragment;
                if (naviHmiFragment.isSdlMode()) {
                    naviHmiFragment.exitSdlMode();
                }
            }
            // replace removes each fragment currently in the container and adds the new one under
            // toTag, so findFragmentByTag(toTag) locates it once the commit has run.
            transaction.replace(containerId, nextFragment, toTag);
            if (sdlFragment != null) {
                // The sdl fragment is added after the replace, so it sits above the main fragment
                // in the same container.
                final String sdlTag = toTag + "_sdl";
                transaction.add(containerId, sdlFragment, sdlTag);
                sdlFragment.setArguments(bundle);
                transaction.addToBackStack(sdlTag);
            }
            // Hides the route guide when the source tag is "RouteGuideFragment", so it is hidden
            // behind the new screen within the same transaction.
            this.hideRouteGuideIfNeeded(fromTag, fragmentManager, transaction);
            nextFragment.setArguments(bundle);
            // A transaction makes one back stack entry, and the last addToBackStack name wins. The
            // entry is therefore named toTag, and popping it takes the sdl fragment off together
            // with the main one.
            transaction.addToBackStack(toTag);
            transaction.commit();
        }
    }
    
    /**
     * Returns null when the PositionController singleton is unavailable. Otherwise it returns
     * whatever the controller reports.
     */
    @Override
    public CurrentPositionInfo getCurrentPosition() {
        Logger.logInfo();
        final PositionController positionController = PositionController.getInstance();
        CurrentPositionInfo positionInfo = null;
        if (positionController != null) {
            positionInfo = positionController.getCurrentPosition();
        }
        return positionInfo;
    }
    
    /**
     * Only logs. Map coordinate changes are not acted on here, and the same holds for the other
     * overrides that log "NOP".
     */
    @Override
    public void onMapCoordinateChanged(final MapInfo mapInfo, final GeoCoordinates geoCoordinates) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onDisplayToggled(final boolean b) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public String getLogTag() {
        return HmiScreenController.TAG;
    }
    
    /**
     * Removes the markers listed in arrayList from the current map and returns the controller's
     * result. The result is -1 when the controller or the map info is missing.
     */
    @Override
    public int countItems(final ArrayList arrayList) {
        Logger.logInfo();
        final MapController instance = MapController.getInstance();
        int removeMarkerList = -1;
        if (instance != null) {
            final MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                removeMarkerList = instance.removeMarkerList(mapInfo, arrayList);
            }
            else {
                Logger.error(HmiScreenController.TAG, "mapInfo is null at removeMarker");
            }
        }
        else {
            Logger.debug(HmiScreenController.TAG, "mapController is null at removeMarker");
        }
        return removeMarkerList;
    }
    
    @Override
    public void onFlagChanged(final boolean b) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onItemsLoaded(final ArrayList arrayList) {
        Logger.logInfo("NOP");
    }
    
    /**
     * Hides the listed routes on the current map. When map info or the controller is missing it
     * does nothing and logs nothing.
     */
    @Override
    public void onItemsRefreshed(final ArrayList arrayList) {
        Logger.logInfo();
        final MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            final MapController instance = MapController.getInstance();
            if (instance != null) {
                instance.hideRoutes(mapInfo, arrayList);
            }
        }
    }
    
    /**
     * Passes the flag to the guidance controller with the current application info. The result is
     * -1 when either is missing.
     */
    @Override
    public int setVibrationEnable(final boolean b) {
        Logger.logInfo();
        final GuidanceController instance = GuidanceController.getInstance();
        int vibrationEnable = -1;
        if (instance != null) {
            final ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                vibrationEnable = instance.setVibrationEnable(applicationInfo, b);
            }
            else {
                Logger.error(HmiScreenController.TAG, "applicationInfo is null at setVibrationEnable");
            }
        }
        else {
            Logger.error(HmiScreenController.TAG, "guidanceController is null at setVibrationEnable");
        }
        return vibrationEnable;
    }
    
    /**
     * Sets driving-advice visibility and returns the controller's result. It returns 0 when the
     * controller or map info is missing, and only a missing controller is logged.
     */
    @Override
    public int queryFlag(final boolean b) {
        Logger.logInfo();
        final MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        final MapController instance = MapController.getInstance();
        int setVisibilityDrivingAdvices = 0;
        if (instance != null) {
            if (mapInfo != null) {
                setVisibilityDrivingAdvices = instance.setVisibilityDrivingAdvices(mapInfo, b);
            }
        }
        else {
            Logger.error(HmiScreenController.TAG, "mapController is null at setVisibilityDrivingAdvices");
        }
        return setVisibilityDrivingAdvices;
    }
    
    /**
     * Sends the list to the map as POI categories. It returns 0 on every path, so the return value
     * does not show whether the update happened.
     */
    @Override
    public int validateAuthInfo(final ArrayList list) {
        Logger.logInfo();
        final MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        final MapController instance = MapController.getInstance();
        if (instance != null) {
            if (mapInfo != null) {
                if (list != null) {
                    instance.updatePOICategories(mapInfo, list);
                }
                else {
                    Logger.error(HmiScreenController.TAG, "poiCategories is null at requestUpdatePOICategories");
                }
            }
            else {
                Logger.error(HmiScreenController.TAG, "mapInfo is null at requestUpdatePOICategories");
            }
        }
        else {
            Logger.error(HmiScreenController.TAG, "mapController is null at requestUpdatePOICategories");
        }
        return 0;
    }
    
    /**
     * Sets traffic flow visibility. When the flag is on, each traffic layer follows one bit of the
     * stored filter flags; when it is off, all layers are hidden.
     */
    @Override
    public void onToggleChanged(final boolean b) {
        Logger.logInfo();
        final MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        final MapController instance = MapController.getInstance();
        if (instance != null) {
            if (mapInfo != null) {
                final TrafficFlowVisibilitySettings create = TrafficFlowVisibilitySettings.create();
                if (create != null) {
                    if (b) {
                        // Bit 0x1 is jam, 0x2 heavy, 0x4 light and 0x8 regulation. For example, a
                        // stored value of 5 (0b0101) shows jam and light traffic and hides heavy
                        // traffic and regulations.
                        final int loadTrafficInfoFilterFlag = SettingsStore.loadTrafficInfoFilterFlag(NaviEventManager.getInstance().getContext());
                        create.setTrafficJamVisibility((loadTrafficInfoFilterFlag & 0x1) != 0x0);
                        create.setHeavyTrafficVisibility((loadTrafficInfoFilterFlag & 0x2) != 0x0);
                        create.setLightTrafficVisibility((loadTrafficInfoFilterFlag & 0x4) != 0x0);
                        create.setTrafficRegulationVisibility((loadTrafficInfoFilterFlag & 0x8) != 0x0);
                    }
                    else {
                        create.setTrafficJamVisibility(false);
                        create.setHeavyTrafficVisibility(false);
                        create.setLightTrafficVisibility(false);
                        create.setTrafficRegulationVisibility(false);
                    }
                    // The same settings object is applied to the map and then stored in the
                    // guidance event state, together with the icon visibility flag.
                    instance.setVisibilityTrafficFlows(mapInfo, create);
                    instance.setVisibilityTrafficIcon(mapInfo, b);
                    NaviEventManager.getInstance().getGuidanceEventState().setTrafficFlowSettings(create);
                    NaviEventManager.getInstance().getGuidanceEventState().setTrafficIconVisible(b);
                }
            }
            else {
                Logger.error(HmiScreenController.TAG, "mapInfo is null at setVisibilityTrafficJam");
            }
        }
        else {
            Logger.error(HmiScreenController.TAG, "mapController is null at setVisibilityTrafficJam");
        }
    }
    
    @Override
    public void onShowMapFinished(final int n, final int n2, final MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }
    
    /**
     * Returns null when the controller or map info is missing. Only a missing map info is logged
     * as an error.
     */
    @Override
    public MapData getMapData() {
        Logger.logInfo();
        final MapController instance = MapController.getInstance();
        MapData mapData = null;
        if (instance != null) {
            final MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                mapData = instance.getMapData(mapInfo);
            }
            else {
                Logger.error(HmiScreenController.TAG, "mapInfo is null at requestGetMapData");
            }
        }
        else {
            Logger.debug(HmiScreenController.TAG, "mapController is null at requestGetMapData");
        }
        return mapData;
    }
    
    /**
     * The state reset is queued rather than run now. It runs in onNameReceived once the requested
     * screen reports its name.
     */
    @Override
    public void onResumeEvent() {
        Logger.logInfo();
        this.pendingActions.add(() -> NaviEventManager.getInstance().clearNaviState());
    }
    
    /**
     * Pause is forwarded immediately to each registered guidance listener, without queuing.
     */
    @Override
    public void onPauseEvent() {
        Logger.logInfo();
        for (final NaviHmiFragment naviHmiFragment : NaviEventManager.getInstance().getGuidanceListeners()) {
            naviHmiFragment.onPauseEvent();
        }
    }
    
    @Override
    public void onStatusChanged(final int n) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onRangeChanged(final int n, final int n2) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onIndexedListChanged(final int n, final ArrayList list) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onCodeChanged(final int n, final int n2) {
        Logger.logInfo("NOP");
    }
    
    /**
     * Only logs and always returns null.
     */
    @Override
    public IntegerValueHolder getFacilityAt(final GeoCoordinates geoCoordinates) {
        Logger.logInfo("NOP");
        return null;
    }
    
    @Override
    public void onModeChanged(final int n) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onMapAreaChanged(final MapArea mapArea) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onListsUpdated(final ArrayList list, final ArrayList list2) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onMapVisibilityChanged(final MapInfo mapInfo, final boolean b) {
        Logger.logInfo("NOP");
    }
    
    /**
     * Returns the controller's facility info result for the point, or -1 when
     * SearchPointController is unavailable.
     */
    @Override
    public int getPoiCode(final PointOfInterest pointOfInterest) {
        Logger.logInfo();
        final SearchPointController instance = SearchPointController.getInstance();
        int facilityInfo = -1;
        if (instance != null) {
            facilityInfo = instance.getFacilityInfo(pointOfInterest);
        }
        else {
            Logger.debug(HmiScreenController.TAG, "searchPointController is null at getFacilityInfo");
        }
        return facilityInfo;
    }
    
    /**
     * Returns the current station floor from the map, or null when the controller or map info is
     * missing.
     */
    @Override
    public StationFloor getStationFloor() {
        Logger.logInfo();
        final MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        final MapController instance = MapController.getInstance();
        if (instance != null) {
            if (mapInfo != null) {
                return instance.getStationFloor(mapInfo);
            }
            Logger.error(HmiScreenController.TAG, "mapInfo is null at getStationFloor");
        }
        else {
            Logger.debug(HmiScreenController.TAG, "mapController is null at getStationFloor");
        }
        return null;
    }
    
    /**
     * Sets station floor visibility on the map and returns the controller's result. It returns 0
     * when the controller or map info is missing.
     */
    @Override
    public int getGuidanceState(final boolean b) {
        Logger.logInfo();
        final MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        final MapController instance = MapController.getInstance();
        int n = 0;
        if (instance != null) {
            if (mapInfo != null) {
                n = instance.setVisibilityStationFloor(mapInfo, b);
            }
            else {
                Logger.error(HmiScreenController.TAG, "mapInfo is null at setVisibilityStationFloor");
            }
        }
        else {
            Logger.error(HmiScreenController.TAG, "mapController is null at setVisibilityStationFloor");
        }
        return n;
    }
    
    @Override
    public void onMapTransition(final int n, final int n2, final MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onMapTapped(final MapInfo mapInfo, final GeoCoordinates geoCoordinates) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onRequestedListChanged(final int n, final ArrayList list) {
        Logger.logInfo("NOP");
    }
    
    /**
     * The navi unlock is queued and runs only after a matching onNameReceived.
     */
    @Override
    public void onReset() {
        Logger.logInfo();
        this.pendingActions.add(() -> NaviEventManager.getInstance().unlockNavi());
    }
    
    /**
     * Compares the reported name with the tag saved by the last requestScreenChange. On a match it
     * installs a new NaviServiceImpl as the idle state and records the screen tag, then runs the
     * queued actions, so those actions see the new state. On a mismatch the queue is left
     * untouched.
     */
    @Override
    public void onNameReceived(final String s) {
        Logger.logInfo();
        if (this.currentScreenTag.equals(s)) {
            NaviEventManager.getInstance().setIdleState(new NaviServiceImpl());
            NaviEventManager.getInstance().setScreenTag(s);
            // Runs the actions queued while the screen change was in progress
            if (this.pendingActions != null && this.pendingActions.size() != 0) {
                // Actions run in the order the queue's iterator returns them, on the thread that
                // delivered this call.
                final Iterator<Runnable> iterator = this.pendingActions.iterator();
                while (iterator.hasNext()) {
                    iterator.next().run();
                }
            }
            Logger.debug(HmiScreenController.TAG, "change idle to " + s);
        }
        else {
            Logger.debug(HmiScreenController.TAG, "not target fragment");
        }
    }
    
    /**
     * Fetches core images for the given day/night mode and key. It returns an empty list when
     * ImageController is unavailable; otherwise it returns the controller's list.
     */
    @Override
    public ArrayList getItemsForMode(final DayNightMode dayNightMode, final String s) {
        Logger.logInfo();
        ArrayList<ImgPictInfo> coreImage = new ArrayList<ImgPictInfo>();
        final ImageController instance = ImageController.getInstance();
        if (instance != null) {
            coreImage = instance.getCoreImage(dayNightMode, s);
        }
        else {
            Logger.debug(HmiScreenController.TAG, "arrayCoreImage is null at requestGetCoreImageResource");
        }
        return coreImage;
    }
    
    /**
     * Only logs. The FragmentManager, language and group are not used.
     */
    @Override
    public void showRouteScreen(final FragmentManager fragmentManager, final Language language, final NamedItemGroup routeSummary2) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onMapInfoChanged(final MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void showMap(final MapInfo mapInfo, final ShowMapOptions showMapOptions) {
        Logger.logInfo("NOP");
    }
    
    /**
     * Only logs and always returns 0, whatever string or flag is passed.
     */
    @Override
    public int getStringStatus(final String s, final boolean b) {
        Logger.logInfo("NOP");
        return 0;
    }
    
    @Override
    public void onMapAreaSet(final MapArea mapArea) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onResultListsReceived(final ArrayList list, final ArrayList list2) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onAppInfoChanged(final ApplicationInfo applicationInfo) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onCoordinatesChanged(final GeoCoordinates geoCoordinates) {
        Logger.logInfo("NOP");
    }
    
    /**
     * Only logs and returns false.
     */
    @Override
    public boolean onTouch(final MotionEvent motionEvent) {
        Logger.logInfo("NOP");
        return false;
    }
    
    @Override
    public void onRegionChanged(final GeoRectangle geoRectangle) {
        Logger.logInfo("NOP");
    }
    
    /**
     * The list is not filtered here. It is wrapped in a task that passes it to
     * NaviEventManager.setSearchPoints when the queue runs.
     */
    @Override
    public ArrayList getFilteredList(final ArrayList list) {
        Logger.logInfo();
        final DeferredListTask deferredListTask = new DeferredListTask(list);
        this.pendingActions.add(deferredListTask);
        // The task's items list is new and empty, and nothing in this class fills it. Callers
        // therefore always receive an empty list.
        return deferredListTask.getItems();
    }
    
    /**
     * Requests memory points with the current application info. The holder receives the request id
     * when the request is made; otherwise the holder is returned as constructed.
     */
    @Override
    public IntegerValueHolder getPointsRequest(final PointsSortType pointsSortType, final RequestPointsType requestPointsType, final int n) {
        Logger.logInfo();
        final IntegerValueHolder integerHolder = new IntegerValueHolder();
        final MemoryPointController instance = MemoryPointController.getInstance();
        if (instance != null) {
            final ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                final FavoritePointManager2.FavoritePointListener listener = FavoritePointManager2.getListener();
                if (listener != null) {
                    // The favorite listener, when present, is told the request type before the
                    // request and given the returned id after it. This lets it pair the request
                    // with the id.
                    listener.startMemoryRequest(requestPointsType);
                }
                final int requestPoints = instance.requestPoints(applicationInfo, pointsSortType, requestPointsType, n);
                integerHolder.setValue(requestPoints);
                if (listener != null) {
                    listener.assignRequestId(requestPoints);
                }
            }
            else {
                Logger.debug(HmiScreenController.TAG, "applicationController is null at requestPoints");
            }
        }
        else {
            Logger.debug(HmiScreenController.TAG, "memoryPointController is null at requestPoints");
        }
        return integerHolder;
    }
    
    /**
     * Forwards each received POI to every registered guidance listener, with both integer
     * arguments unchanged.
     */
    @Override
    public void onPoiReceived(final int n, final int n2, final PointOfInterest pointOfInterest) {
        Logger.logInfo();
        final Iterator<NaviHmiFragment> iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            iterator.next().onPoiReceived(n, n2, pointOfInterest);
        }
    }
    
    /**
     * Only logs and always returns 0.
     */
    @Override
    public int getSearchResultCode(final SearchResult searchResult, final DayNightMode dayNightMode) {
        Logger.logInfo("NOP");
        return 0;
    }
    
    @Override
    public void onMapResult(final int n, final int n2, final MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onManeuverUpdate(final Maneuver maneuver, final ManeuverStatus maneuverStatus) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onStreetInfo(final StreetInfo streetInfo) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onHeadingChanged(final MapInfo mapInfo, final HeadingType headingType, final int n) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onPoiResult(final int n, final int n2, final int n3, final PointOfInterest pointOfInterest) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onMapElementSelected(final MapInfo mapInfo, final SelectedMapElement selectedMapElement) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onPairEvent(final int n, final int n2) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onSearchPointsError(final int n, final SearchPointsError searchPointsError, final String s, final ArrayList list, final boolean b) {
        Logger.logInfo("NOP");
    }
    
    @Override
    public void onFacilityReceived(final int n, final int n2, final FacilityInfo facilityInfo) {
        Logger.logInfo("NOP");
    }
    
    /**
     * Moves the map centre by the touched pixel offset. A missing controller or map info only logs
     * an error.
     */
    @Override
    public void onPixelTouched(final PixelCoordinates pixelCoordinates) {
        Logger.logInfo();
        final MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        final MapController instance = MapController.getInstance();
        if (instance != null) {
            if (mapInfo != null) {
                instance.setCenterOffsetByPixel(mapInfo, pixelCoordinates);
            }
            else {
                Logger.error(HmiScreenController.TAG, "mapInfo is null at requestSetCenterOffsetByPixel");
            }
        }
        else {
            Logger.error(HmiScreenController.TAG, "mapController is null at requestSetCenterOffsetByPixel");
        }
    }
    
    /**
     * Sets the displayed station floor and returns the controller's result, or 0 when the
     * controller or map info is missing.
     */
    @Override
    public int getFloorCode(final StationFloor stationFloor) {
        Logger.logInfo();
        final MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        final MapController instance = MapController.getInstance();
        int n = 0;
        if (instance != null) {
            if (mapInfo != null) {
                n = instance.setStationFloor(mapInfo, stationFloor);
            }
            else {
                Logger.error(HmiScreenController.TAG, "mapInfo is null at setStationFloor");
            }
        }
        else {
            Logger.error(HmiScreenController.TAG, "mapController is null at setStationFloor");
        }
        return n;
    }
    
    /**
     * The toast is queued and shown only after the requested screen reports its name.
     */
    @Override
    public void showToast(final OnsToastFragment2 onsToastFragment2) {
        Logger.logInfo();
        this.pendingActions.add(() -> NaviEventManager.getInstance().showToast(onsToastFragment2));
    }
    
    /**
     * The dialog display is queued with its tag and parent fragment. It runs after a matching
     * onNameReceived.
     */
    @Override
    public void showFragmentWithTag(final BaseDialogFragment baseDialogFragment, final String s, final Fragment fragment) {
        Logger.logInfo();
        this.pendingActions.add(() -> NaviEventManager.getInstance().showFragmentWithTag(baseDialogFragment, s, fragment));
    }
    
    /**
     * Acts only when the source tag is "RouteGuideFragment". It adds a hide to the caller's
     * transaction only if the route guide is visible, and logs when no route guide fragment is
     * attached under that tag.
     */
    private void hideRouteGuideIfNeeded(final String s, final FragmentManager fragmentManager, final FragmentTransaction fragmentTransaction) {
        Logger.logInfo();
        if (s.equals("RouteGuideFragment")) {
            final Fragment fragmentByTag = fragmentManager.findFragmentByTag("RouteGuideFragment");
            if (fragmentByTag instanceof RouteGuideFragment2) {
                Logger.debug(HmiScreenController.TAG, "hideRouteGuideFragmentIfNeeded isHidden:" + fragmentByTag.isHidden());
                if (!fragmentByTag.isHidden()) {
                    fragmentTransaction.hide(fragmentByTag);
                }
            }
            else {
                Logger.error(HmiScreenController.TAG, "routeGuideFragment is null at hideRouteGuideFragmentIfNeeded");
            }
        }
    }
    
    /**
     * Sets the direction mode with the current application info and returns the controller's
     * result. It returns -1 when the controller or application info is missing.
     */
    @Override
    public int getDirectionCode(final DirectionMode directionMode) {
        Logger.logInfo();
        final PositionController instance = PositionController.getInstance();
        if (instance != null) {
            final ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                return instance.setDirectionMode(applicationInfo, directionMode);
            }
            Logger.error(HmiScreenController.TAG, "applicationInfo is null at setDirectionMode");
        }
        else {
            Logger.error(HmiScreenController.TAG, "positionController is null at setDirectionMode");
        }
        return -1;
    }
    
    static {
        // The value is fixed once at class load.
        TAG = "i";
    }
    
    /**
     * Queued by getFilteredList. It keeps the caller's list until the queue runs it, then hands
     * that list to NaviEventManager.
     */
    static class DeferredListTask implements Runnable
    {
        /**
         * Created empty in the constructor and never filled by this class. It is what
         * getFilteredList returns.
         */
        private final ArrayList items;
        /**
         * Holds the caller's list reference, not a copy. Changes the caller makes before the task
         * runs are visible to setSearchPoints.
         */
        private final ArrayList points;
        
        @Override
        public void run() {
            Logger.logInfo();
            // Runs only when onNameReceived matches the awaited screen, so the search points are
            // set after that screen exists.
            NaviEventManager.getInstance().setSearchPoints(this.points);
        }
        
        /**
         * Private, so only the enclosing class creates these tasks.
         */
        private DeferredListTask(final ArrayList list) {
            this.items = new ArrayList();
            this.points = list;
        }
        
        private ArrayList getItems() {
            return this.items;
        }
    }
    
}
