/*
 * Requests an along-the-route facility search for the EV category over the route held by a
 * RouteSummary. A constructor builds the search condition once with starting point 0 and a section
 * length that is either fixed or derived from a distance. search then notifies the listener and
 * passes the category ids, the condition and the route info to EventManager. It returns
 * EventManager's result, or -1 when the condition, summary or route info is missing.
 */
package jp.co.ralmetro.hmi.common;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.AlongTheRouteStartingBaseType;
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.RouteInfo;

public class FacilityAlongRouteSearch implements RequestSearchFacilitiesByCategory {

  /**
   * Category ids sent with each request; it holds only the EV category id, and stays empty when
   * the condition could not be created.
   */
  private ArrayList requestIds = new ArrayList();
  private FacilityAlongTheRouteSearchCondition condition = null;
  private RouteSummary routeSummary = null;
  private SearchFacilitiesByCategoryListener listener =null;

  public FacilityAlongRouteSearch(RouteSummary routeSummary) {
    condition = FacilityAlongTheRouteSearchCondition.create();
    if (condition != null) {
      condition.setStartingPoint(0);
      // Fixed section length of 100000; the distance-based constructor computes its own.
      condition.setSectionLength(100000);
      condition.setStartingBaseType(AlongTheRouteStartingBaseType.CURRENTPOSITION);
      requestIds.add(SearchFragment.getEvCategoryId());
      this.routeSummary = routeSummary;
    } else {
      HmiLog.logError("SearchFacilitiesByCategory", "condition is null at constructor");
    }
  }

  /**
   * Unlike the other constructor, this one does not set the starting base type.
   */
  public FacilityAlongRouteSearch(float originDistance, RouteSummary routeSummary) {
    condition = FacilityAlongTheRouteSearchCondition.create();
    if (condition != null) {
      condition.setStartingPoint(0);
      // 区間長は元の距離(km)の75%をメートルに換算したもの（最小1）
      float sectoinDistance = originDistance * 0.75f * 1000.0f;
      // The cast truncates, and results of 1 or less become 1. Example: originDistance 2.5 gives
      // 2.5*0.75*1000 = 1875; originDistance 0.001 gives 0.75, so the length is 1.
      condition.setSectionLength(sectoinDistance > 1f? (int ) sectoinDistance:1);
      requestIds.add(SearchFragment.getEvCategoryId());
      this.routeSummary = routeSummary;
    } else {
      HmiLog.logError("SearchFacilitiesByCategory", "condition is null at constructor");
    }
  }

  @Override
  public int search() {
    // Stays -1 whenever a precondition fails and no request is sent.
    int result = -1;

    if (condition != null) {

      if(routeSummary != null) {
        RouteInfo routeInfo = routeSummary.getRouteInfo();
        if (routeInfo != null) {
          if(listener != null){
            // Start is signalled before the request is made; a missing listener is only logged and
            // does not stop the request.
            listener.onRequestSearchStarted();
          }else{
            HmiLog.logError("SearchFacilitiesByCategory", "mListener is null at search");
          }
          result = EventManager.getInstance().requestSearchFacilitiesByCategoryListAlongTheRoute(requestIds, condition, routeInfo);
        } else {
          HmiLog.logError("SearchFacilitiesByCategory", "routeInfo is null at search");
        }
      }else{
        HmiLog.logError("SearchFacilitiesByCategory", "mSelectedResult is null at search");
      }

    } else {
      HmiLog.logError("SearchFacilitiesByCategory", "mCondition is null at search");
    }

    return result;
  }

  @Override
  public void setSearchFacilitiesByCategoryListener(SearchFacilitiesByCategoryListener listener) {
    this.listener = listener;
  }
}
