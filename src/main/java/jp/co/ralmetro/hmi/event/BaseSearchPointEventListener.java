/*
 * Gives each search callback overridden here an empty body, so a concrete listener overrides only
 * the results it needs and silently ignores the rest.
 */
package jp.co.ralmetro.hmi.event;

import java.util.ArrayList;

import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchPointEventListener;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SearchSuggestion;

/**
 * 検索処理結果を受け取るイベントリスナーの基底クラス。
 */
public abstract class BaseSearchPointEventListener extends SearchPointEventListener {
    final static String TAG = "jp.co.ralmetro.hmi.even.BassEventHandler#BaseSearchPointEventListener";

    /**
     * Suggestion results, like every event below, are dropped unless a subclass overrides the
     * method.
     */
    @Override
    public void onSearchSuggestionResult(int requestID, ArrayList<SearchSuggestion> suggestions){ }
    @Override
    public void onSearchResult(int requestID, ArrayList<SearchResult> results){ }
    @Override
    public void onOnlineTextSearchEnabled(boolean enabled){ }
    @Override
    public void onGetServiceInfoFinished(int requestID, int result, FacilityInfo info){ }
    @Override
    public void onGetExtraInfoFinished(int requestID, int result, DataSet data){ }
    @Override
    public void onSearchPointFinished(int requestID, int result, int serviceId, PointOfInterest poi){ }
    @Override
    public void onGetDetailInfoFinished(int requestID, int result, FacilityInfo info){ }
    @Override
    public void onCancelSearchPointsFinished(int requestID, int result){ }
    @Override
    public void onCloseSearchPointsFinished(int requestID, int result){ }
    /**
     * Also carries the search string and whether a description is available; a subclass must
     * override this to receive the result list.
     */
    @Override
    public void onSearchPointsFinished(int requestID, SearchPointsError error, String searchString, ArrayList<SearchResult> results, boolean isDescriptionAvailable){ }
}
