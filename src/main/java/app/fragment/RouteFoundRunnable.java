/*
 * Handles one route result of a MultiModalFragment search on the UI thread, posted by
 * RouteSearchListener. A result whose request code doesn't match departRoute's request id is
 * logged and ignored. A result with code 0 becomes a RouteSummary numbered by the listener's
 * nextIndex and is appended to routeSummaries. It may also be shown, and it may set sort
 * parameters when the search condition's cost model matches the cost model table. Any other result
 * code is added to failedResultCodes for RoutesFinishedRunnable. For a matching request,
 * searchCondition is cleared at the end, so later results of the same search skip cost-model
 * matching unless a new condition is set.
 */
package app.fragment;

import android.content.Context;

import app.audio.NaviEventManager;
import app.log.Logger;
import app.map.RouteSearchSetting;
import app.map.RouteSummary;

import java.util.Hashtable;

import jp.co.ralmetro.navi.CarRouteSectionCondition;
import jp.co.ralmetro.navi.CarRouteViaPoint;
import jp.co.ralmetro.navi.MultiRouteSectionCondition;
import jp.co.ralmetro.navi.MultiRouteViaPoint;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SearchCarRoutesCondition;
import jp.co.ralmetro.navi.SearchCarRoutesConditionForMultiSection;
import jp.co.ralmetro.navi.SearchMultiRoutesCondition;
import jp.co.ralmetro.navi.SearchMultiRoutesConditionForMultiSection;

class RouteFoundRunnable implements Runnable {
    final RouteSearchListener listener;
    final int requestCode;
    final int resultCode;
    final RouteInfo routeInfo;
    RouteFoundRunnable(RouteSearchListener listener, int requestCode,
                       int resultCode, RouteInfo routeInfo)
    {
        this.listener = listener;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.routeInfo = routeInfo;
    }

    @Override
    public void run() {
        // Stale results are dropped here, including every result that arrives while departRoute is
        // null.
        if((listener.fragment.departRoute==null) ||
                (listener.fragment.departRoute.getRequestId().intValue() != requestCode)) {
            // 不正なRequestCode(なにもしない)
            Logger.error("MultiModalFragment",
                    "INVALID RequestCode at onSearchRouteFinished " +
                            "CurrentRequest:" +
                            ((listener.fragment.departRoute==null)?
                                    "NULL":listener.fragment.departRoute.getRequestId()) +
                            " requestCode:" + requestCode);
        } else {
            // A code of 0 with null routeSummaries goes to the failure branch, and 0 is then
            // recorded as a failed code.
            if((resultCode == 0) && (listener.fragment.routeSummaries != null)) {
                Context context = listener.fragment.getContext();
                if(context != null) {
                    if (listener.fragment.searchCondition != null) {
                        // For the single-section conditions, model is the first entry of the cost
                        // model list. For the multi-section conditions, it comes from the first
                        // via point's section condition, and it stays null when that section
                        // condition is null.
                        Enum model = null;
                        if (listener.fragment.searchCondition instanceof SearchCarRoutesCondition) {
                            SearchCarRoutesCondition condition =
                                    ((SearchCarRoutesCondition) listener.fragment.searchCondition);
                            model = (Enum) condition.getCostModelList().get(0);
                        } else if (listener.fragment.searchCondition instanceof SearchCarRoutesConditionForMultiSection) {
                            SearchCarRoutesConditionForMultiSection condition =
                                    ((SearchCarRoutesConditionForMultiSection) listener.fragment.searchCondition);
                            CarRouteViaPoint viaPoint = (CarRouteViaPoint) condition.getViaPoints().get(0);
                            CarRouteSectionCondition sectionCondition = viaPoint.getCarRoutsSectionCondition();
                            if (sectionCondition != null) {
                                model = sectionCondition.getCostModel();
                            }
                        } else if (listener.fragment.searchCondition instanceof SearchMultiRoutesCondition) {
                            SearchMultiRoutesCondition condition =
                                    ((SearchMultiRoutesCondition) listener.fragment.searchCondition);
                            model = (Enum) condition.getCostModelList().get(0);
                        } else if (listener.fragment.searchCondition instanceof SearchMultiRoutesConditionForMultiSection) {
                            SearchMultiRoutesConditionForMultiSection condition =
                                    ((SearchMultiRoutesConditionForMultiSection) listener.fragment.searchCondition);
                            MultiRouteViaPoint viaPoint = (MultiRouteViaPoint) condition.getViaPoints().get(0);
                            MultiRouteSectionCondition sectionCondition = viaPoint.getMultiRoutsSectionCondition();
                            if (sectionCondition != null) {
                                model = sectionCondition.getCostModel();
                            }
                        }
                        if (model != null) {
                            int count = RouteSearchSetting.getCostModelTable().getCostModels().size();
                            for (int i = 0; i < count; i++) {
                                // Compares by identity against the table's entries. On a match,
                                // the summary takes the table position as its number, sortParams
                                // records that position, and selectedIndex is reset to 0. For
                                // example, a match at index 2 numbers this summary 2, and the next
                                // result gets 3.
                                if (model == RouteSearchSetting.getCostModelTable().getCostModels().get(i)) {
                                    listener.nextIndex = i;
                                    listener.sortParams = new Hashtable<>();
                                    listener.sortParams.put("is_need_sort_cost_model", Boolean.TRUE);
                                    listener.sortParams.put("cost_model_index", i);

                                    listener.fragment.searchSetting.selectedIndex = 0;
                                    break;
                                }
                            }
                        }
                    }

                    // A negative nextIndex means no number has been assigned yet, since the
                    // listener starts at -1 and resets after each search. The fallback is
                    // selectedIndex clamped at 0, so -1 becomes 0 and 2 stays 2. A searchType of 1
                    // with no via points forces the value to 0.
                    if (listener.nextIndex < 0) {
                        listener.nextIndex = Math.max(listener.fragment.searchSetting.selectedIndex, 0);

                        if ((listener.fragment.searchSetting.searchType == 1) &&
                                (listener.fragment.searchSetting.viaPoints.size() <= 0)) {
                            listener.nextIndex = 0;
                        }
                    }
                    // The summary is built with the current number, and then the counter moves on
                    // for the next result of the same search.
                    RouteSummary summary = new RouteSummary(context, routeInfo,
                            listener.fragment.searchSetting, listener.fragment.departRoute, listener.nextIndex);
                    listener.fragment.routeSummaries.add(summary);
                    listener.nextIndex++;
                } else {
                    Logger.error("MultiModalFragment", "context is null");
                }
                // Without a search condition, with searchType 1, no via points and a positive
                // selectedIndex, only the summary at the selected position is shown. With
                // selectedIndex 2, that is the third summary added. In all other cases the first
                // summary added is shown at index 0.
                if ((listener.fragment.searchCondition == null) &&
                        (listener.fragment.searchSetting.searchType == 1) &&
                        (listener.fragment.searchSetting.viaPoints.size() <= 0) &&
                        (listener.fragment.searchSetting.selectedIndex > 0)) {
                    if (listener.fragment.routeSummaries.size() ==
                            (listener.fragment.searchSetting.selectedIndex + 1)) {
                        listener.fragment.showRouteInfoAt(routeInfo,
                                listener.fragment.searchSetting.selectedIndex);
                    }
                } else if (listener.fragment.routeSummaries.size() == 1) {
                    listener.fragment.showRouteInfoAt(routeInfo, 0);
                }
                // sortParams is set only by a cost-model match, in this run or an earlier run of
                // the same search before the listener reset it.
                Boolean isNeedShowCostModelFoundMessage = false;
                if (listener.sortParams != null) {
                    if (listener.sortParams.get("is_need_sort_cost_model") != null) {
                        isNeedShowCostModelFoundMessage = (Boolean) (listener.sortParams.get("is_need_sort_cost_model"));
                    }
                } else {
                    isNeedShowCostModelFoundMessage = false;
                }
                if (isNeedShowCostModelFoundMessage) {
                    // The routes are re-sorted only when the matched cost model or the model at
                    // index 0 is selected in costModelList.
                    int costModelIndex = (int) (listener.sortParams.get("cost_model_index"));
                    if (listener.fragment.costModelList.getCostModelAt(costModelIndex).isSelected() ||
                            listener.fragment.costModelList.getCostModelAt(0).isSelected()) {
                        listener.fragment.sortCostModelRoutes(costModelIndex, 0, false);
                        listener.fragment.costModelAdapter.notifyDataSetChanged();
                    }
                }
                // Runs for every result with code 0, even when a missing context meant no summary
                // was added.
                listener.fragment.attachRouteInfoFragment.refresh();
                NaviEventManager.getInstance().onRouteFound(routeInfo);
            } else {
                Logger.error("MultiModalFragment",
                        "search route failed at onSearchRouteFinished " +
                                "resultCode:" + resultCode);
                listener.fragment.failedResultCodes.add(resultCode);
            }
            // Cleared here so later results don't repeat the cost-model match. The listener clears
            // it on its own early-return paths too.
            if (listener.fragment.searchCondition != null) {
                listener.fragment.searchCondition = null;
            }
        }
    }
}
