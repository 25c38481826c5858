/*
 * Shows details for a point found by category search and decides what the center button and the
 * add-via and add-destination buttons do. onCreateView wires the center button to one of two
 * dialogs: a confirmation dialog when clearSearchRequired is set, or the add-position dialog while
 * guidance has started. The dialog callbacks then route the choice. During started guidance,
 * choices go through navigateTo, which shows progress and wraps the point selection in
 * pendingAction. Outside guidance they fall back to requestRoute. The OnsDialog kept in
 * confirmDialog is told apart from other dialogs by reference in the button callbacks.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmAddPositionDialog;
import jp.co.ralmetro.hmi.fragment.parts.NormalOnsToastObject;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PointOfInterest;

public class CategorySearchResultDetailFragment extends SearchResultDetailFragment {

    /**
     * Holds the dialog built by the latest center-button click and is replaced on each click. The
     * button callbacks compare against it by reference, so only its buttons get the dismiss and
     * charging-station handling.
     */
    private OnsDialog confirmDialog;

    @Override
    public String getFragmentName() {
        return "CategorySearchResultDetailFragment";
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        HmiLog.traceIn();
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // When the superclass built no view, returning null skips all button wiring and the layout
        // step below.
        if (null == v) {
            HmiLog.traceOut();
            return null;
        }

        final View centerBtnFrame = v.findViewById(R.id.center_btn_frame);

        if (centerBtnFrame != null) {

            // With clearSearchRequired, a click asks for confirmation first; the secondary button
            // of that dialog sets the charging-station type and requests a route.
            if (clearSearchRequired) {
                centerBtnFrame.setOnClickListener((view) -> {
                    confirmDialog = new OnsDialog.OnsDialogBuilder(this)
                            .setMessage(getString(R.string.nav_hmi_confirm_add_ev_point_description))
                            .setButtons(R.string.nav_hmi_gpu002_ons_23_a,
                                        R.string.nav_hmi_confirm_add_ev_point_right_btn)
                            .create();

                    EventManager.getInstance().requestShowResultDialog(
                            confirmDialog, OnsDialog.class.getName(), this
                    );
                });
            } else if (!isPointAddDisabled()) {
                final GuidanceState currentGuidance = EventManager.getInstance().getGuidanceState();
                // The add-position dialog is wired only while guidance has started; otherwise this
                // method sets no listener on the button.
                if (currentGuidance instanceof GuidanceStartedState) {
                    centerBtnFrame.setOnClickListener((view -> showConfirmAddPositionDialog()));
                }
            }
        }

        // The role is reset here; navigateTo sets VIA_POINT or DESTINATION only when its pending
        // action runs.
        pointRole = AbsFragment.PointRole.NONE;

        expandableDetailView.applySpotDetailLayout(v, hasVisibleInfo(v), expandableStatus);

        HmiLog.traceOut();
        return v;
    }

    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates coordinates) {
        // Map touches are passed on only when neither clearSearchRequired nor touchSelectDisabled
        // is set.
        if (!(clearSearchRequired || touchSelectDisabled)) {
            super.onTouchedPointSelected(mapInfo, coordinates);
        }
    }

    @Override
    public void onAddViaPointButtonClicked(ConfirmAddPositionDialog dialog) {
        final GuidanceState currentGuidance = EventManager.getInstance().getGuidanceState();
        if (currentGuidance instanceof GuidanceStartedState) {
            RouteSummary selectedResult = currentGuidance.getCallback();
            if (selectedResult != null) {
                RouteSearchSettings2 setting = selectedResult.getRegistry();
                if (setting != null) {
                    // At most nine via points: with 8 already set, the point goes through
                    // navigateTo; with 9 or more, a toast reports the limit and nothing is added.
                    if (9 <= setting.viaPoints.size()) {
                        if (getContext() != null) {
                            final OnsToastFragment onsToastFragment = OnsToastFragment.find(getParentFragmentManager());
                            // The toast appears only when a context exists and an OnsToastFragment
                            // is found; a missing toast fragment is skipped without logging.
                            if (onsToastFragment != null) {
                                String message = getResources().getString(R.string.nav_hmi_max_via_point_notify_message);
                                final NormalOnsToastObject toastObject = new NormalOnsToastObject(message);
                                onsToastFragment.setToast(toastObject);
                                EventManager.getInstance().requestShowNotifyMessage(onsToastFragment);
                            }
                        } else {
                            HmiLog.logError("CategorySearchResultDetailFragment", "context is null at onAddViaPointButtonClicked");
                        }
                    } else {
                        navigateTo(AbsFragment.PointRole.VIA_POINT);
                    }
                } else {
                    HmiLog.logError("CategorySearchResultDetailFragment", "setting is null at onAddViaPointButtonClicked");
                }
            } else {
                HmiLog.logError("CategorySearchResultDetailFragment", "selectedResult is null at onAddViaPointButtonClicked");
            }
        } else {
            // Outside started guidance, the choice becomes a plain route request, dispatched as a
            // single click.
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    requestRoute();
                }
            });
        }
    }

    @Override
    public void onAddDestinationButtonClicked(ConfirmAddPositionDialog dialog) {
        final GuidanceState currentGuidance = EventManager.getInstance().getGuidanceState();
        // A destination during guidance goes through navigateTo with no limit check; otherwise it
        // makes the same route request as the via-point case.
        if (currentGuidance instanceof GuidanceStartedState) {
            navigateTo(AbsFragment.PointRole.DESTINATION);
        } else {
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    requestRoute();
                }
            });
        }
    }

    @Override
    public void onClickPrimaryBtn(OnsDialog dialog) {
        HmiLog.logDebug("CategorySearchResultDetailFragment", "onClickPrimaryBtn");
        // Only the center-button dialog is dismissed here; any other OnsDialog is handled by the
        // superclass.
        if (dialog == confirmDialog) {
            confirmDialog.dismiss();
        } else {
            super.onClickPrimaryBtn(dialog);
        }
    }

    @Override
    public void onClickSecondaryBtn(OnsDialog dialog) {
        HmiLog.logDebug("CategorySearchResultDetailFragment", "onClickSecondaryBtn");
        if (dialog == confirmDialog) {
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    // The point type is set before requestRoute is called, inside the same
                    // dispatched click.
                    EventManager.getInstance().setPointType(EventManager.RoutePointType2.CHARGING_STATION);
                    requestRoute();
                }
            });
        } else {
            super.onClickSecondaryBtn(dialog);
        }
    }

    /**
     * Key 104 of the screen change (editable) tells whether the shown point may still be added to
     * the route; without it the center button adds nothing.
     */
    private boolean isPointAddDisabled() {
        return !editable;
    }

    /**
     * The progress dialog is shown first. The route work is stored as pendingAction.
     */
    protected void navigateTo(final AbsFragment.PointRole role) {
        UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
            @Override
            public void onSingleClicked() {
                // The progress dialog goes up at once, before the route work is built or run.
                showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String) null,
                        (ProgressDialogFragment.OnCancelListener) null,
                        (ProgressDialogFragment.OnDismissListener) null);

                // pointRole is assigned when the runnable runs, not when navigateTo is called, so
                // it stays NONE until then.
                pendingAction = new Runnable() {
                    @Override
                    public void run() {

                        pointRole = role;

                        // Prefers point over the proxy.
                        final PointOfInterest callback = null != point ? point : pointProxy.get();

                        onPointSelected(callback);
                        // The log marks the point DESTINATION for that role and VIA for any other
                        // role.
                        Bundle bundle = new LogBuilder()
                                .putPointInfo(3, callback)
                                .putRoutePointType((pointRole == AbsFragment.PointRole.DESTINATION) ?
                                        EventManager.RoutePointType2.DESTINATION : EventManager.RoutePointType2.VIA)
                                .getBundle();
                        sendOperationLog("route", bundle);
                    }
                };

                // Run right away only when the fragment is ready; otherwise the task stays pending
                if (runImmediately) {
                    runOnUiThreadSafe(pendingAction);
                    // Cleared once handed to runOnUiThreadSafe, so pendingAction no longer holds a
                    // task that was already started.
                    pendingAction = null;
                }
            }
        });
    }
}
