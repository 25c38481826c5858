package app.navi;

import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import android.os.Bundle;

import app.log.AnalyticsBundleBuilder;
import app.log.Logger;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import app.map.FavoritePointManager2;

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
        // When canClickCategory() is false the click is only logged and nothing is searched.
        if (this.categoryAdapter.searchFragment.canClickCategory()) {
            Logger.debug("SearchFragment", "mId:" + this.item.id);
            long id = this.item.id;
            // Id -9999 opens the home point's favorite detail instead of running a category
            // search.
            if ((long)-9999 == id) {
                MemoryPoint homePoint = FavoritePointManager2.getHomePoint();
                // With no home point stored, the click does nothing and logs no event.
                if (homePoint != null) {
                    this.categoryAdapter.searchFragment.searchView.clearFocus();
                    Bundle bundle = (new AnalyticsBundleBuilder())
                            .putEntry("content_type", "\u691c\u7d22")
                            .putEntry("item_id", "\u30ab\u30c6\u30b4\u30ea\u691c\u7d22")
                            .putEntry("category_type", "\u81ea\u5b85").getBundle();
                    this.categoryAdapter.searchFragment.logEvent("select_content", bundle);
                    this.categoryAdapter.searchFragment.showFavoriteDetail(homePoint);
                }
            } else if (4002L == id) {
                // For id 4002 a new item built from getEvCategoryId() is searched, not the clicked
                // item.
                SearchFragment.CategoryItem evItem = new SearchFragment.CategoryItem(SearchFragment.getEvCategoryId(), R.string.navi_hmi_category_ev_for_sdl, R.mipmap.nav_hmi_category_ev_btn_for_sdl);
                this.categoryAdapter.searchFragment.requestCategorySearch(evItem);
            } else {
                this.categoryAdapter.searchFragment.requestCategorySearch(this.item);
            }
        } else {
            Logger.debug("SearchFragment", "onClick event is skipped at CategoryIconRecyclerAdapter#onClick");
        }

    }
}
