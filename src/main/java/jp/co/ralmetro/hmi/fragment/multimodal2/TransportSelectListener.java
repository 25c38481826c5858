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
 * runs, and all state lives on banner.owner.
 */
class TransportSelectListener implements SingleClickDetector.OnSingleClickWithAbortListener {

    @NonNull
    final MultiModalFragment.UIBase banner;
    @NonNull
    final RadioButton firstButton;
    @NonNull
    final RadioButton secondButton;
    @NonNull
    final RadioGroup radioGroup;
    @IdRes
    final int clickedId;

    TransportSelectListener(@NonNull MultiModalFragment.UIBase banner, @NonNull RadioButton firstButton,
                            @NonNull RadioButton secondButton, @NonNull RadioGroup radioGroup, int clickedId) {
        this.banner = banner;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.radioGroup = radioGroup;
        this.clickedId = clickedId;
    }

    @Override
    public void onClickAborted() {
        // An aborted click changes nothing else, so the buttons are re-synced from the owner's
        // state.
        banner.owner.checkSelectedOption(firstButton, secondButton);
    }

    @Override
    public void onSingleClicked() {
        // While the search-walking dialog is pending, clicks are ignored completely: no log, no
        // mode change and no search.
        if (null != banner.owner.pendingDialog &&
                (MultiModalFragment.DialogAction.ONS_DIALOG_SEARCH_WALKING == banner.owner.pendingDialog)) {
            return;
        }

        RadioButton button = radioGroup.findViewById(clickedId);
        String content = button.getText().toString();
        // The operation log is sent only when the button has text and a result is selected.
        if (!content.isEmpty()) {
            if (banner.owner.selectedResult != null) {
                Bundle bundle = new LogBuilder()
                        .putRoutePoints(banner.owner.selectedResult.getRouteInfo(), true)
                        .putString("content_type", "移動手段")
                        .putString("item_id", content)
                        .getBundle();
                banner.owner.sendOperationLog("select_content", bundle);
            }
        }
        // First button: mode 5 while the edit state is AVAILABLE or SAVING, otherwise mode 1.
        if ((clickedId == firstButton.getId())) {
            if (MultiModalFragment.BannerState.AVAILABLE == banner.owner.editState
                    || MultiModalFragment.BannerState.SAVING == banner.owner.editState) {
                banner.owner.routeSearchSettings.searchType = 5;
            } else {
                banner.owner.routeSearchSettings.searchType = 1;
            }
            // A pending change-transportation or search-walking dialog is cleared here. The click
            // then ends with the mode stored but not applied, and no search is started.
            if (null != banner.owner.pendingDialog &&
                    (MultiModalFragment.DialogAction.ONS_DIALOG_CHANGE_TRANSPORTATION == banner.owner.pendingDialog
                            || MultiModalFragment.DialogAction.ONS_DIALOG_SEARCH_WALKING == banner.owner.pendingDialog)) {
                banner.owner.pendingDialog = null;
                return;
            }

        } else if (clickedId == secondButton.getId()) {
            if (null == banner.owner.selectedResult
                    || null == banner.owner.selectedResult.getRouteInfo()) {
                HmiLog.logError("MultiModalFragment", "mSelectedResult, mSelectedResult.getRouteInfo() are null at onCheckedChanged");
            } else {
                RouteProcess routeProcess = banner.owner.selectedResult.getRouteInfo().getRouteProcess();
                if (null != routeProcess) {
                    Distance distance = routeProcess.getDistance();
                    // walking is not offered for routes of 50 km or more
                    if (50000.0F <= distance.getMValue() && Unit.METER == distance.getMUnit()) {
                        banner.owner.showSearchWalkingDialog();
                        // Puts the check back on the first button so the group does not stay on
                        // the refused choice.
                        firstButton.setChecked(true);
                        return;
                    }
                } else {
                    HmiLog.logError("MultiModalFragment", "routeProcess is null at onCheckedChanged");
                }
            }
            // During an edit (AVAILABLE or SAVING), a switch asks for confirmation through a
            // dialog instead of applying mode 2.
            if (MultiModalFragment.BannerState.AVAILABLE == banner.owner.editState
                    || MultiModalFragment.BannerState.SAVING == banner.owner.editState) {
                banner.owner.showChangeTransportationDialog();
                return;
            } else {
                banner.owner.routeSearchSettings.searchType = 2;
            }
        } else {
            // Any other id falls back to mode 1.
            banner.owner.routeSearchSettings.searchType = 1;
        }

        // The mode is applied before the view state is rebuilt and the routes are searched.
        // Without a context it is not applied, but the search still runs.
        Context context = banner.owner.getContext();
        if (null != context) {
            banner.owner.routeSearchSettings.persist(context);
        } else {
            HmiLog.logError("MultiModalFragment", "context is null at onCheckedChanged");
        }

        banner.owner.costOrderChanged = true;
        banner.owner.createViewState();

        banner.owner.startSearchRoutes();
    }
}
