/*
 * Builds the home drawer menu as a list of MenuItem2 entries from fixed tables of id, title string
 * resource and icon resource. The constructor fills this list from the home table, filtered by SDL
 * state, login status and whether a home point exists, and fills the separate items list from the
 * navi table with only three ids excluded. reload drops and rebuilds just the home entries,
 * addDebugItems and removeDebugItems append or drop the debug entry, and release empties both
 * lists. add calls on this list go through add(MenuItem2), which refuses ids above 99999.
 */
package app.home;

import android.content.Context;

import app.log.Logger;
import app.map.FavoritePointManager2;
import app.map.SettingsStore;
import app.service.LauncherServiceManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;

/**
 * Raw ArrayList whose elements are treated as MenuItem2; findItem, release and add(Object) cast to
 * MenuItem2, so any other element type fails with ClassCastException.
 */
public class MenuList extends ArrayList {
    private static final int DEFAULT_MENU_ID_ROUTE_PLAN = 90004;
    private static final int DEFAULT_MENU_ID_LINK_CAR = 90005;
    private static final int DEFAULT_MENU_ID_REGISTER_HOME = 90019;
    private static final int DEFAULT_MENU_ID_EDIT_HOME = 90020;
    /**
     * Group value given to the link-car entry when the user is not logged in; every other home
     * entry gets group 0.
     */
    private static final int DEFAULT_CHECKABLE_ID_CATEGORY_ROOT = 1;
    private static final int DEFAULT_MENU_ID_AROUND_POINT = 90006;
    private static final int DEFAULT_MENU_ID_SCHEDULER = 90007;
    private static final int DEFAULT_MENU_ID_TRAFFIC_INFO = 90008;
    private static final int DEFAULT_MENU_ID_PARKING_RESERVATION = 90009;
    private static final int DEFAULT_MENU_ID_PARKING_LOGIC = 90015;
    private static final int DEFAULT_MENU_ID_INFORMATION = 90010;
    private static final int DEFAULT_MENU_ID_INQUIRY = 90011;
    private static final int DEFAULT_MENU_ID_PRIVACY_POLICY = 90012;
    private static final int DEFAULT_MENU_ID_SERVICE_TERM = 90013;
    private static final int DEFAULT_MENU_ID_LICENSE = 90014;
    private static final int DEFAULT_MENU_ID_LOCATION_MARK_SHOP = 90021;
    private static final int DEFAULT_MENU_ID_ACCOUNT_INFO = 90018;
    private static final int DEFAULT_MENU_ID_LOGIN = 90016;
    private static final int DEFAULT_MENU_ID_LOGOUT = 90017;
    private static final int DEFAULT_MENU_ID_EXTERNAL_LINK = 90022;

    /**
     * Each row is id, title string resource and icon mipmap resource, read as item[0], item[1] and
     * item[2]; row order is the order in which addDefaultItems appends the entries.
     */
    private static final int[][] homeMenuEntries = new int[][]{
            {DEFAULT_MENU_ID_ROUTE_PLAN, R.string.nav_hmi_dst003_hom_00_h_for_sdl, R.mipmap.nav_hmi_drawer_list_route_plan_icon_for_sdl},
            {DEFAULT_MENU_ID_LINK_CAR, R.string.nav_hmi_home_menu_link_car_for_sdl, R.mipmap.nav_hmi_drawer_list_link_car_icon_for_sdl},
            {DEFAULT_MENU_ID_REGISTER_HOME, R.string.nav_hmi_home_menu_home_add_for_sdl, R.mipmap.nav_hmi_drawer_home_info_icon_for_sdl},
            {DEFAULT_MENU_ID_EDIT_HOME, R.string.nav_hmi_home_menu_home_edit_for_sdl, R.mipmap.nav_hmi_drawer_home_info_icon_for_sdl},
            {DEFAULT_MENU_ID_AROUND_POINT, R.string.nav_hmi_dst003_hom_00_i_for_sdl, R.mipmap.nav_hmi_drawer_list_around_point_icon_for_sdl},
            {DEFAULT_MENU_ID_SCHEDULER, R.string.nav_hmi_home_menu_scheduler_for_sdl, R.mipmap.nav_hmi_drawer_list_scheduler_icon_for_sdl},
            {DEFAULT_MENU_ID_LOCATION_MARK_SHOP, R.string.nav_hmi_home_menu_location_mark_shop_for_sdl, R.mipmap.nav_hmi_drawer_list_shop_icon_for_sdl},
            {DEFAULT_MENU_ID_TRAFFIC_INFO, R.string.nav_hmi_dst003_hom_00_j_for_sdl, R.mipmap.nav_hmi_drawer_list_traffic_info_icon_for_sdl},
            {DEFAULT_MENU_ID_PARKING_RESERVATION, R.string.nav_hmi_pak007_fsm_00_txt_parking_reservation_title_for_sdl, R.mipmap.nav_hmi_drawer_list_parking_icon_for_sdl},
            {DEFAULT_MENU_ID_PARKING_LOGIC, R.string.nav_hmi_title_last_one_mile_for_sdl, R.mipmap.nav_hmi_drawer_list_last_one_mile_icon_for_sdl},
            {DEFAULT_MENU_ID_INFORMATION, R.string.nav_hmi_dst003_hom_00_k_for_sdl, R.mipmap.nav_hmi_drawer_list_information_icon_for_sdl},
            {DEFAULT_MENU_ID_INQUIRY, R.string.nav_hmi_dst003_hom_00_n_for_sdl, R.mipmap.nav_hmi_drawer_list_inquiry_icon_for_sdl},
            {DEFAULT_MENU_ID_PRIVACY_POLICY, R.string.nav_hmi_dst003_hom_00_o_for_sdl, R.mipmap.nav_hmi_drawer_list_privacy_policy_icon_for_sdl},
            {DEFAULT_MENU_ID_SERVICE_TERM, R.string.nav_hmi_dst003_hom_00_p_for_sdl, R.mipmap.nav_hmi_drawer_list_service_term_icon_for_sdl},
            {DEFAULT_MENU_ID_LICENSE, R.string.nav_hmi_dst003_hom_00_l_for_sdl, R.mipmap.nav_hmi_drawer_list_license_icon_for_sdl},
            {DEFAULT_MENU_ID_ACCOUNT_INFO, R.string.nav_hmi_home_menu_account_info_for_sdl, R.mipmap.nav_hmi_drawer_list_account_info_icon_for_sdl},
            {DEFAULT_MENU_ID_LOGIN, R.string.nav_hmi_home_menu_login_for_sdl, R.mipmap.nav_hmi_drawer_list_login_icon_for_sdl},
            {DEFAULT_MENU_ID_LOGOUT, R.string.nav_hmi_home_menu_logout_for_sdl, R.mipmap.nav_hmi_drawer_list_logout_icon_for_sdl},
            {DEFAULT_MENU_ID_EXTERNAL_LINK, R.string.nav_hmi_home_menu_external_link_for_sdl, R.mipmap.nav_hmi_drawer_list_external_link_icon_for_sdl}
    };

    private static final int DEFAULT_MENU_ID_CALL_NAVI_CONSOLE = 80016;
    private static final int DEFAULT_MENU_ID_CHANGE_PASSWORD = 80000;
    private static final int DEFAULT_MENU_ID_SET_MESSAGE = 80001;
    private static final int DEFAULT_MENU_ID_GO_TO_SLEEP = 80002;
    private static final int DEFAULT_MENU_ID_CHANGE_DAY_NIGHT_MODE = 80009;
    private static final int DEFAULT_MENU_ID_CHANGE_MAP_FONT_SIZE = 80010;
    private static final int DEFAULT_MENU_ID_CHANGE3D_BUILDINGS_MAP = 80033;
    private static final int DEFAULT_MENU_ID_CHANGE_ZOOM_MENU = 80026;
    private static final int DEFAULT_O_MENU_ID_ENABLE_ZOOM_VIBRATION = 80027;
    private static final int DEFAULT_MENU_ID_POI_ICON_SHOW_F = 80028;
    private static final int DEFAULT_MENU_ID_POI_ICON_SHOW_G = 80029;
    private static final int DEFAULT_MENU_ID_POI_ICON_STRING = 80015;
    private static final int DEFAULT_MENU_ID_POI_ICON_C = 80024;
    private static final int DEFAULT_MENU_ID_READY_FOR_GOING_OUT = 80011;
    private static final int DEFAULT_MENU_ID_LINK_SETTING = 80019;
    private static final int DEFAULT_MENU_ID_AUTO_CAR_CONNECTION = 80018;
    private static final int DEFAULT_MENU_ID_EXCHANGE_POINT = 80020;
    private static final int DEFAULT_MENU_ID_UPDATE_DESTINATION = 80013;
    private static final int DEFAULT_MENU_ID_BACKUP_HOME_SETTING = 80021;
    private static final int DEFAULT_MENU_ID_CURRENT_MAP_CUSTOM_STRING = 80017;
    private static final int DEFAULT_MENU_ID_POI_ICON_B = 80022;
    private static final int DEFAULT_MENU_ID_ADVERTISEMENT_TITLE = 80036;
    private static final int DEFAULT_MENU_ID_ADVERTISEMENT = 80037;
    private static final int DEFAULT_MENU_ID_MAP_FOND_SIZE = 80032;
    private static final int DEFAULT_MENU_ID_MAP_SCROLL_ANIMATION = 80025;
    private static final int DEFAULT_MENU_ID_NAVI_CONSOLE_LINKAGE = 80035;
    private static final int DEFAULT_MENU_ID_ELECTRIC_CAR_MODE_MENU_TITLE = 80038;
    private static final int DEFAULT_MENU_ID_ELECTRIC_CAR_MODE_CHANGE = 80039;

    /**
     * Rows hold only id and title string resource, with no icon column, so items built from them
     * keep iconResId at -1; several ids share one title resource.
     */
    private static final int[][] naviMenuEntries = new int[][]{
            {DEFAULT_MENU_ID_CALL_NAVI_CONSOLE, R.string.nav_hmi_nts001_fsm_00_w_for_sdl},
            {DEFAULT_MENU_ID_CHANGE_PASSWORD, R.string.nav_hmi_nts001_fsm_00_m_for_sdl},
            {DEFAULT_MENU_ID_SET_MESSAGE, R.string.nav_hmi_nts001_fsm_00_f_for_sdl},
            {80034, R.string.nav_hmi_nts001_fsm_00_8_for_sdl},

            {DEFAULT_MENU_ID_MAP_SCROLL_ANIMATION, R.string.nav_hmi_nts001_fsm_00_map_scroll_animation_for_sdl},
            {DEFAULT_MENU_ID_GO_TO_SLEEP, R.string.nav_hmi_nts001_fsm_00_sleep_for_sdl},
            {DEFAULT_MENU_ID_CHANGE3D_BUILDINGS_MAP, R.string.nav_hmi_3d_buildings_map_visibility_control_for_sdl},

            {DEFAULT_MENU_ID_CHANGE_ZOOM_MENU, R.string.nav_hmi_zoom_menu_for_sdl},//拡大メニューアイコン表示有無
            {DEFAULT_O_MENU_ID_ENABLE_ZOOM_VIBRATION, R.string.nav_hmi_route_select_vibration_for_sdl},//目的地選択時の振動

            {DEFAULT_MENU_ID_BACKUP_HOME_SETTING, R.string.nav_hmi_nts001_fsm_00_create_backup_for_sdl},

            {DEFAULT_MENU_ID_ELECTRIC_CAR_MODE_MENU_TITLE, R.string.nav_hmi_nts001_fsm_00_electric_car_mode_menu_title_for_sdl},
            {DEFAULT_MENU_ID_ELECTRIC_CAR_MODE_CHANGE, R.string.nav_hmi_electric_car_mode_menu_for_sdl},

            {80030, R.string.nav_hmi_nts001_fsm_00_2_for_sdl},
            {80008, R.string.nav_hmi_nts001_fsm_00_2_for_sdl},
            {80031, R.string.nav_hmi_nts001_fsm_day_night_mode_for_sdl},
            {DEFAULT_MENU_ID_CHANGE_DAY_NIGHT_MODE, R.string.nav_hmi_nts001_fsm_day_night_mode_for_sdl},
            {DEFAULT_MENU_ID_MAP_FOND_SIZE, R.string.nav_hmi_nts001_fsm_00_map_font_size_for_sdl},
            {DEFAULT_MENU_ID_CHANGE_MAP_FONT_SIZE, R.string.nav_hmi_nts001_fsm_00_map_font_size_for_sdl},
            {DEFAULT_MENU_ID_CURRENT_MAP_CUSTOM_STRING, R.string.nav_hmi_nts001_fsm_00_map_customize_title_for_sdl},
            {DEFAULT_MENU_ID_POI_ICON_STRING, R.string.nav_hmi_nts001_fsm_00_map_customize_title_for_sdl},

            {DEFAULT_MENU_ID_POI_ICON_SHOW_F, R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_f_for_sdl},
            {DEFAULT_MENU_ID_POI_ICON_SHOW_G, R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_g_for_sdl},
            {80023, R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_c_for_sdl},

            {DEFAULT_MENU_ID_POI_ICON_B, R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_b_for_sdl},

            {DEFAULT_MENU_ID_READY_FOR_GOING_OUT, R.string.nav_hmi_nts001_fsm_00_4_for_sdl},
            {DEFAULT_MENU_ID_UPDATE_DESTINATION, R.string.nav_hmi_nts001_fsm_00_5_for_sdl},

            {DEFAULT_MENU_ID_ADVERTISEMENT_TITLE, R.string.nav_hmi_nts001_fsm_00_notify_advertisement_title_for_sdl},
            {DEFAULT_MENU_ID_ADVERTISEMENT, R.string.nav_hmi_nts001_fsm_00_notify_advertisement_a_for_sdl},

            {DEFAULT_MENU_ID_LINK_SETTING, R.string.nav_hmi_connect_to_car_remote_link_setting_segment_title_for_sdl},

            {DEFAULT_MENU_ID_AUTO_CAR_CONNECTION, R.string.nav_hmi_nts001_fsm_00_auto_connection_to_car_for_sdl},
            {DEFAULT_MENU_ID_EXCHANGE_POINT, R.string.nav_hmi_change_current_position_icon_title_for_sdl},

            {DEFAULT_MENU_ID_POI_ICON_C, R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_c_for_sdl},

            {DEFAULT_MENU_ID_NAVI_CONSOLE_LINKAGE, R.string.nav_hmi_setting_navi_con_linkage_for_sdl}
    };

    private static final int DEBUG_MENU_ID_DEBUG_SCREEN = 70000;

    /**
     * Same three-column shape as homeMenuEntries; its single row is what addDebugItems appends and
     * removeDebugItems drops.
     */
    private static final int[][] debugMenuEntries = new int[][]{
            {DEBUG_MENU_ID_DEBUG_SCREEN, R.string.nav_hmi_dbg001_fsm_00_txt_denug_screen_title_for_sdl, R.mipmap.nav_hmi_accident_icon_for_sdl},
    };


    /**
     * Holds the navi entries built by the constructor; it is a separate list, so findItem, reload
     * and the id cap in add never see these items, and only release empties it.
     */
    private MenuItemList items = new MenuItemList();


    /**
     * Home entries go into this list and navi entries into items, so a new MenuList starts with
     * only the filtered home entries as its own elements.
     */
    MenuList(Context context) {
        addDefaultItems(context);

        for (int[] item : naviMenuEntries) {
            // Change password, ready for going out and update destination are left out; every
            // other navi row becomes an item with a title and no icon.
            if (DEFAULT_MENU_ID_CHANGE_PASSWORD == item[0] ||
                    DEFAULT_MENU_ID_READY_FOR_GOING_OUT == item[0] ||
                    DEFAULT_MENU_ID_UPDATE_DESTINATION == item[0]) {
                continue;
            }

            // Goes through MenuItemList's inherited ArrayList add, not this class's
            // add(MenuItem2), so no id cap applies here.
            items.add(new MenuItem2(item[0]).setTitle(context.getString(item[1])));
        }
    }

    /**
     * Linear scan from the front that returns the first element with a matching id, or null when
     * none matches; for example, findItem(90004) after construction returns the route-plan item.
     */
    public MenuItem2 findItem(int id) {
        for (MenuItem2 i : (Iterable<MenuItem2>) this) {
            if (id == i.getId()) {
                return i;
            }
        }

        return null;
    }

    /**
     * Overload resolution sends the cast value to add(MenuItem2), so raw add calls also get the id
     * cap; a non-MenuItem2 argument throws ClassCastException before anything is stored.
     */
    @Override
    public boolean add(Object o) {
        return add((MenuItem2) o);
    }

    void release() {
        // Always takes index 0 and removes that same object, so each pass shrinks the list by one
        // until it is empty.
        while (size() > 0) {
            MenuItem2 item = (MenuItem2) this.get(0);
            item.setListener(null);
            this.remove(item);
        }
        // The navi list is emptied the same way, after this list is already empty.
        this.items.clearItems();
    }

    /**
     * Rebuilds only the home entries, so changed login status, SDL state or home point take
     * effect; debug entries in this list and the navi entries stay.
     */
    public void reload(Context context) {
        // Removes at most one element per home id, the first match; rows that were filtered out
        // earlier are simply not found and skipped.
        for (int[] item : homeMenuEntries) {
            MenuItem2 menuItem = findItem(item[0]);
            if (menuItem != null) {
                remove(menuItem);
            }
        }

        // New home entries are appended at the end, so any debug item added before reload now sits
        // ahead of them.
        addDefaultItems(context);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns false and stores nothing for an id above 99999, e.g. 100000; every table id here
     * lies between 70000 and 90022, so all pass. A null item skips the check and is stored.
     */
    public boolean add(MenuItem2 item) {
        if (item != null && item.getId() > 99999) {
            return false;
        }

        return super.add(item);
    }

    /**
     * Calling this twice appends the debug entry twice; removeDebugItems then removes only one of
     * them.
     */
    public void addDebugItems(Context context) {
        for (int[] item : debugMenuEntries) {
            this.add(new MenuItem2(item[0]).setTitle(context.getString(item[1])).setIconResId(item[2]));
        }
    }

    private void addDefaultItems(Context context) {
        for (int[] item : homeMenuEntries) {
            // && binds tighter than ||, so parking reservation, traffic info and parking logic are
            // always skipped, while location mark shop is skipped only when SDL is not active.
            if (DEFAULT_MENU_ID_PARKING_RESERVATION == item[0]
                    || DEFAULT_MENU_ID_TRAFFIC_INFO == item[0]
                    || DEFAULT_MENU_ID_PARKING_LOGIC == item[0]
                    || DEFAULT_MENU_ID_LOCATION_MARK_SHOP == item[0] && !NaviHmiFragment.isSdlActive()
                    ) {
                continue;
            }

            int group = 0;
            // login status 1: logged in
            if (SettingsStore.loadLoginStatus(context) != 1) {
                // Not logged in: account info and logout are dropped, and link car is kept with
                // group DEFAULT_CHECKABLE_ID_CATEGORY_ROOT.
                if (DEFAULT_MENU_ID_ACCOUNT_INFO == item[0] || // account menu
                        DEFAULT_MENU_ID_LOGOUT == item[0]) { // logout menu
                    continue;
                }

                if (DEFAULT_MENU_ID_LINK_CAR == item[0]) {
                    group = DEFAULT_CHECKABLE_ID_CATEGORY_ROOT;
                }
            } else {
                // Logged in: link car, login and account info are dropped, so logout is the
                // account entry shown.
                if (DEFAULT_MENU_ID_LINK_CAR == item[0] || // link menu
                        DEFAULT_MENU_ID_LOGIN == item[0] || // login menu
                        DEFAULT_MENU_ID_ACCOUNT_INFO == item[0]) { // account info
                    continue;
                }
            }

            // Register and edit home are mutually exclusive: with a home point only edit home is
            // added, without one only register home.
            if (DEFAULT_MENU_ID_REGISTER_HOME == item[0] && FavoritePointManager2.getHomePoint() != null) {
                Logger.debug("HomeMenu", "skip DEFAULT_MENU_ID_REGISTER_HOME");
            } else if (DEFAULT_MENU_ID_EDIT_HOME == item[0] && FavoritePointManager2.getHomePoint() == null) {
                Logger.debug("HomeMenu", "skip DEFAULT_MENU_ID_EDIT_HOME");
            } else {
                String strAll = context.getString(item[1]);
                // syncSelected runs before add so the information entry carries the badge flag
                // from the start. Example: not logged in, SDL inactive and no home point skips 7
                // of the 19 rows (the four filtered rows, account info, logout and edit home),
                // leaving 12 with link car in group 1.
                MenuItem2 itemState = new MenuItem2(item[0]).setTitle(strAll).setIconResId(item[2]).syncSelected().setVisible(true).setGroup(group);

                add(itemState);
            }
        }
    }

    public void removeDebugItems() {

        for (int[] item : debugMenuEntries) {
            // If the debug item is absent, findItem returns null and remove(null) only takes out a
            // null element if the list holds one; otherwise nothing changes.
            this.remove(findItem(item[0]));
        }
    }

    /**
     * One menu entry with fluent setters that return this, so an item is built in a single chained
     * expression; id is fixed at construction.
     */
    public static class MenuItem2 {
        private int id;
        private String title;
        /**
         * Stays -1 until setIconResId is called, as for all navi entries.
         */
        private int iconResId = -1;
        /**
         * False unless syncSelected sets it; there is no setter.
         */
        private boolean selected = false;
        private boolean visible = true;
        private int group = 0;

        public MenuItem2(int id) {
            this.id = id;
        }

        public MenuItem2 setTitle(String title) {
            this.title = title;
            return this;
        }

        public MenuItem2 setGroup(int group) {
            this.group = group;
            return this;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getGroup() {
            return group;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Only the information entry, and only while SDL is active, reads the badge flag from
         * LauncherServiceManager; for any other id, or when SDL is inactive, selected is left as
         * it was.
         */
        public MenuItem2 syncSelected() {
            if (NaviHmiFragment.isSdlActive() && DEFAULT_MENU_ID_INFORMATION == id) {
                this.selected = LauncherServiceManager.getInstance().getInformationBadgeFlag();
            }
            return this;
        }

        public MenuItem2 setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public boolean isSelected() {
            return selected;
        }

        public MenuItem2 setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * release and clearItems call this with null on each item just before removing it.
         */
        public MenuItem2 setListener(MenuItemListener listener) {
            return this;
        }

        public static interface MenuItemListener {
        }
    }


    /**
     * Raw list used for the navi entries; it does not override add, so it has no id cap.
     */
    public static class MenuItemList extends ArrayList {
        /**
         * Same front-removal loop as release; MenuList can call it because a nested class's
         * private members are visible to the enclosing class.
         */
        private void clearItems() {
            while (size() > 0) {
                MenuItem2 item = (MenuItem2) this.get(0);
                item.setListener(null);
                this.remove(item);
            }
        }
    }

    /**
     * Callback that receives the whole MenuList when the menu changes.
     */
    interface HomeMenuHost {
        void onMenuChanged(MenuList menu);
    }
}
