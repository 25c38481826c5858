/*
 * Finishes a MultiModalFragment route search on the UI thread once the final notice arrives. A
 * stale request code is logged and skipped, but the cover view is still shown again at the end. A
 * result code of -1 reports the failure codes that were collected, and marks the routes as not
 * ready. Any other code marks the routes ready and may reset the selection. It then records which
 * routes tie with or beat their neighbour on time, cost and transport-detail count, and it can
 * open a route dialog. For a matching request, any pending sort index is applied last.
 */
package app.fragment;

import android.content.Context;
import android.view.View;

import app.log.Logger;
import app.map.RouteSummary;
import app.map.SettingsStore;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.CostConditions;
import jp.co.ralmetro.navi.RouteProcess;

class RoutesFinishedRunnable implements Runnable {
    final RouteSearchListener listener;
    final int requestCode;
    final int resultCode;
    RoutesFinishedRunnable(RouteSearchListener listener, int requestCode,
                           int resultCode)
    {
        this.listener = listener;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if ((listener.fragment.departRoute == null) ||
                (listener.fragment.departRoute.getRequestId().intValue() != requestCode)) {
            // 不正なRequestCode(なにもしない)
            Logger.error("MultiModalFragment",
                    "INVALID RequestCode at onSearchRoutesFinished " +
                            "CurrentRequest:" +
                            ((listener.fragment.departRoute == null) ?
                                    "NULL" : listener.fragment.departRoute.getRequestId()) +
                            " requestCode:" + requestCode);
        } else {
            switch (resultCode) {
                case -1:
                { // FAILED
                    Logger.debug("MultiModalFragment", "All routes failed");
                    // Hides progress, reports failedResultCodes, and clears the route info. It
                    // then asks for the banner with false when a view exists.
                    listener.fragment.hideProgress();
                    listener.fragment.handleFailedResults(listener.fragment.failedResultCodes);
                    listener.fragment.routesReady = false;
                    listener.fragment.attachRouteInfoFragment.clear();
                    View view = listener.fragment.getView();
                    if(view != null) {
                        listener.fragment.requestDisplayBevBannerIfNeeded(view, false);
                    } else {
                        Logger.error("MultiModalFragment",
                                "view is null at onSearchRoutesFinished#run#requestDisplayBevBanner");
                    }
                } break;
                default:
                {
                    // The count is read once, so the selection check and the comparison loop both
                    // use the summaries as they were when this run started.
                    int routeSummariesCount = listener.fragment.routeSummaries.size();
                    listener.fragment.routesReady = true;
                    // With code 1 and a selected index past the available summaries, selection
                    // falls back to 0 and the failure message is shown. For example, selectedIndex
                    // 3 with 2 summaries takes this path.
                    if ((1 == resultCode) &&
                            (listener.fragment.searchSetting.selectedIndex >= routeSummariesCount)) {
                        listener.fragment.selectRouteIndex(0);
                        listener.fragment.showErrorMessage(
                                listener.fragment.getString(
                                        R.string.nav_hmi_gpu002_ons_17_search_route_failed_for_sdl));
                    }
                    // Each index list gets 0 appended as its starting candidate. The loop then
                    // walks adjacent pairs: an equal pair adds i+1, and an earlier value larger
                    // than the later one resets the list to just i+1. For times 30, 20, 20 the
                    // list goes from 0 to 1, then to 1 and 2. For times 20, 30 it stays at 0.
                    listener.fragment.timeEqualIndexes.add(0);
                    listener.fragment.costEqualIndexes.add(0);
                    listener.fragment.sizeEqualIndexes.add(0);
                    // 同一評価の経路があるかを確認
                    if (routeSummariesCount > 1) {
                        // 同一評価の経路があるかを確認
                        for (int i = 0; i < (routeSummariesCount - 1); i++) {
                            RouteSummary route1 = listener.fragment.routeSummaries.get(i);
                            RouteSummary route2 = listener.fragment.routeSummaries.get(i + 1);
                            RouteProcess route1Process = route1.getRouteInfo().getRouteProcess();
                            RouteProcess route2Process = route2.getRouteInfo().getRouteProcess();
                            if ((route1Process != null) && (route2Process != null)) {
                                int route1TimeRequired = route1Process.getTimeRequired();
                                int route2TimeRequired = route2Process.getTimeRequired();
                                int route1Cost = 0;
                                int route2Cost = 0;
                                // Both costs stay 0 when no conditions object can be created, so
                                // that pair always counts as equal in cost. Car size is applied
                                // only when a context is available.
                                CostConditions conditions = CostConditions.create();
                                if (conditions != null) {
                                    Context context = listener.fragment.getContext();
                                    if (context != null) {
                                        conditions.setCarSize(SettingsStore.loadCarSizeSetting(context).carSize);
                                    } else {
                                        Logger.debug("MultiModalFragment", "context is null at onSearchRoutesFinished.run");
                                    }
                                    route1Cost = route1Process.getCost(conditions).getValue();
                                    route2Cost = route2Process.getCost(conditions).getValue();
                                } else {
                                    Logger.debug("MultiModalFragment", "conditions is null at onSearchRoutesFinished.run");
                                }
                                // The third criterion compares the number of transport-detail
                                // entries in each route.
                                int route1Size = route1Process.getAllTransportationMeansDetail().size();
                                int route2Size = route2Process.getAllTransportationMeansDetail().size();
                                if (route1TimeRequired == route2TimeRequired) {
                                    listener.fragment.timeEqualIndexes.add((i + 1));
                                }
                                if (route1Cost == route2Cost) {
                                    listener.fragment.costEqualIndexes.add((i + 1));
                                }
                                if (route1Size == route2Size) {
                                    listener.fragment.sizeEqualIndexes.add((i + 1));
                                }
                                if (route1TimeRequired > route2TimeRequired) {
                                    listener.fragment.timeEqualIndexes.clear();
                                    listener.fragment.timeEqualIndexes.add((i + 1));
                                }
                                if (route1Cost > route2Cost) {
                                    listener.fragment.costEqualIndexes.clear();
                                    listener.fragment.costEqualIndexes.add((i + 1));
                                }
                                if (route1Size > route2Size) {
                                    listener.fragment.sizeEqualIndexes.clear();
                                    listener.fragment.sizeEqualIndexes.add((i + 1));
                                }
                            }
                        }
                    }
                    listener.fragment.attachRouteInfoFragment.clear();
                    Context context = listener.fragment.getContext();
                    boolean isExistIpdRoute = false;
                    // The IPD check runs only when there is a context and the never-ask setting is
                    // off. The loop stops at the first summary that is an IPD route.
                    if ((context != null) &&
                            !(SettingsStore.loadDialogNeverAskSetting(context).neverAskStatus) &&
                            (listener.fragment.routeSummaries != null)) {
                        for (RouteSummary routeSummarie : listener.fragment.routeSummaries) {
                            if ((isExistIpdRoute = routeSummarie.isIpdRoute()) == true) {
                                break;
                            }
                        }
                    }
                    if (isExistIpdRoute) {
                        listener.fragment.showRouteDialog();
                    }
                }
            }
            // Applied after either result branch, so a sort asked for during the search takes
            // effect once results are in. It is then cleared.
            if (-1 != listener.fragment.pendingSortIndex) {
                listener.fragment.selectRouteIndex(listener.fragment.pendingSortIndex);
                listener.fragment.pendingSortIndex = -1;
            }
        }
        // Runs for stale request codes too, so the cover is always shown again after a final
        // notice.
        listener.fragment.setCoverViewHidden(false);
    }
}
