/*
 * Handles a confirmed tap on one row of the cost model list. It reads the row's model from the
 * owning fragment's costModelList. It then either scrolls back to the current selection, switches
 * to a result already on hand, or records the new selection and starts a fresh route search. All
 * of this state lives on adapter.owner.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CarCostModel;

class CostModelClickListener implements SingleClickDetector.OnSingleClickWithAbortListener {

    @NonNull
    final MultiModalFragment.CostModelSelectionAdapter adapter;
    @NonNull
    final RecyclerView.ViewHolder holder;

    CostModelClickListener(@NonNull MultiModalFragment.CostModelSelectionAdapter adapter,
                           @NonNull RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }


    @Override
    public void onClickAborted() {
        HmiLog.logDebug("MultiModalFragment", "onClickAborted");
    }
    @Override
    public void onSingleClicked() {
        // The position is read at tap time, not at bind time, so a row that has moved since
        // binding still maps to the right list item. NO_POSITION means the holder has no current
        // adapter position, and the tap is dropped.
        int adapterPosition = holder.getAdapterPosition();
        if (RecyclerView.NO_POSITION == adapterPosition) {
            HmiLog.logError("MultiModalFragment", "Selected cost model is invalid");
            HmiLog.traceOut();
            return;
        }

        CarCostModel newModelToSelect = adapter.owner.costModelList.getItem(adapterPosition).model;

        RouteSummary result = adapter.owner.selectedResult;
        // Tapping the model that the shown result already uses starts no search; the list is only
        // scrolled back to the selected group.
        if (null != result && result.getCostModel() == newModelToSelect) {
            adapter.owner.scrollToSelectedCostModelGroup(true);
            HmiLog.traceOut();
            return;
        }
        // bevBannerDismissed is reset for every real change of model, before either branch below
        // runs.
        adapter.owner.bevBannerDismissed = false;

        // The row position is stored before the path is chosen, so the reuse branch and the
        // new-search branch both see the new selection.
        adapter.owner.routeSearchSettings.selectedIndex = adapterPosition;

        int index = adapter.owner.indexOfCostModel(newModelToSelect);
        // The existing result is reused only when mode is 1, routeSearchSettings has no items and the model
        // is found among the current results. Otherwise the cost order is marked changed and the
        // routes are searched again.
        if (1 == adapter.owner.routeSearchSettings.searchType && 0 == adapter.owner.routeSearchSettings.viaPoints.size() && 0 <= index) {
            adapter.owner.selectCostModel(index);
            adapter.owner.scrollToSelectedCostModelGroup(true);

        } else {
            adapter.owner.costOrderChanged = true;
            adapter.owner.startSearchRoutes();
        }

    }
}
