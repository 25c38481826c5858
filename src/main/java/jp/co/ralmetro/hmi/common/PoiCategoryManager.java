/*
 * Keeps the map's POI genre set and the shown or hidden state of each subcategory, backed by
 * AppPreferences. create reads the available categories from MapController, and the constructor
 * keeps only the one named "ジャンルセット". It also clears stored settings when the version changed and
 * loads each subcategory's visibility. The screen toggles subcategories through
 * setCategoryVisibility, which enforces a limit of ten visible ones and saves them, and
 * requestUpdate sends the set to EventManager. PreviousUpdateHolder remembers the last manager
 * that sent an update, so restorePreviousUpdating can send it again.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.PoiCategoryAndName;
import jp.co.ralmetro.navi.Visibility;

@SuppressWarnings("ALL")
public class PoiCategoryManager {
    public static final String TAG = "jp.co.ralmetro.hmi.common.t";
    /**
     * Held weakly so the manager does not keep the context alive; saveVisibility saves nothing
     * once the context is gone.
     */
    private final WeakReference contextRef;
    /**
     * Holds at most one top-level category, the genre set, and is null after clear.
     */
    private ArrayList categories;

    private PoiCategoryManager(Context context, ArrayList poiCategories) {
        this.contextRef = new WeakReference(context);

        categories = new ArrayList();
        // Only the first category with that exact name is kept; with none, the list stays empty
        // and no version check or visibility loading happens.
        Iterator itr = poiCategories.iterator();
        while(itr.hasNext()){
            PoiCategoryAndName onePoiCategory = (PoiCategoryAndName) itr.next();
            String name = onePoiCategory.getName();
            if(name.equals("ジャンルセット")){
                categories.add(onePoiCategory);
                break;
            }
        }

        // バージョンの確認
        {
            // Example: a stored version of 3 against a reported version of 4 calls
            // deletePoiCategoryDispSettings and stores 4, all before the visibility loads below.
            if(0 != categories.size()){
                // ジャンルセットの設定バージョンがセットされたバージョンと比較
                long setPoiCategoryVersion = AppPreferences.getPoiCategoryDispVersion(context);
                long poiCategoryVersion = ((PoiCategoryAndName)categories.get(0)).getVersion();
                if(setPoiCategoryVersion != poiCategoryVersion){
                    // バージョン一致しない場合、ジャンル表示設定を削除し、取得したバージョン番号をセット
                    AppPreferences.deletePoiCategoryDispSettings(context);
                    AppPreferences.savePoiCategoryDispVersion(context, poiCategoryVersion);

                }
            }
        }

        // Visibility設定
        itr = categories.iterator();
        while(itr.hasNext()){
            PoiCategoryAndName onePoiCategory = (PoiCategoryAndName) itr.next();
            // The parent itself is set to UNKNOWN, so its CategoryItem reports not visible; only
            // subcategories carry a shown or hidden state.
            onePoiCategory.setVisibility(Visibility.UNKNOWN);

            Iterator subItr = onePoiCategory.getSubPoiCategories().iterator();
            while(subItr.hasNext()){
                PoiCategoryAndName subPoiCategory = (PoiCategoryAndName) subItr.next();
                Boolean bool = AppPreferences.loadPoiCategoryDispSetting(context, subPoiCategory.getID());
                // A subcategory with no saved setting starts hidden.
                if(bool != null){
                    subPoiCategory.setVisibility(bool ? Visibility.VISIBLE: Visibility.INVISIBLE);
                } else {
                    subPoiCategory.setVisibility(Visibility.INVISIBLE);
                }
                HmiLog.logDebug(TAG, "TYPE:" + subPoiCategory.getID() + " Visibility:" + subPoiCategory.getVisibility());
            }
        }
    }

    public static PoiCategoryManager create(Context context){
        PoiCategoryManager poiCategoryManager = null;

        // Returns null when the context or the MapController instance is missing, and logs either
        // case.
        if(context != null) {
            MapController mapController = MapController.getInstance();
            if(mapController != null){
                ArrayList poiCategories = mapController.getAvailablePoiCategories();
                poiCategoryManager = new PoiCategoryManager(context, poiCategories);
            } else {
                HmiLog.logError(TAG, "mapController is null at POICategories");
            }
        } else {
            HmiLog.logError(TAG, "context is null at load");
        }

        return poiCategoryManager;
    }

    /** 表示状態の数(サブカテゴリ合計) */
    private int countVisibleTotal(){
        // Sums countVisible over each parent index; with only the genre set kept, this is the
        // number of its visible subcategories.
        List parentItems = getCategoryItems();
        int countVisible = 0;
        for( int index = 0; index < parentItems.size(); index++ ){
            countVisible += countVisible(index);
        }
        return countVisible;
    }

    public static void restorePreviousUpdating(){
        // 前回の更新要求元が保存できてれば更新要求をやり直す
        if( null != PreviousUpdateHolder.previousUpdating ){
            PreviousUpdateHolder.previousUpdating.requestUpdate();
        } else {
            HmiLog.logDebug(TAG, "mPreviousUpdating is null at restorePreviousUpdating");
        }
    }

    private void saveVisibility(){
        // Writes true for VISIBLE and false for anything else, UNKNOWN included, for every
        // subcategory.
        Context context = (Context) contextRef.get();
        if(null != context) {
            Iterator itr = categories.iterator();
            while(itr.hasNext()){
                PoiCategoryAndName poiCategory = (PoiCategoryAndName) itr.next();
                Iterator subItr = poiCategory.getSubPoiCategories().iterator();
                while(subItr.hasNext()){
                    PoiCategoryAndName poiSubCategory = (PoiCategoryAndName) subItr.next();
                    Boolean bool = poiSubCategory.getVisibility() == Visibility.VISIBLE;
                    AppPreferences.savePoiCategoryDispSetting(context, poiSubCategory.getID(), bool);
                }
            }
        } else {
            HmiLog.logError(TAG, "context is null at save");
        }
    }

    public int countVisible(int parent){
        int visibleCount = 0;
        // Items that are INVISIBLE or UNKNOWN are not counted.
        List items = getSubCategoryItems(parent);
        Iterator itr = items.iterator();
        while(itr.hasNext()){
            CategoryItem item = (CategoryItem) itr.next();
            if(item.isVisible()){
                visibleCount ++;
            }
        }
        return visibleCount;
    }

    public List<CategoryItem> getCategoryItems(){
        // Each call builds new CategoryItem wrappers, so the list is new but the wrapped objects
        // are the manager's own.
        ArrayList<CategoryItem> items = new ArrayList<>();
        Iterator itr = categories.iterator();
        while(itr.hasNext()){
            PoiCategoryAndName poiCategory = (PoiCategoryAndName) itr.next();
            items.add(new CategoryItem(poiCategory));
        }
        return items;
    }

    /**
     * カテゴリー要求更新。
     *
     * @return 更新要求の結果、更新対象が無い時は-1
     */
    public int requestUpdate(){
        // HMIカテゴリデータを更新
        ArrayList newCategories = new ArrayList(categories);
        // Changed subcategories and their earlier visibilities are kept in matching order, so they
        // can be restored index by index after the request.
        ArrayList changedCategories = new ArrayList();
        ArrayList previousVisibilities = new ArrayList();

        // ルート案内中は充電施設を無効にする
        if(EventManager.getInstance().isRouteActive()) {
            // While a route is active, every subcategory named "充電施設" is sent as INVISIBLE. The
            // copied list shares the category objects, so their visibility is put back after the
            // request.
            collectByName("充電施設", changedCategories, previousVisibilities);
            // Hides every subcategory with that name in the shared objects and returns another
            // shallow copy of the list.
            newCategories = setVisibilityByName("充電施設",false);
        }

        if(newCategories == null){
            return -1;
        }

        // カテゴリーを要求更新
        int result = EventManager.getInstance().requestUpdatePOICategories(newCategories);
        // The saved visibilities are put back, so in-memory state and later saves keep the user's
        // choice. Example: a visible 充電施設 goes out as INVISIBLE during a route and is VISIBLE
        // again here.
        for(int index = 0; index < changedCategories.size(); index++){
            ((PoiCategoryAndName) changedCategories.get(index)).setVisibility((Visibility) previousVisibilities.get(index));
        }

        // The manager that sent this request is recorded, so restorePreviousUpdating resends from
        // it.
        PreviousUpdateHolder.getInstance();
        PreviousUpdateHolder.setPreviousUpdating(this);

        return result;
    }

    public ArrayList getVisibleIds(){
        ArrayList ids = new ArrayList();
        // After clear, categories is null and an empty list is returned.
        if(categories != null){
            Iterator itr = categories.iterator();
            while(itr.hasNext()){
                Iterator subItr = ((PoiCategoryAndName) itr.next()).getSubPoiCategories().iterator();
                while(subItr.hasNext()){
                    PoiCategoryAndName poiCategory = (PoiCategoryAndName) subItr.next();
                    if(poiCategory.getVisibility() == Visibility.VISIBLE){
                        ids.add(Long.valueOf(poiCategory.getID()));
                    }
                }
            }
        }
        return ids;
    }

    public List getSubCategoryItems(int parent){
        ArrayList subItems = new ArrayList();
        // parent indexes the kept list, so 0 is the only valid index while the genre set is
        // present; any other index throws IndexOutOfBoundsException.
        PoiCategoryAndName poiCategory = (PoiCategoryAndName) categories.get(parent);
        Iterator itr = poiCategory.getSubPoiCategories().iterator();
        while(itr.hasNext()){
            PoiCategoryAndName subPoiCategory = (PoiCategoryAndName) itr.next();
            subItems.add(new CategoryItem(subPoiCategory));
        }
        return subItems;
    }

    public void clear() {
        // 前回の更新要求元を破棄
        PreviousUpdateHolder.reset();

        // The holder has already been reset, so restorePreviousUpdating no longer resends from any
        // manager; then this manager's categories are dropped.
        if(categories != null){
            categories.clear();
            categories = null;
        }
    }

    public int setCategoryVisibility(CategoryItem categoryItem, boolean visible, boolean setPreference){
        int result = 0;
        if(categoryItem != null){
            HmiLog.logDebug(TAG, "categoryItem name:" + categoryItem.getName() + " visible:" + Boolean.toString(visible) + " setPreference" + Boolean.toString(setPreference));

            // Subcategories are matched by ID. The inner break stops at the first match in each
            // parent, and an ID that matches none changes nothing.
            Iterator itr = categories.iterator();
            while(itr.hasNext()){
                PoiCategoryAndName poiCategory = (PoiCategoryAndName) itr.next();

                Iterator subItr = poiCategory.getSubPoiCategories().iterator();
                while(subItr.hasNext()){
                    PoiCategoryAndName poiSubCategory = (PoiCategoryAndName) subItr.next();
                    if(poiSubCategory.getID() == categoryItem.getId()){
                        poiSubCategory.setVisibility(visible ? Visibility.VISIBLE : Visibility.INVISIBLE);
                        break;
                    }
                }
            }

            // 表示するカテゴリの数が制限値を超えてたらエラーにする
            if(countVisibleTotal() > 10){
                // The new visibility stays in memory even past the limit; -10 only skips the save
                // below. Example: with 10 visible, showing one more gives 11, returns -10 and
                // leaves the preferences unchanged.
                result = -10;
            }
            // Saving happens only when asked and within the limit; showing or hiding 充電施設 also
            // calls setBusy(false) on EventManager.
            if(setPreference && 0 == result){
                if (categoryItem.getName().equals("充電施設")) {
                    EventManager.getInstance().setBusy(false);
                }
                // 設定保存
                saveVisibility();
            }
        } else {
            HmiLog.logError(TAG, "categoryItem is null at setVisibility");
        }

        return result;
    }

    private void collectByName(String name, ArrayList subCategories, ArrayList visibilities){
        // Each subcategory with that exact name is appended with its current visibility, in the
        // same order in both lists.
        Iterator itr = categories.iterator();
        while(itr.hasNext()){
            Iterator subItr = ((PoiCategoryAndName) itr.next()).getSubPoiCategories().iterator();
            while(subItr.hasNext()){
                PoiCategoryAndName poiSubCategory = (PoiCategoryAndName) subItr.next();
                if(poiSubCategory.getName().equals(name)){
                    subCategories.add(poiSubCategory);
                    visibilities.add(poiSubCategory.getVisibility());
                }
            }
        }
    }

    private ArrayList setVisibilityByName(String name, boolean isActive){
        // The copy is shallow: the list is new but holds the same category objects, so the changes
        // made here are also seen through categories.
        ArrayList newCategories = new ArrayList(categories);
        Iterator itr = newCategories.iterator();
        while(itr.hasNext()){
            PoiCategoryAndName poiCategory = (PoiCategoryAndName) itr.next();

            Iterator subItr = poiCategory.getSubPoiCategories().iterator();
            while(subItr.hasNext()){
                PoiCategoryAndName poiSubCategory = (PoiCategoryAndName) subItr.next();
                if(poiSubCategory.getName().equals(name)){
                    poiSubCategory.setVisibility(isActive ? Visibility.VISIBLE : Visibility.INVISIBLE);
                }
            }
        }
        return newCategories;
    }

    /**
     * POIカテゴリ項目
     */
    public static class CategoryItem {
        public final String TAG = PoiCategoryManager.TAG + "#POICategoryItem";
        private PoiCategoryAndName poiCategory;

        private CategoryItem(PoiCategoryAndName poiCategory){
            this.poiCategory = poiCategory;
        }

        public long getId() {
            long id = poiCategory.getID();
            HmiLog.logDebug(TAG, "getID id:" + id);
            return id;
        }

        public String getName() {
            return poiCategory.getName();
        }

        public ArrayList<PoiCategoryAndName> getSubPoiCategories(){
            ArrayList<PoiCategoryAndName> subPoiCategorys = poiCategory.getSubPoiCategories();
            HmiLog.logDebug(TAG, "getSubPoiCategories subPoiCategorys:" + subPoiCategorys);
            return subPoiCategorys;
        }

        public boolean isVisible() {
            // True only for VISIBLE; UNKNOWN, as set on the genre set parent, reads as not
            // visible.
            boolean visibility = poiCategory.getVisibility() == Visibility.VISIBLE;
            HmiLog.logDebug(TAG, "getVisibility visibility:" + Boolean.toString(visibility));
            return visibility;
        }

    }

    // 最後に更新要求したカテゴリ管理を保持しておくホルダー
    protected static class PreviousUpdateHolder{
        /**
         * Created eagerly and recreated by getInstance after reset; previousUpdating is static, so
         * it is shared no matter which instance exists.
         */
        private static PreviousUpdateHolder instance = new PreviousUpdateHolder();
        private static PoiCategoryManager previousUpdating;
        private static final Object lock = new Object();


        private PreviousUpdateHolder(){}

        public static void reset(){
            // Clearing under the lock drops both the remembered manager and the holder instance.
            synchronized (lock){
                previousUpdating = null;
                instance = null;
            }
        }

        public static PreviousUpdateHolder getInstance(){
            synchronized (lock) {
                if (instance == null) {
                    instance = new PreviousUpdateHolder();
                }
            }
            return instance;
        }

        private static void setPreviousUpdating(PoiCategoryManager category){
            previousUpdating = category;
        }

    }

    /** The callers' names for create and requestUpdate. */
    public static PoiCategoryManager getInstance(Context context) {
        // Each call builds a new manager from the map's current categories and saved settings, or
        // returns null as create does.
        return create(context);
    }

    public void refresh() {
        // The result of requestUpdate is discarded.
        requestUpdate();
    }
}
