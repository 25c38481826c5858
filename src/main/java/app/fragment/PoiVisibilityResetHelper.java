/*
 * Lifecycle listener tied to an AbsNaviFragment that hides points of interest on the same three
 * callbacks used for restoring. Each override calls super first, then marks every subcategory of
 * every POI category invisible, writes the categories back, removes the favorite markers and hides
 * the owner's POI layer.
 */
package app.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.FavoritePointManager2;
import app.map.PoiCategories;
import app.navi.fragment.LifecycleDispatcher;
import app.navi.fragment.AbsNaviFragment;

import java.util.ArrayList;

import jp.co.ralmetro.navi.PoiCategoryAndName;
import jp.co.ralmetro.navi.Visibility;

public class PoiVisibilityResetHelper extends LifecycleDispatcher {
    public PoiVisibilityResetHelper(AbsNaviFragment element) {
        super(element);
    }

    private void clearPoiVisibility() {
        final PoiCategories poiCategories = PoiCategories.create(getOwner().getContext());
        for (PoiCategories.PoiCategoryItem item : poiCategories.getItems()) {
            final ArrayList<PoiCategoryAndName> subItem = item.getSubCategories();
            for (PoiCategoryAndName poiCategoryAndName : subItem) {
                poiCategoryAndName.setVisibility(Visibility.INVISIBLE);
            }
        }
        // The categories are written back once, after every subcategory has been set invisible,
        // rather than once per item.
        poiCategories.update();

        // Favorite markers are removed separately, because hiding the categories above does not
        // touch them.
        FavoritePointManager2.removeMarkers();
        getOwner().setPoiLayerVisible(false);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        clearPoiVisibility();
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clearPoiVisibility();
    }

    @Override
    protected void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        clearPoiVisibility();
    }
}
