/*
 * Builds the ordered item list of a home drawer menu from a static table whose rows hold a menu
 * ID, a title string resource and an icon resource. createDefaultMenu walks the table in order and
 * keeps only the rows that suit the current state. It reads the login status from AppPreferences,
 * the home point from FavoritePointManager, and whether the app runs as a navi service. Debug rows
 * come from a second table and are appended by addItem and removed by delItem. recreateDefaultMenu
 * drops the default rows and builds them again, and a static title and listener pair for the
 * settings screen is held apart from any list instance.
 */
package jp.co.ralmetro.hmi;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * Items keep insertion order, which for default rows is the table order. The add override rejects
 * IDs above DEFAULT_MENU_ID_RESERVED_MAX.
 */
public class HomeMenu extends ArrayList<HomeMenu.Item> {

	public static final String TAG = "HomeMenu";

	/**
	 * メニューID定義
	 */
	public static final int DEFAULT_MENU_ID_RESERVED_MIN            = 90000;
	public static final int DEFAULT_MENU_ID_SHOW_SETTINGS           = 90000;
	public static final int DEFAULT_MENU_ID_SHOW_HOME               = 90001;
	public static final int DEFAULT_MENU_ID_SHOW_FAVORITE_LIST      = 90002;
	public static final int DEFAULT_MENU_ID_SHOW_VISITED_LIST       = 90003;
	public static final int DEFAULT_MENU_ID_SHOW_PLANED_ROUTE_LIST  = 90004;
	public static final int DEFAULT_MENU_ID_LINK_CAR                = 90005;
	public static final int DEFAULT_MENU_ID_SHOW_POI_LIST           = 90006;
	public static final int DEFAULT_MENU_ID_SCHEDULER               = 90007;
	public static final int DEFAULT_MENU_ID_SHOW_TRAFFIC_INFO       = 90008;
	public static final int DEFAULT_MENU_ID_SHOW_PARKING_LIST       = 90009;
	public static final int DEFAULT_MENU_ID_INFORMATION             = 90010;
	public static final int DEFAULT_MENU_ID_INQUIRY                 = 90011;
	public static final int DEFAULT_MENU_ID_PRIVACY_POLICY          = 90012;
	public static final int DEFAULT_MENU_ID_SERVICE_TERM            = 90013;
	public static final int DEFAULT_MENU_ID_LICENSE                 = 90014;
	public static final int DEFAULT_MENU_ID_SHOW_LAST_ONE_MILE      = 90015;
	public static final int DEFAULT_MENU_ID_LOGIN                   = 90016;
	public static final int DEFAULT_MENU_ID_LOGOUT                  = 90017;
	public static final int DEFAULT_MENU_ID_ACCOUNT_INFO            = 90018;
	public static final int DEFAULT_MENU_ID_REGISTER_HOME           = 90019;
	public static final int DEFAULT_MENU_ID_EDIT_HOME               = 90020;
	public static final int DEFAULT_MENU_ID_LOCATION_MARK_SHOP      = 90021;
	public static final int DEFAULT_MENU_ID_EXTERNAL_LINK           = 90022;
	public static final int DEFAULT_MENU_ID_RESERVED_MAX            = 99999;

	/**
	 * Debug IDs lie in 70000 to 79999, below the default range of 90000 to 99999. Both ranges pass
	 * the upper-bound check in add and can be told apart by value.
	 */
	public static final int DEBUG_MENU_ID_RESERVED_MIN				= 70000;
	public static final int DEBUG_MENU_ID_SHOW_LIST					= 70000;
	public static final int DEBUG_MENU_ID_RESERVED_MAX				= 79999;

	public static final int DEFAULT_SETTING_ID_RESERVED_MIN			= 80000;

 	private static final int DEFAULT_MENU[][];
	private static final int DEBUG_MENU[][];

	// メニュー定義
	static {
		// Each row is {menu ID, string resource ID, icon resource ID}, read as element[0],
		// element[1] and element[2]. The row order here is the display order.
		DEFAULT_MENU = new int[][] {
			// メニューID								// 文字列									// ICON
			/* 情報系 */
																 { DEFAULT_MENU_ID_SHOW_PLANED_ROUTE_LIST,	R.string.nav_hmi_dst003_hom_00_h,		R.mipmap.nav_hmi_drawer_list_route_plan_icon },
																 { DEFAULT_MENU_ID_LINK_CAR,				R.string.nav_hmi_home_menu_link_car,	R.mipmap.nav_hmi_drawer_list_link_car_icon },
																 { DEFAULT_MENU_ID_REGISTER_HOME,			R.string.nav_hmi_home_menu_home_add,	R.mipmap.nav_hmi_drawer_home_info_icon },
																 { DEFAULT_MENU_ID_EDIT_HOME,				R.string.nav_hmi_home_menu_home_edit,	R.mipmap.nav_hmi_drawer_home_info_icon },
			/* 90006(0x15F96) */ { DEFAULT_MENU_ID_SHOW_POI_LIST,				R.string.nav_hmi_dst003_hom_00_i,		R.mipmap.nav_hmi_drawer_list_around_point_icon },
			/* 90007(0x15F97) */ { DEFAULT_MENU_ID_SCHEDULER,					R.string.nav_hmi_home_menu_scheduler,	R.mipmap.nav_hmi_drawer_list_scheduler_icon },
 			/* 90021(0x15FA9) */ { DEFAULT_MENU_ID_LOCATION_MARK_SHOP,		R.string.nav_hmi_home_menu_location_mark_shop,	R.mipmap.nav_hmi_drawer_list_shop_icon },
            /* 90008(0x15F98) */ { DEFAULT_MENU_ID_SHOW_TRAFFIC_INFO,			R.string.nav_hmi_dst003_hom_00_j,		R.mipmap.nav_hmi_drawer_list_traffic_info_icon },
			/* 90009(0x15F99) */ { DEFAULT_MENU_ID_SHOW_PARKING_LIST,			R.string.nav_hmi_pak007_fsm_00_txt_parking_reservation_title,		R.mipmap.nav_hmi_drawer_list_parking_icon },
			/* 90015(0x15F9F) */ { DEFAULT_MENU_ID_SHOW_LAST_ONE_MILE,		R.string.nav_hmi_title_last_one_mile,	R.mipmap.nav_hmi_drawer_list_last_one_mile_icon },
			/* 90010(0x15F9A) */ { DEFAULT_MENU_ID_INFORMATION,				R.string.nav_hmi_dst003_hom_00_k,		R.mipmap.nav_hmi_drawer_list_information_icon },
			/* 90011(0x15F9B) */ { DEFAULT_MENU_ID_INQUIRY,					R.string.nav_hmi_dst003_hom_00_n,		R.mipmap.nav_hmi_drawer_list_inquiry_icon },
			/* 90012(0x15F9C) */ { DEFAULT_MENU_ID_PRIVACY_POLICY,			R.string.nav_hmi_dst003_hom_00_o,		R.mipmap.nav_hmi_drawer_list_privacy_policy_icon },
			/* 90013(0x15F9D) */ { DEFAULT_MENU_ID_SERVICE_TERM,				R.string.nav_hmi_dst003_hom_00_p,		R.mipmap.nav_hmi_drawer_list_service_term_icon },
			/* 90014(0x15F9E) */ { DEFAULT_MENU_ID_LICENSE,					R.string.nav_hmi_dst003_hom_00_l,		R.mipmap.nav_hmi_drawer_list_license_icon },

			/* 90018(0x15FA2) */ { DEFAULT_MENU_ID_ACCOUNT_INFO,				R.string.nav_hmi_home_menu_account_info, R.mipmap.nav_hmi_drawer_list_account_info_icon },
			/* 90016(0x15FA0) */ { DEFAULT_MENU_ID_LOGIN,						R.string.nav_hmi_home_menu_login,		R.mipmap.nav_hmi_drawer_list_login_icon },
			/* 90017(0x15FA1) */ { DEFAULT_MENU_ID_LOGOUT,						R.string.nav_hmi_home_menu_logout,	    R.mipmap.nav_hmi_drawer_list_logout_icon },
			/* 外部リンク */
			/* 90022(0x15FA6) */ { DEFAULT_MENU_ID_EXTERNAL_LINK,				R.string.nav_hmi_home_menu_external_link, R.mipmap.nav_hmi_drawer_list_external_link_icon },
		};

		// Uses the same three-column layout as DEFAULT_MENU and is read only by addItem and
		// delItem.
		DEBUG_MENU = new int[][] {
			// デバッグメニューID						// 文字列										// ICON
			/* 70000(0x11170) */ { DEBUG_MENU_ID_SHOW_LIST,					R.string.nav_hmi_dbg001_fsm_00_txt_denug_screen_title,	R.mipmap.nav_hmi_accident_icon },
		};
	}

	public static class Item {

		private String mTitle;
		private int mMenuId;
		/**
		 * -1 marks an item with no icon set; items built from the tables always get one.
		 */
		private int mIconId = -1;
		private boolean mIsMenuIconBadgeVisible = false;
		private boolean mIsDisplayArrow = true;
		private int mIndentLevel = 0;
		private OnSelectedListener mOnSelectedListener;

		/**
		 * Called when an item is tapped. The listener is attached with setOnSelectedListener and
		 * detached by destroy.
		 */
		public static interface OnSelectedListener {
			public void onSelected(Item item, View view);
		}

		public Item(int id) {
			mMenuId = id;
		}

		public String getTitle() {
			return mTitle;
		}

		public int getMenuID() {
			return mMenuId;
		}

		public int getIconID() {
			return mIconId;
		}

		public int getIndentLevel() {
			return mIndentLevel;
		}

		public boolean getIconBadgeVisible() {
			return mIsMenuIconBadgeVisible;
		}

		public boolean getDisplayArrow() {
			return mIsDisplayArrow;
		}

		public OnSelectedListener getOnSelectedListener() {
			return mOnSelectedListener;
		}

		/**
		 * Setters return the same item, so the constructor and setters can be chained as in
		 * createDefaultMenu.
		 */
		public HomeMenu.Item setTitle(String title) {
			mTitle = title;
			return this;
		}

		public HomeMenu.Item setIconID(int id) {
			mIconId = id;
			return this;
		}

		public HomeMenu.Item setIndentLevel(int level) {
			mIndentLevel = level;
			return this;
		}

		public HomeMenu.Item setDisplayArrow(boolean isDisplayArrow) {
			mIsDisplayArrow = isDisplayArrow;
			return this;
		}

		public HomeMenu.Item setOnSelectedListener(OnSelectedListener listener) {
			mOnSelectedListener = listener;
			return this;
		}

		public HomeMenu.Item updateIconBadgeVisible(){

			// The badge flag is rewritten only for the information item, and only while running as
			// a navi service. In every other case it keeps its current value, which is false for a
			// new item.
			if(NaviFragment.isRunningAsNaviService()){
				// お知らせメニューの時のみ
				if((DEFAULT_MENU_ID_INFORMATION == mMenuId)) {
		 			//1.未読があるか
					mIsMenuIconBadgeVisible = LauncherServiceManager.getInstance().getInformationBadgeFlag();
				}
			}

			return this;
		}
	}

	// メニュー設定
	public static class Settings extends ArrayList<Item> {

		// ID検索
		public Item findItem(int id) {
			// Linear scan that returns the first item with the ID, or null when none matches.
			Item ret = null;
			for(Item item: this) {
				if(id == item.getMenuID()) {
					ret = item;
					break;
				}
			}
			return ret;
		}
	}

	// 通知先定義
	interface HomeMenuListener {
		// Menu生成
		void onCreateHomeMenu(HomeMenu menu);
		// Menu表示
		void onPrepareHomeMenu(HomeMenu menu);
	}

	/**
	 * For each debug table row, removes the first item found with that row's ID.
	 */
	public void delItem() {
		for (int[] element : DEBUG_MENU) {
			remove(findItem(element[0]));
		}
	}

	// 初期化
	HomeMenu(Context contetx) {
		// The list is filled at construction, so a new HomeMenu already holds the filtered default
		// rows.
		createDefaultMenu(contetx);
	}

	private void createDefaultMenu(Context contetx) {
		String string;
		Item  item;

 		// Example: logged out, no home point and not a navi service keeps 12 of the 19 rows. They
 		// are planned route list, link car at indent 1, register home, POI list, scheduler,
 		// information, inquiry, privacy policy, service term, license, login and external link.
 		for (int[] element : DEFAULT_MENU) {
 			// Traffic info, parking list and last one mile are skipped in every case, so they
 			// never appear.
 			if ((DEFAULT_MENU_ID_SHOW_TRAFFIC_INFO == element[0])
						|| (DEFAULT_MENU_ID_SHOW_PARKING_LIST == element[0])
                        || (DEFAULT_MENU_ID_SHOW_LAST_ONE_MILE == element[0])) {
				continue;
			}

 			// 場所マークリンク画面はナビサービス動作時のみ
 			if (DEFAULT_MENU_ID_LOCATION_MARK_SHOP == element[0] && !NaviFragment.isRunningAsNaviService()) {
				continue;
			}

			int indent_level = 0;
			// 1: ログイン状態
			if (AppPreferences.loadLoginStatus(contetx) != 1) {
				// Any status other than 1 hides account info and logout and indents link car by
				// one level. Status 1 hides login and link car.
				if ((DEFAULT_MENU_ID_ACCOUNT_INFO == element[0]) || (DEFAULT_MENU_ID_LOGOUT == element[0])) {
					continue;
				} else if (DEFAULT_MENU_ID_LINK_CAR == element[0]) {
					indent_level = 1;
				}
			} else {
				if ((DEFAULT_MENU_ID_LOGIN == element[0]) || (DEFAULT_MENU_ID_LINK_CAR == element[0])) {
					continue;
				}
			}

			// Register home and edit home exclude each other. Exactly one of the two is kept,
			// depending on whether FavoritePointManager has a home point.
			if (DEFAULT_MENU_ID_REGISTER_HOME == element[0]) {
				// HOME登録されているか
				// 登録されていなければ表示
				if (FavoritePointManager.getHomePoint() != null) {
					// ID別表示判定
					HmiLog.logDebug(TAG, "skip DEFAULT_MENU_ID_REGISTER_HOME");
					continue;
				}
			} else if (DEFAULT_MENU_ID_EDIT_HOME == element[0]) {
				// HOME登録されているか
				// 登録されていれば表示
				if (FavoritePointManager.getHomePoint() == null) {
					// ID別表示判定
					HmiLog.logDebug(TAG, "skip DEFAULT_MENU_ID_EDIT_HOME");
					continue;
				}
			}

			string = contetx.getString(element[1]);
			// updateIconBadgeVisible runs only while the item is built, so the badge reflects
			// state at build time; recreateDefaultMenu reads it again.
			item = new Item(element[0])
					.setTitle(string)
					.setIconID(element[2])
					.updateIconBadgeVisible()
					.setDisplayArrow(true)
					.setIndentLevel(indent_level);
			add(item);
		}
	}

	/**
	 * Appends every debug row after whatever the list holds, so these items keep the Item
	 * defaults: arrow shown, indent 0, no badge. add checks only the upper ID bound, so each call
	 * appends new copies.
	 */
	public void addItem(Context contetx) {
		Item item;

		for (int[] element : DEBUG_MENU) {
			String string = contetx.getString(element[1]);
			item = new Item(element[0])
					.setTitle(string)
					.setIconID(element[2] );
			add(item);
		}
	}

	// 全メニュー削除
	void destroy() {
		// Clears each listener before removing the item from the head, so removed items no longer
		// hold references to their listeners.
		while (size() > 0) {
			Item item = get(0);
			item.setOnSelectedListener(null);
			remove(item);
		}
	}

	/**
	 * アプリ化時の設定画面
	 */
	private static int mApplicationSettingsTitleId = 0;
	private static Item.OnSelectedListener mApplicationSettingsListener = null;

	/**
	 * アプリ化時の設定画面のパラメータを取得する
	 */
	public static int getApplicationSettingsId() {
		return mApplicationSettingsTitleId;
	}
	public static Item.OnSelectedListener getApplicationSettingsListener() {
		return mApplicationSettingsListener;
	}

	/**
	 * アプリ化時の設定画面のパラメータを初期化する
	 */
	public static void restoreApplicationSettingsParam(){
		mApplicationSettingsTitleId = 0;
		mApplicationSettingsListener = null;
	}

	/**
	 * アプリ化時の設定画面のパラメータを退避する
	 */
	public static void setApplicationSettingsParam(int id, Item.OnSelectedListener listener){
		mApplicationSettingsTitleId = id;
		mApplicationSettingsListener = listener;
	}

	// ID検索
	public Item findItem(int id) {
		Item ret = null;
		for(Item item: this) {
			if(id == item.getMenuID()) {
				ret = item;
				break;
			}
		}
		return ret;
	}

	/**
	 * メニュー再構築
	 * @param contetx
	 */
	public void recreateDefaultMenu(Context contetx) {

		// Removes only the first item found for each table ID, so debug items and other items stay
		// in place. The rebuilt default rows are then appended after them.
		for (int[] element : DEFAULT_MENU) {
			Item item = findItem(element[0]);
			if(item != null) {
				remove(item);
			}
		}

		// 再構築
		createDefaultMenu(contetx);
	}

	/**
	 * HomeMenuで設定可能な設定値を追加する。
	 * @param item 追加するメニュー
	 * @return true：正常追加完了
	 * 		   false：追加失敗。指定されたMenuIDが上限を超えていた。
	 */
	@Override
	public boolean add(Item item) {
		//1)IDが条件を満たすか
		if (item != null) {
			// Only the upper bound is enforced, so lower IDs such as debug IDs are accepted. A
			// null item skips the check and goes straight to ArrayList.add.
			if ( item.getMenuID() > DEFAULT_MENU_ID_RESERVED_MAX){
				return false;
			}
		}

		return super.add(item);
	}

	@Override
	public boolean equals(Object o) {
		// Delegates to ArrayList, so two menus are equal when they hold equal items in the same
		// order. Item does not override equals, so items compare by identity.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Delegating to ArrayList keeps hashCode consistent with equals.
		return super.hashCode();
	}

}
