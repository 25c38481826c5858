/*
 * Loads the map's POI category tree, keeps only the top category named ジャンルセット, and restores each
 * sub-category's visibility from saved settings. update pushes these visibilities to the
 * navigation layer and hides sub-categories named 充電施設 while the route flag is set. It then
 * records itself as the current set, so restorePrevious can apply it again later. release drops
 * both that record and the category list.
 */
package app.map;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.audio.NaviEventManager;
import app.log.Logger;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.PoiCategoryAndName;
import jp.co.ralmetro.navi.Visibility;

public class PoiCategories {
    private ArrayList<PoiCategoryAndName> categories;
    private final WeakReference contextRef;
    public static final String TAG = "j.w";

    /**
     * Static store for the set last applied by update. clear nulls both it and the holder
     * instance, and getInstance recreates the instance lazily.
     */
    protected static class PoiCategoriesHolder {
        private static PoiCategoriesHolder INSTANCE = new PoiCategoriesHolder();
        private static final Object LOCK = new Object();
        private static PoiCategories current;

        public static void clear() {
            synchronized (LOCK) {
                current = null;
                INSTANCE = null;
            }
        }

        private static void setCurrent(PoiCategories categories) {
            PoiCategoriesHolder.current = categories;
        }

        public static PoiCategoriesHolder getInstance() {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new PoiCategoriesHolder();
                }
            }

            return INSTANCE;
        }

        private PoiCategoriesHolder() {
            super();
        }
    }

    /**
     * Read-only view of one top-level category, exposing its name and its sub-categories.
     */
    public static class PoiCategoryItem {
        private PoiCategoryAndName category;
        public final String TAG;

        public String getName() {
            return this.category.getName();
        }

        public ArrayList getSubCategories() {
            ArrayList list = this.category.getSubPoiCategories();
            Logger.debug(this.TAG, "getSubPoiCategories subPoiCategorys:"+list);
            return list;
        }

        private PoiCategoryItem(PoiCategoryAndName category) {
            super();
            this.TAG = PoiCategories.TAG + "#POICategoryItem";
            this.category = category;
        }
    }

    private PoiCategories(Context context, ArrayList availableCategories) {
        super();
        this.contextRef = new WeakReference(context);
        this.categories = new ArrayList<>();
        // Only the first match is kept, so categories holds zero or one entry.
        for(PoiCategoryAndName category: (java.util.ArrayList<jp.co.ralmetro.navi.PoiCategoryAndName>)availableCategories) {
            if(category.getName().equals("ジャンルセット")) {
                this.categories.add(category);
                break;
            }
        }

        // When the saved settings version differs from the category's version, all saved display
        // settings are deleted and the new version is stored, so every sub-category below falls
        // back to invisible.
        if(this.categories.size() != 0) {
            if(SettingsStore.loadPoiCategoryDispSettingVersion(context) != (this.categories.get(0)).getVersion()) {
                SettingsStore.deletePoiCategoryDispSettings(context);
                SettingsStore.savePoiCategoryDispSettingVersion(context, (this.categories.get(0)).getVersion());
            }
        }

        // Top-level categories get UNKNOWN. Each sub-category becomes VISIBLE or INVISIBLE from
        // its saved flag, and INVISIBLE when none is saved.
        for(PoiCategoryAndName category: this.categories) {
            category.setVisibility(Visibility.UNKNOWN);
            for(PoiCategoryAndName cateGroup: category.getSubPoiCategories()) {
                Boolean vibi = SettingsStore.loadPoiCategoryDispSetting(context, cateGroup.getID());
                if(vibi != null)
                    cateGroup.setVisibility((vibi.booleanValue() ? Visibility.VISIBLE : Visibility.INVISIBLE));
                else
                    cateGroup.setVisibility(Visibility.INVISIBLE);
                Logger.debug(TAG, "TYPE:"+category.getID() + " Visibility:"+category.getVisibility());
            }
        }
    }

    /**
     * Logs and returns null when the context is null or no MapController instance is available.
     */
    public static PoiCategories create(Context context) {
        if(context != null) {
            MapController mc = MapController.getInstance();
            if(mc != null) {
                ArrayList poiCategories = mc.getAvailablePoiCategories();
                PoiCategories result = new PoiCategories(context, poiCategories);
                return result;
            }
            Logger.error(TAG, "mapController is null at POICategories");
            return null;
        }
        Logger.error(TAG, "context is null at load");
        return null;
    }

    /**
     * Applies the last set passed through update again, so the route-flag check runs against the
     * current state.
     */
    public static void restorePrevious() {
        if(PoiCategoriesHolder.current != null) {
            PoiCategoriesHolder.current.update();
            return;
        }
        Logger.debug(TAG, "mPreviousUpdating is null at restorePreviousUpdating");
    }

    /**
     * Collects the IDs of visible sub-categories as Long values; after release it returns an empty
     * list.
     */
    public ArrayList getVisibleIds() {
        ArrayList result = new ArrayList();
        if(this.categories != null) {
            for(PoiCategoryAndName category: this.categories) {
                for(PoiCategoryAndName cateGroup: category.getSubPoiCategories()) {
                    if(cateGroup.getVisibility() == Visibility.VISIBLE) {
                        result.add(Long.valueOf(cateGroup.getID()));
                    }
                }
            }
        }

        return result;
    }

    public List getItems() {
        List result = new ArrayList();
        for(PoiCategoryAndName category: this.categories) {
            result.add(new PoiCategoryItem(category));
        }

        return result;
    }

    public int update() {
        // A shallow copy: the sub-category objects are shared with categories, so visibility
        // changes made through it show on this object too.
        ArrayList temp = new ArrayList(this.categories);
        List<PoiCategoryAndName> changed = new ArrayList<>();
        List<Visibility> previous = new ArrayList<>();
        // 充電施設 are hidden while the route flag is set
        if(NaviEventManager.getInstance().isRouteFlagSet()) {
            this.collectByName("充電施設", changed, previous);
            temp = this.setVisibilityByName("充電施設", false);
        }

        if(temp == null) {
            return -1;
        }

        int result = NaviEventManager.getInstance().applyCategories(temp);
        // After the list is applied, the saved visibilities are put back on the shared objects, so
        // hiding charging facilities affects only what was sent and not this object's state.
        for(int i = 0; i < changed.size(); i++) {
            changed.get(i).setVisibility(previous.get(i));
        }
        // Recreates the holder instance if release cleared it, then records this set for
        // restorePrevious.
        PoiCategoriesHolder.getInstance();
        PoiCategoriesHolder.setCurrent(this);
        return result;
    }

    /**
     * Appends matches in traversal order, keeping groups and visibilities index-aligned so update
     * can restore group i to visibility i.
     */
    private void collectByName(String target, List<PoiCategoryAndName> groups, List<Visibility> visibilities) {
        for(PoiCategoryAndName category: this.categories) {
            for(PoiCategoryAndName cateGroup: category.getSubPoiCategories()) {
                if(cateGroup.getName().equals(target)) {
                    groups.add(cateGroup);
                    visibilities.add(cateGroup.getVisibility());
                }
            }
        }
    }

    /**
     * Although it returns a new list, it sets the visibility on the shared sub-category objects,
     * which is why update restores them afterwards.
     */
    private ArrayList setVisibilityByName(String target, boolean visibity) {
        ArrayList temp = new ArrayList(this.categories);
        Iterator category = temp.iterator();
        while(category.hasNext()) {
            Object obj_category = category.next();
            for(Object obj_cate_group: ((PoiCategoryAndName)obj_category).getSubPoiCategories()) {
                if(((PoiCategoryAndName)obj_cate_group).getName().equals(target)) {
                    ((PoiCategoryAndName)obj_cate_group).setVisibility((visibity ? Visibility.VISIBLE : Visibility.INVISIBLE));
                }
            }
        }

        return temp;
    }

    /**
     * Clears the static holder even if it records a different set, then empties and nulls the
     * list.
     */
    public void release() {
        PoiCategoriesHolder.clear();
        if(this.categories != null) {
            this.categories.clear();
            this.categories = null;
        }
    }
}
