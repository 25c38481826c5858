/*
 * Builds two lists of point-of-interest top categories from the map controller: one with every
 * subcategory set invisible, and one where only subcategories whose ids are active in the
 * session's utilities are visible. initPoiCategoriesData() must run before the getters, which
 * return null until then. Each list comes from its own call to getAvailablePoiCategories(), which
 * keeps only top categories whose name equals a fixed literal.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import android.util.Log;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.PoiCategoryAndName;
import jp.co.ralmetro.navi.Visibility;

public class PoiCategoriesData {
    private ArrayList<PoiCategoryAndName> mPoiCategoriesForInvisible;
    private ArrayList<PoiCategoryAndName> mPoiCategoriesForVisible;

    private final static String TAG = "PoiCategoriesData";

    // Returns the available top categories whose name is the genre set.
    private ArrayList<PoiCategoryAndName> getAvailablePoiCategories() {
        HmiLog.traceIn();
        final ArrayList<PoiCategoryAndName> result = new ArrayList<>();
        final MapController mapController = MapController.getInstance();
        // With no map controller the result is an empty list, so both lists end up empty.
        if (mapController != null) {
            Log.d(TAG,"mapController->getAvailablePoiCategories");
            for (PoiCategoryAndName category : mapController.getAvailablePoiCategories()) {
                Log.d(TAG,"Category Name:" + category.getName());
                if(category.getName().equals("ジャンルセット")){
                    result.add(category);
                }
            }
        }
        HmiLog.traceOut();
        return result;
    }
    // Sets the subcategories of all given top categories to invisible.
    private void setPoiCategoriesInvisible(ArrayList<PoiCategoryAndName> poiCategories) {
        HmiLog.traceIn();
        for (PoiCategoryAndName category : poiCategories) {
            ArrayList<PoiCategoryAndName> subCategories = category.getSubPoiCategories();
            for (PoiCategoryAndName subCategory : subCategories) {
                subCategory.setVisibility(Visibility.INVISIBLE);
            }
        }
        HmiLog.traceOut();
    }

    // Sets the first subcategory matching each active category id to visible.
    private void setPoiCategoriesVisible(ArrayList<PoiCategoryAndName> poiCategories) {
        HmiLog.traceIn();
        ArrayList<Long> ids = SessionManager.getInstance().getUtilsForAndroid().getActivePoiCategoryIds();
        // Labelled so that after the first matching subcategory is made visible, the search moves
        // to the next active id; a later subcategory with the same id in another category stays
        // invisible.
        nextId:
        for (Long id : ids) {
            for (PoiCategoryAndName category : poiCategories) {
                Log.d(TAG,"Category Name:" + category.getName());
                ArrayList<PoiCategoryAndName> subCategories = category.getSubPoiCategories();
                for (PoiCategoryAndName subCategory : subCategories) {
                    if(subCategory.getID() == id.longValue()) {
                        Log.d(TAG,"set Visible id:" + id );
                        subCategory.setVisibility(Visibility.VISIBLE);
                        continue nextId;
                    }
                }
            }
        }
        HmiLog.traceOut();
    }

    public ArrayList<PoiCategoryAndName> getPoiCategoriesForInvisible() {
        return mPoiCategoriesForInvisible;
    }

    public ArrayList<PoiCategoryAndName> getPoiCategoriesForVisible() {
        return mPoiCategoriesForVisible;
    }

    public void initPoiCategoriesData() {
    	HmiLog.traceIn();
        mPoiCategoriesForInvisible = getAvailablePoiCategories();
        setPoiCategoriesInvisible(mPoiCategoriesForInvisible);
        mPoiCategoriesForVisible = getAvailablePoiCategories();
        // Hidden before setPoiCategoriesVisible() so that only subcategories matching an active id
        // end up visible, e.g. active ids {5, 9} leave just subcategories 5 and 9 shown; an empty
        // id list leaves all hidden.
        setPoiCategoriesInvisible(mPoiCategoriesForVisible);
        setPoiCategoriesVisible(mPoiCategoriesForVisible);
        Log.d(TAG,"Invisible.size:" + mPoiCategoriesForInvisible.size() + " Visible.size:" + mPoiCategoriesForVisible.size());
        HmiLog.traceOut();
    }
}
