/*
 * Lifecycle helper that hides the category and favorite markers and the driving advices on the map
 * for its fragment. The same hiding runs at create, at view creation and when state is saved.
 * ShowFavoriteOverlays, with the same three hooks, turns driving advices back on.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.PoiCategoryManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.LifecycleDispatcher;
import jp.co.ralmetro.navi.PoiCategoryAndName;
import jp.co.ralmetro.navi.Visibility;

public class HideFavoriteOverlays extends LifecycleDispatcher {
    public HideFavoriteOverlays(AbsFragment fragment) {
        super(fragment);
    }

    private void hideFavoritePoints() {
        // A fresh PoiCategoryManager is built on each call. Every sub-category of every category
        // item is set INVISIBLE first, then a single requestUpdate applies them. After that, the
        // favorite markers and driving advices are hidden.
        PoiCategoryManager categoryManager = PoiCategoryManager.create(getFragment().getContext());
        for (PoiCategoryManager.CategoryItem categoryItem : categoryManager.getCategoryItems()) {
            for (PoiCategoryAndName poiCategoryAndName : categoryItem.getSubPoiCategories()) {
                poiCategoryAndName.setVisibility(Visibility.INVISIBLE);
            }
        }
        categoryManager.requestUpdate();
        FavoritePointManager.hideMarkers();
        getFragment().setVisibilityDrivingAdvices(false);
    }

    @Override
    protected void dispatchCreate(@Nullable Bundle savedInstanceState) {
        super.dispatchCreate(savedInstanceState);

        hideFavoritePoints();
    }

    @Override
    protected void dispatchViewCreated(@Nullable Bundle savedInstanceState) {
        super.dispatchViewCreated(savedInstanceState);

        hideFavoritePoints();
    }

    @Override
    protected void dispatchSaveState(@NonNull Bundle outState) {
        super.dispatchSaveState(outState);

        hideFavoritePoints();
    }
}
