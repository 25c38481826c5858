/*
 * Turns a tap on a transport radio button into route search settings on ui.owner. It logs the
 * chosen label and sets searchType. Unless a dialog steps in, it then saves the settings, marks
 * the cost order changed, rebuilds the view state and starts a new route search. The second button
 * is refused for routes of 50 km or more. While the banner is AVAILABLE or SAVING, the second
 * button opens a transport-change dialog instead.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.RouteProcess;
import jp.co.ralmetro.navi.Unit;

/**
 * Handles a single click on one of the two transport radio buttons. clickedId decides which branch
 * runs, and all state lives on ui.owner.
 */
class TransportSelectListener implements SingleClickDetector.OnSingleClickWithAbortListener {

    @NonNull
    final MultiModalFragment.UIBase ui;
    @NonNull
    final RadioButton firstButton;
    @NonNull
    final RadioButton secondButton;
    @NonNull
    final RadioGroup radioGroup;
    @IdRes
    final int clickedId;

    TransportSelectListener(@NonNull MultiModalFragment.UIBase ui, @NonNull RadioButton firstButton,
                            @NonNull RadioButton secondButton, @NonNull RadioGroup radioGroup, int clickedId) {
        this.ui = ui;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.radioGroup = radioGroup;
        this.clickedId = clickedId;
    }

    @Override
    public void onClickAborted() {
        // An aborted tap lets the owner re-check the two buttons.
        ui.owner.checkSelectedOption(firstButton, secondButton);
    }

    @Override
    public void onSingleClicked() {
        // While the walking dialog is pending, the tap is ignored: nothing is logged and no
        // setting changes.
        if (null != ui.owner.pendingDialog &&
                (MultiModalFragment.DialogAction.ONS_DIALOG_SEARCH_WALKING == ui.owner.pendingDialog)) {
            return;
        }

        RadioButton button = radioGroup.findViewById(clickedId);
        String content = button.getText().toString();
        // An operation log is sent only for a non-empty label while a result is selected; it
        // carries that result's route points.
        if (!content.isEmpty()) {
            if (ui.owner.selectedResult != null) {
                Bundle bundle = new LogBuilder()
                        .putRoutePoints(ui.owner.selectedResult.getRouteInfo(), true)
                        .putString("content_type", "移動手段")
                        .putString("item_id", content)
                        .getBundle();
                ui.owner.sendOperationLog("select_content", bundle);
            }
        }
        if ((clickedId == firstButton.getId())) {
            // The first button uses searchType 5 while the banner is AVAILABLE or SAVING, and 1
            // otherwise.
            if (MultiModalFragment.BannerState.AVAILABLE == ui.owner.editState
                    || MultiModalFragment.BannerState.SAVING == ui.owner.editState) {
                ui.owner.routeSearchSettings.searchType = 5;
            } else {
                ui.owner.routeSearchSettings.searchType = 1;
            }
            // If a transport dialog is pending, the tap only clears it and returns. searchType was
            // already changed above, but it is not saved and no search starts.
            if (null != ui.owner.pendingDialog &&
                    (MultiModalFragment.DialogAction.ONS_DIALOG_CHANGE_TRANSPORTATION == ui.owner.pendingDialog
                            || MultiModalFragment.DialogAction.ONS_DIALOG_SEARCH_WALKING == ui.owner.pendingDialog)) {
                ui.owner.pendingDialog = null;
                return;
            }

        } else if (clickedId == secondButton.getId()) {
            // Without a result or its route info, the distance check is skipped and the selection
            // goes on.
            if (null == ui.owner.selectedResult
                    || null == ui.owner.selectedResult.getRouteInfo()) {
                HmiLog.logError("MultiModalFragment", "mSelectedResult, mSelectedResult.getRouteInfo() are null at onCheckedChanged");
            } else {
                RouteProcess routeProcess = ui.owner.selectedResult.getRouteInfo().getRouteProcess();
                if (null != routeProcess) {
                    // The limit applies only to distances in meters. A route of 62000 m shows the
                    // walking dialog and moves the check back to the first button; a distance in
                    // any other unit passes.
                    Distance distance = routeProcess.getDistance();
                    // walking is not offered for routes of 50 km or more
                    if (50000.0F <= distance.getMValue() && Unit.METER == distance.getMUnit()) {
                        ui.owner.showSearchWalkingDialog();
                        firstButton.setChecked(true);
                        return;
                    }
                } else {
                    HmiLog.logError("MultiModalFragment", "routeProcess is null at onCheckedChanged");
                }
            }
            // While the banner is AVAILABLE or SAVING, only the dialog is shown and searchType
            // keeps its previous value.
            if (MultiModalFragment.BannerState.AVAILABLE == ui.owner.editState
                    || MultiModalFragment.BannerState.SAVING == ui.owner.editState) {
                ui.owner.showChangeTransportationDialog();
                return;
            } else {
                ui.owner.routeSearchSettings.searchType = 2;
            }
        } else {
            // A clickedId that matches neither button falls back to searchType 1.
            ui.owner.routeSearchSettings.searchType = 1;
        }

        Context context = ui.owner.getContext();
        // Settings are saved only when a context is available; without one the search still runs
        // with the in-memory settings.
        if (null != context) {
            ui.owner.routeSearchSettings.persist(context);
        } else {
            HmiLog.logError("MultiModalFragment", "context is null at onCheckedChanged");
        }

        // costOrderChanged is set before the view state is rebuilt and the search starts, in the
        // same order as in CostModelClickListener.
        ui.owner.costOrderChanged = true;
        ui.owner.createViewState();

        ui.owner.startSearchRoutes();
    }
}
