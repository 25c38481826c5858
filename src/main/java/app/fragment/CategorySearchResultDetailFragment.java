/*
 * Shows the detail card for one category search result and turns its buttons into route actions.
 * onCreateView wires the center button: in via-point mode it opens a confirmation dialog, and
 * otherwise, when the screen is not read-only and a RouteGuidanceHandler is the current guidance
 * state, it opens route setup. The ConfirmAddPositionDialog callbacks either hand off to routeTo
 * for a destination or via point, or post startNavigation when no route guidance is active.
 * routeTo shows progress and parks the routing step in pendingRouteAction, running it at once only
 * if the fragment is resumed. When the card is hidden, the selected route summary is flagged again
 * through NaviEventManager.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmAddPositionDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import app.dialog.OnsToastFragment2;
import app.dialog.SnackBarToast;
import app.audio.MapCameraController;
import app.guidance.RouteGuidanceHandler;
import app.log.AnalyticsBundleBuilder;
import app.log.Logger;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import app.map.RouteSearchSetting;
import app.map.RouteSummary;
import app.navi.fragment.AbsNaviFragment;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PointOfInterest;

public class CategorySearchResultDetailFragment extends SearchResultDetailFragment {

    private static final String TAG = "CategorySearchResultDetailFragment";
    /**
     * Set from outside through setSelectedResult and read only when the card is hidden; while it
     * is null, nothing is sent on hide.
     */
    private RouteSummary selectedResult;
    /**
     * Kept so the dialog callbacks can tell this confirmation apart, by identity, from dialogs the
     * superclass handles; each click on the center button replaces it.
     */
    private OnsDialog confirmDialog;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    public void setSelectedResult(RouteSummary selectedResult){
        this.selectedResult = selectedResult;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Logger.traceIn();
        // The superclass builds the layout; if it returns null, only an error is logged and null
        // is returned to the framework.
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        if (Objects.nonNull(fragmentView)) {
            // header content
            addHeaderToolbar(fragmentView, inflater, getResources().getString(getTitleResId()));

            // button area(center button)
            final View centerBtnFrame = fragmentView.findViewById(R.id.center_btn_frame);
            if(Objects.nonNull(centerBtnFrame)) {
                // Via-point mode is checked first, so a read-only screen in via-point mode still
                // gets the confirmation listener.
                if (viaPointMode) {
                    // A new dialog is built on every click: its secondary button starts a
                    // charging-station trip and its primary button just closes it (see the two
                    // callbacks below).
                    centerBtnFrame.setOnClickListener(v -> {
                        // ask for confirmation before adding the charging point
                        confirmDialog = new OnsDialog.Builder(this)
                                .setMessageText(getString(R.string.nav_hmi_confirm_add_ev_point_description_for_sdl))
                                .addButtonIds(
                                        R.string.nav_hmi_gpu002_ons_23_a_for_sdl,
                                        R.string.nav_hmi_confirm_add_ev_point_right_btn_for_sdl)
                                .create();
                        NaviEventManager.getInstance().showDialog(
                                confirmDialog
                                , OnsDialog.class.getName()
                                , this);
                    });
                } else if (!isReadOnly()) {
                    // Outside via-point mode, the button gets a listener only while route guidance
                    // is active; otherwise it is left without one here.
                    if (NaviEventManager.getInstance().getGuidanceState() instanceof RouteGuidanceHandler) {
                        centerBtnFrame.setOnClickListener(v -> launchRouteSetup());
                    }
                }
            }

            // Cleared on each view creation, so a target only takes effect after a routeTo action
            // has actually run.
            navigationTarget = AbsNaviFragment.NavigationTarget.NONE;
        } else {
            Logger.error(TAG, "fragmentView is null at onCreateView");
        }

        Logger.traceOut();
        return fragmentView;
    }

    @Override
    public void onRightClicked(ConfirmAddPositionDialog dialog) {
        MapCameraController guidanceEventState =
                NaviEventManager.getInstance().getGuidanceState();
        // With active route guidance, the right button makes this point the new destination;
        // without it, navigation starts directly, posted through UiDispatcher as a single click.
        if(guidanceEventState instanceof  RouteGuidanceHandler) {
            routeTo(AbsNaviFragment.NavigationTarget.DESTINATION);
        }else {
            UiDispatcher.post(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    startNavigation();
                }
            });
        }
    }

    @Override
    public void onLeftClicked(ConfirmAddPositionDialog dialog) {
        MapCameraController guidanceEventState = NaviEventManager.getInstance().getGuidanceState();
        if (guidanceEventState instanceof RouteGuidanceHandler) {
            // The current route's cost models hold the via points that are already set, which
            // decide whether one more can be added.
            RouteSummary routeSummary = guidanceEventState.getState();
            if (Objects.nonNull(routeSummary)) {
                RouteSearchSetting setting = routeSummary.getCostModels();
                if (Objects.nonNull(setting)) {
                    // A route that already has nine or more via points gets the max-via-point
                    // toast instead, e.g. 9 points → toast, 8 points → routeTo VIA_POINT.
                    if (9 <= setting.viaPoints.size()) {
                        if(Objects.nonNull(getContext())) {
                            // The toast is shown only through an existing OnsToastFragment2; if
                            // none is found, the click has no visible effect.
                            OnsToastFragment2 onsToastFragment2 =
                                    OnsToastFragment2.find(getParentFragmentManager());
                            if (Objects.nonNull(onsToastFragment2)) {
                                final String toastText = getResources()
                                        .getString(R.string.nav_hmi_max_via_point_notify_message_for_sdl);
                                onsToastFragment2.setToast(new SnackBarToast(toastText));
                                NaviEventManager.getInstance().showToast(onsToastFragment2);
                            }
                        }else{
                            Logger.error(TAG, "context is null at onAddViaPointButtonClicked");
                        }
                    } else {
                        routeTo(AbsNaviFragment.NavigationTarget.VIA_POINT);
                    }
                } else {
                    Logger.error(TAG, "setting is null at onAddViaPointButtonClicked");
                }
            } else {
                Logger.error(TAG, "selectedResult is null at onAddViaPointButtonClicked");
            }
        } else {
            UiDispatcher.post(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    startNavigation();
                }
            });
        }
    }

    /**
     * Shows a progress dialog and wraps the routing work in pendingRouteAction, so the fragment
     * transaction is not run while the fragment is paused; in that case the action stays stored
     * for other code to run.
     */
    protected void routeTo(final AbsNaviFragment.NavigationTarget target) {
        UiDispatcher.post(new SingleClickDetector.OnSingleClickListener() {
            @Override
            public void onSingleClicked() {
                String message = getString(R.string.nav_hmi_gpu002_ons_08_3_for_sdl);
                showProgressDialog(message, null, null, null);
                pendingRouteAction = new Runnable() {
                    @Override
                    public void run() {
                        // The target is set inside the action and not when routeTo is called, so
                        // it changes only when routing really happens.
                        navigationTarget = target;
                        // fall back to the page's point when no point is set
                        PointOfInterest p = interest!=null ? interest : pageData.get();
                        selectPoint(p);
                        // The analytics bundle carries the point under key 3 and a route purpose:
                        // DESTINATION for the DESTINATION target and VIA for any other target,
                        // such as VIA_POINT. It is then passed to the "route" fragment.
                        final AnalyticsBundleBuilder builder =
                                new AnalyticsBundleBuilder()
                                        .putPoint(
                                                3,
                                                p
                                        )
                                        .putRoutePurpose(
                                                ((AbsNaviFragment.NavigationTarget.DESTINATION == target)?
                                                        NaviEventManager.RoutePurpose.DESTINATION 
                                                    : NaviEventManager.RoutePurpose.VIA)
                                        );
                        openFragment("route", builder.getBundle());
                    }
                };
                // run the action right away when the fragment is already resumed
                if (isResumed) {
                    runAction(pendingRouteAction);
                    // Cleared after running so the same action cannot run a second time later.
                    pendingRouteAction = null;
                }
            }
        });
    }

    @Override
    public void onSecondaryClicked(OnsDialog dialog) {
        Logger.debug(TAG, "onClickSecondaryBtn");
        // Only the dialog this class created is handled here; any other dialog goes to the
        // superclass.
        if(dialog == confirmDialog) {
            UiDispatcher.post(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    // The route purpose is set before startNavigation, so the trip that starts is
                    // marked as a charging-station trip.
                    NaviEventManager.getInstance().setRoutePurpose(
                            NaviEventManager.RoutePurpose.CHARGING_STATION);
                    startNavigation();
                }
            });
        } else {
            super.onSecondaryClicked(dialog);
        }
    }

    @Override
    public void onPrimaryClicked(OnsDialog dialog) {
        Logger.debug(TAG, "onClickPrimaryBtn");
        if(dialog == confirmDialog) {
            // ダイアログを閉じる
            confirmDialog.dismiss();
        } else {
            super.onPrimaryClicked(dialog);
        }
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // Runs after the superclass's hide handling, so the selected route is flagged again once
        // the card goes away.
        notifySelectionChanged();
    }

    private void notifySelectionChanged(){
        if(Objects.nonNull(selectedResult)){
            // Sends one-element lists to setRouteFlags, pairing the selected route's info with a
            // true flag.
            ArrayList routeInfos = new ArrayList<>();
            routeInfos.add(selectedResult.getRouteInfo());
            ArrayList<Boolean> routeFlags = new ArrayList<>();
            routeFlags.add(true);
            NaviEventManager.getInstance().setRouteFlags(routeInfos, routeFlags);
        }
    }

    @Override
    public void onMapMoved(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        // Map moves are passed on only when neither via-point mode nor guidanceDisabled is set;
        // otherwise they are ignored.
        if(!viaPointMode && !guidanceDisabled){
            super.onMapMoved(mapInfo, geoCoordinates);
        }
    }
}
