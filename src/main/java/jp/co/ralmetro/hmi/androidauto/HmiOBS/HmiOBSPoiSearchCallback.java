package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import java.util.ArrayList;

/*! 兴趣点搜索回调 */
public abstract class HmiOBSPoiSearchCallback {
    /**
     * 返回搜索结果。
     */
    public abstract void onSearchResultObs(HmiOBSResult result, ArrayList<PoiSearchResult> poiResult);

    /**
     * 返回搜索建议结果。
     */
    public abstract void onSuggestionResult(HmiOBSResult result, ArrayList<PoiSearchResult> poiResult);
}
