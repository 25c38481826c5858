/*
 * Builds an along-route facility search for the EV category and sends it to the navigation engine
 * through NaviEventManager. A constructor fills a FacilityAlongTheRouteSearchCondition and keeps
 * the route. setListener may then set a listener, and search notifies it and submits the request
 * with the route's RouteInfo. If the condition could not be created, or the route or its RouteInfo
 * is null, search logs the cause and returns -1 without sending anything.
 */
package app.map;



import jp.co.ralmetro.hmi.common.RequestSearchFacilitiesByCategory;
import jp.co.ralmetro.hmi.common.SearchFacilitiesByCategoryListener;
import java.util.ArrayList;

import app.audio.NaviEventManager;
import app.log.Logger;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.navi.AlongTheRouteStartingBaseType;
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.RouteInfo;

/**
 * ルート沿い施設検索
 */
public class FacilityAlongRouteSearch implements RequestSearchFacilitiesByCategory {
    private RouteSummary route = null;
    private FacilityAlongTheRouteSearchCondition condition = null;
    private ArrayList requestIds = new ArrayList();
    private SearchFacilitiesByCategoryListener listener = null;

    /**
     * コンストラクター
     * @param route 経路
     */
    public FacilityAlongRouteSearch(float soc, RouteSummary route) {
        condition = FacilityAlongTheRouteSearchCondition.create();
        if(condition != null) {
            condition.setStartingPoint(0);
            // The section length is soc * 0.75 * 1000, truncated to int. For example, soc 40 gives
            // 30000. Results at or below 1, including zero or negative soc, fall back to 1.
            float sectionLength = soc * 0.75F * 1000.0F;
            if (1.0F < sectionLength) {
                condition.setSectionLength((int) sectionLength);
            } else {
                condition.setSectionLength(1);
            }
            // The request list holds a single category id and is filled only when the condition
            // exists. A failed create therefore leaves it empty, and search returns -1 before
            // using it.
            requestIds.add(SearchFragment.getEvCategoryId());
            this.route = route;
        } else{
            Logger.error( "SearchFacilitiesByCategory", "condition is null at constructor");
        }
    }

    /**
     * コンストラクタ
     * @param route ルート
     */
    public FacilityAlongRouteSearch(RouteSummary route) {
        condition = FacilityAlongTheRouteSearchCondition.create();
        if(condition != null) {
            condition.setStartingPoint(0);
            // The section length is fixed at 100 * 1000 = 100000. Unlike the soc-based
            // constructor, this one also sets the starting base to the current position.
            condition.setSectionLength(100 * 1000);
            condition.setStartingBaseType(AlongTheRouteStartingBaseType.CURRENTPOSITION);
            requestIds.add(SearchFragment.getEvCategoryId());
            this.route = route;
        } else{
            Logger.error( "SearchFacilitiesByCategory", "condition is null at constructor");
        }
    }

    /**
     * 検索開始リスナーを設定する
     * @param listener リスナー
     */
    @Override
    public void setListener(SearchFacilitiesByCategoryListener listener) {
        this.listener = listener;
    }

    /**
     * ナビへルート沿い施設検索リクエストを投げる
     * @return リクエストID 失敗時-1
     */
    @Override
    public int search() {
        if (null != condition) {
            if (null != route) {
                final RouteInfo routeInfo = route.getRouteInfo();
                if (null != routeInfo) {
                    if (null != listener) {
                        // The listener hears that the search started before the request is
                        // submitted. A missing listener is only logged and does not stop the
                        // request.
                        listener.onRequestSearchStarted();
                    } else {
                        Logger.error("SearchFacilitiesByCategory", "mListener is null at search");
                    }
                    // The engine's request id is returned unchanged. This path is the only one
                    // that does not return -1.
                    final int requestId = NaviEventManager.getInstance().searchFacilitiesAlongRoute(requestIds, condition, routeInfo);
                    return requestId;
                } else {
                    Logger.error("SearchFacilitiesByCategory", "routeInfo is null at search");
                }
            } else {
                Logger.error("SearchFacilitiesByCategory", "mSelectedResult is null at search");
            }
        } else {
            Logger.error("SearchFacilitiesByCategory", "mCondition is null at search");
        }
        return -1;
    }
}
