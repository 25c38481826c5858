/*
 * Handles a single click on a search category item, acting only when the owning fragment allows
 * category clicks and otherwise just logging the skip. The category id picks the action. For -9999
 * it opens the detail of the saved home point after sending a select_content operation log, and
 * does nothing when no home point is stored. For 4002 it searches with a substitute EV category
 * item, and for any other id it searches with the clicked item as is.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;
import android.os.Bundle;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.FavoritePointManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.MemoryPoint;

class CategoryClickListener implements SingleClickDetector.OnSingleClickListener {
    final SearchFragment.CategoryAdapter categoryAdapter;
    final SearchFragment.CategoryItem item;
    CategoryClickListener(SearchFragment.CategoryAdapter adapter, SearchFragment.CategoryItem categoryItem) {
        super();
        this.categoryAdapter = adapter;
        this.item = categoryItem;
    }

    @Override
    public void onSingleClicked() {
        if (this.categoryAdapter.searchFragment.canClickCategory()) {
            HmiLog.d("SearchFragment", "mId:" + this.item.categoryId);
            long id = this.item.categoryId;
            if ((long)-9999 == id) {
                MemoryPoint homePoint = FavoritePointManager.getHomePoint();
                if (homePoint != null) {
                    this.categoryAdapter.searchFragment.searchView.clearFocus();
                    Bundle bundle = (new LogBuilder())
                            .put("content_type", "\u691c\u7d22")
                            .put("item_id", "\u30ab\u30c6\u30b4\u30ea\u691c\u7d22")
                            .put("category_type", "\u81ea\u5b85").build();
                    this.categoryAdapter.searchFragment.sendOperationLog("select_content", bundle);
                    this.categoryAdapter.searchFragment.openFavoriteDetail(homePoint);
                }
            } else if (4002L == id) {
                // The replacement item takes its id from getEvCategoryId and its own text and icon
                // resources, so the search request does not carry id 4002.
                SearchFragment.CategoryItem evItem = new SearchFragment.CategoryItem(SearchFragment.getEvCategoryId(), R.string.navi_hmi_category_ev_for_sdl, R.mipmap.nav_hmi_category_ev_btn_for_sdl);
                this.categoryAdapter.searchFragment.requestCategorySearch(evItem);
            } else {
                this.categoryAdapter.searchFragment.requestCategorySearch(this.item);
            }
        } else {
            HmiLog.d("SearchFragment", "onClick event is skipped at CategoryIconRecyclerAdapter#onClick");
        }

    }
}
