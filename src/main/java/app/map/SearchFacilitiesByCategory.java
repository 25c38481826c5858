/*
 * Builds a nearby facility search for the EV category and sends it to the navigation engine
 * through NaviEventManager. Each constructor creates a FacilitySearchCondition and sets its
 * centre, either from a route start point or from a given coordinate. search then notifies the
 * listener set by setListener and submits the request. A null start or coordinate is only logged
 * and leaves the condition without a centre. A failed create makes search return -1.
 */
package app.map;



import jp.co.ralmetro.hmi.common.RequestSearchFacilitiesByCategory;
import jp.co.ralmetro.hmi.common.SearchFacilitiesByCategoryListener;
import java.util.ArrayList;

import app.audio.NaviEventManager;
import app.log.Logger;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.RoutePointInfo;

/**
 * 周辺施設検索
 */
public class SearchFacilitiesByCategory implements RequestSearchFacilitiesByCategory {
      private FacilitySearchCondition condition = null;
    private ArrayList requestIds = new ArrayList();
    private SearchFacilitiesByCategoryListener listener = null;
    /**
     * コンストラクタ
     * @param start スタートポイント
     */
    public SearchFacilitiesByCategory(RoutePointInfo start) {
          condition = FacilitySearchCondition.create();
        if(condition != null) {
            if ( null != start) {
                // A start point whose latitude and longitude are both exactly 0.0 is treated as an
                // unset place, so the current position is used instead. A point with only one of
                // them at 0.0 is used as given.
                if ((0.0 == start.getPoi().getCoordinates().getLatitude())
                        && (0.0 == start.getPoi().getCoordinates().getLongitude())) {
                    // 場所未定の場合、現在地で周辺検索
                    final CurrentPositionInfo currentPositionInfo = NaviEventManager.getInstance().getCurrentPositionInfo();
                    // If the engine has no current position, the centre stays unset and only an
                    // error is logged. The request is still built and can still be sent.
                    if ( null != currentPositionInfo ) {
                        condition.setGeoCoordinates(currentPositionInfo.getGeoCoordinates());
                    } else {
                        Logger.error("SearchFacilitiesByCategory", "currentPositionInfo is null at constructor");
                    }
                } else {
                    condition.setGeoCoordinates(start.getPoi().getCoordinates());
                }
            } else {
                Logger.error("SearchFacilitiesByCategory", "startPoint is null at constructor");
            }
            // The category id is added even when no centre was set, so search still submits a
            // request in that case.
            requestIds.add(SearchFragment.getEvCategoryId());
        } else {
          Logger.error("SearchFacilitiesByCategory", "condition is null at constructor");
        }
    }
    /**
     * コンストラクタ
     * @param coord 位置座標
     */
    public SearchFacilitiesByCategory(GeoCoordinates coord) {
          condition = FacilitySearchCondition.create();
        if(condition != null) {
            // A null coordinate is logged and leaves the condition without a centre. The
            // constructor carries on rather than failing.
            if ( null != coord) {
                condition.setGeoCoordinates(coord);
            } else {
                Logger.error("SearchFacilitiesByCategory", "currentPositionInfo is null at constructor");
            }
            requestIds.add(SearchFragment.getEvCategoryId());
        } else {
          Logger.error("SearchFacilitiesByCategory", "condition is null at constructor");
        }
    }

    /**
     * 検索開始リスナーを設定する
     *
     * @param listener リスナー
     */
    @Override
    public void setListener(SearchFacilitiesByCategoryListener listener) {
        this.listener = listener;
    }

    /**
     * ナビへ周辺施設検索リクエストを投げる
     *
     * @return リクエストID 失敗時-1
     */
            @Override
    public int search(){
        // Only the condition is checked. A missing listener is logged but does not stop the
        // request.
        if (null != condition) {
            if (null != listener) {
                listener.onRequestSearchStarted();
            } else {
                Logger.error("SearchFacilitiesByCategory", "mListener is null at search");
            }
            // No route is involved here, unlike the along-route search. The condition and the
            // category id list alone define the request, and the engine's id is returned
            // unchanged.
            final int requestId = NaviEventManager.getInstance().searchFacilities(requestIds, condition);
            return requestId;
        } else {
            Logger.error("SearchFacilitiesByCategory", "condition is null at search");
        }
        return -1;
    }
}
