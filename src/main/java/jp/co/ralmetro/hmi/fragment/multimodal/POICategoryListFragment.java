/*
 * Builds a settings screen with one check box for each sub-category the PoiCategoryManager
 * reports, listed under their parent categories in index order. Each box starts from the item's
 * visibility, and each change is written back through setCategoryVisibility.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.PoiCategoryManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;

/**
 * The map's point-of-interest categories (home menu): one check box a category; ticking one shows
 * its icons on the map and the choice is kept.
 */
public class POICategoryListFragment extends AbsFragment {

    @Override
    public String getFragmentName() {
        return "POICategoryListFragment";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflateView(inflater, R.layout.hmiui_poi_category_list, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> onBackButtonClicked());
        LinearLayout list = view.findViewById(R.id.poi_category_list);
        Context context = view.getContext();
        // If create returns null, no boxes are added, and the screen shows only its layout and
        // back button.
        PoiCategoryManager manager = PoiCategoryManager.create(context);
        if (manager != null) {
            // Parents are walked by index and add no box of their own, so parents with 2, 0 and 1
            // sub-categories give 3 boxes.
            for (int parent = 0; parent < manager.getCategoryItems().size(); parent++) {
                for (Object sub : manager.getSubCategoryItems(parent)) {
                    PoiCategoryManager.CategoryItem item = (PoiCategoryManager.CategoryItem) sub;
                    CheckBox box = new CheckBox(context);
                    box.setText(item.getName());
                    // The initial state is set before the listener is attached, so filling the
                    // list never calls setCategoryVisibility.
                    box.setChecked(item.isVisible());
                    // Each box captures its own item, so a change reaches only that category.
                    box.setOnCheckedChangeListener((button, checked) -> manager.setCategoryVisibility(item, checked, true));
                    list.addView(box);
                }
            }
        }
        return view;
    }
}
