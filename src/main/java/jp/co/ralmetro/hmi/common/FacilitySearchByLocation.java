/*
 * Requests a facility search for the EV category around a single location. One constructor takes
 * coordinates from a route point, or from the current position when that point lies at exactly
 * (0,0); the other takes coordinates directly. search notifies the listener, then passes the
 * category ids and the condition to EventManager. It returns EventManager's result, or -1 when no
 * condition could be created.
 */
package jp.co.ralmetro.hmi.common;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.RoutePointInfo;

public class FacilitySearchByLocation implements RequestSearchFacilitiesByCategory {

  /**
   * Gets the EV category id whenever the condition exists, even if no coordinates could be set on
   * it.
   */
  private ArrayList requestIds = new ArrayList();
  private FacilitySearchCondition condition = null;
  private SearchFacilitiesByCategoryListener listener = null;

  public FacilitySearchByLocation(RoutePointInfo routePointInfo) {
    condition = FacilitySearchCondition.create();
    if (condition != null) {
      if (routePointInfo != null) {

        //地点の座標が(0,0)の場合は現在地を検索位置とする
        if( 0.0 == routePointInfo.getPoi().getCoordinates().getLatitude() &&
            0.0 == routePointInfo.getPoi().getCoordinates().getLongitude()){
          // Falls back to the device's current position; if that is unavailable too, the condition
          // is left without coordinates.
          CurrentPositionInfo currentPositionInfo = EventManager.getInstance().getCurrentPosition();
          if(currentPositionInfo != null) {
            condition.setGeoCoordinates(currentPositionInfo.getGeoCoordinates());
          }else{
            HmiLog.logError("SearchFacilitiesByCategory","currentPositionInfo is null at constructor");
          }

        }else{
          condition.setGeoCoordinates(routePointInfo.getPoi().getCoordinates());
        }
      } else {
        HmiLog.logError("SearchFacilitiesByCategory", "startPoint is null at constructor");
      }

      // Added even when the route point was null, so search still sends a request with a condition
      // that has no coordinates.
      requestIds.add(SearchFragment.getEvCategoryId());

    } else {
      HmiLog.logError("SearchFacilitiesByCategory", "condition is null at constructor");
    }
  }

  public FacilitySearchByLocation(GeoCoordinates geoCoordinates ) {
    condition = FacilitySearchCondition.create();
    if (condition != null) {
      if (geoCoordinates != null) {
        // A null argument leaves the condition without coordinates; the category id is still added
        // below.
        condition.setGeoCoordinates(geoCoordinates);
      } else {
        HmiLog.logError("SearchFacilitiesByCategory", "currentPositionInfo is null at constructor");
      }

      requestIds.add(SearchFragment.getEvCategoryId());

    } else {
      HmiLog.logError("SearchFacilitiesByCategory", "condition is null at constructor");
    }
  }

  @Override
  public int search() {
    // Only a missing condition keeps this at -1; a missing listener or missing coordinates still
    // lead to a request.
    int result = -1;
    if(condition != null) {
      if (listener != null){
        // Listener hears about the start before the request goes to EventManager.
        listener.onRequestSearchStarted();
      }else{
        HmiLog.logError("SearchFacilitiesByCategory", "mListener is null at search");
      }
      result = EventManager.getInstance().requestSearchFacilitiesByCategory(requestIds,  condition);
    }else{
      HmiLog.logError("SearchFacilitiesByCategory", "condition is null at search");
    }

    return result;
  }

  @Override
  public void setSearchFacilitiesByCategoryListener(SearchFacilitiesByCategoryListener listener) {
    this.listener = listener;
  }
}
