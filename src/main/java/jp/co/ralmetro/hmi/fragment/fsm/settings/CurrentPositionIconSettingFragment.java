/*
 * Lets the user choose the current-position icon for one of three modes (map, guidance, or car),
 * picked with setMapModeByCode before the view is created. onStart merges the default,
 * service-item and custom icon groups into an expandable list. Each group has one child row that
 * holds a grid of icons. Tapping an icon in car mode sends the PNG bytes through EventManager and
 * shows a progress dialog. The preference is saved only when
 * onChangePositionMarkToRemoteCarFinished reports success. In the other modes the preference is
 * saved and the map style is applied at once. expandedGroups, mSelectIconPath and mapMode are
 * shared by the listeners, both adapters and the lifecycle methods.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.common.IconInfo;
import jp.co.ralmetro.hmi.common.TagHolder;
import jp.co.ralmetro.hmi.common.parts.HeightScrollBanGridView;
import jp.co.ralmetro.hmi.common.parts.HeightScrollBanListView;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapDesignUtil;

/**
 * Listens to EventManager callbacks for car-link results, connection changes and shop closing, and
 * leaves EventManager only in onDestroy or onScreenChange.
 */
public class CurrentPositionIconSettingFragment extends BaseSettingFragment {

    private static final String TAG = "SettingCurrentPositionIconFragment";
    /**
     * Set only by setMapModeByCode and stays null otherwise; a null mode gets no header title,
     * falls back to the map log entry and is listed like the map modes, default groups included.
     */
    private AppPreferences.IconType mapMode;
    // 展開しているツリーのIDを保持する配列
    private final ArrayList expandedGroups = new ArrayList();
    /**
     * File path of the chosen icon. It is filled lazily from MapDesignUtil.getIconPath and
     * compared with each grid item's path to mark that item activated.
     */
    private String mSelectIconPath = null;
    /**
     * Tag of the group whose icon was last tapped; it is null until the first tap, so
     * getSelectedIconPath returns an empty string before then.
     */
    private String mSelectIconGroupName = null;
    /**
     * Image format the car accepts. It is read from EventManager once in onCreateView in car mode
     * while still UNKNOWN, and chooses between the APNG-128 and PNG-72 paths.
     */
    private EventManager.IconFormat mTargetType = EventManager.IconFormat.UNKNOWN;
    // 連携成功/失敗の結果(自車連携時)
    private boolean connectResult = false;

    /**
     * Created once in onStart and kept across view recreation; onPositionMarkItemShopClosed swaps
     * its data in place.
     */
    private IconExpandableAdapter iconAdapter;

    /**
     * 支店/ショップ検索ボタン タップリスナー.
     */
    private final View.OnClickListener shopSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // contentType stays null when mapMode is unset, so the log is skipped but the shop can
            // still open.
            String contentType = null;
            if (mapMode == AppPreferences.IconType.NO_GUIDANCE) {
                contentType = "現在地マーク(地図)";
            } else if (mapMode == AppPreferences.IconType.GUIDANCE) {
                contentType = "現在地マーク(案内中)";
            } else if (mapMode == AppPreferences.IconType.CAR) {
                contentType = "自車マーク(車)";
            }

            if (contentType != null) {
                // 「支店/ショップで現在地のアイコンを探す」ボタンを押しました。
                LogBuilder logBuilder = new LogBuilder()
                        .putString("content_type", contentType)
                        .putString("item_id", "ショップで探すボタン");
                sendOperationLog("select_content", logBuilder.getBundle());
            }
            // The shop item screen is shown only when running as the navi service; otherwise the
            // tap only logs.
            if (NaviFragment.isRunningAsNaviService()) {
                LauncherServiceManager.getInstance().showItem();
            }
        }
    };

    /**
     * グループがクリックされた時に開閉状態を切り替えるリスナー.
     */
    private final ExpandableListView.OnGroupClickListener groupClickListener =
            new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    // The arrow is a TextView whose text switches between the open and close
                    // strings.
                    TextView arrowView = (TextView)v.findViewById(R.id.arrow_img);
                    // Boxing is needed so that remove drops the matching value; remove(int) would
                    // remove by index instead.
                    Integer intGroupPosition = Integer.valueOf(groupPosition);
                    // クリックされたグループの開閉状態を設定
                    if (expandedGroups.contains(intGroupPosition)) {
                        expandedGroups.remove(intGroupPosition);
                        arrowView.setText(R.string.nav_hmi_setting_current_position_close_text);
                    } else {
                        expandedGroups.add(intGroupPosition);
                        arrowView.setText(R.string.nav_hmi_setting_current_position_open_text);
                    }
                    // Returning false lets ExpandableListView do the actual expand or collapse, so
                    // expandedGroups toggles in step with it.
                    return false;
                }
            };

    /**
     * Called from both onDestroy and onScreenChange, so the fragment stops receiving EventManager
     * callbacks in either case.
     */
    private void unregisterEventListener() {
        EventManager.getInstance().removeFragment(this);
    }

    /**
     * 表示内容のリストデータを生成.
     *
     * @return 表示内容のリストデータ
     */
    private ArrayList buildIconGroups() {
        // LinkedHashMap keeps the first-seen order of tags (defaults, service items, then custom),
        // and groups that share a tag are merged into one.
        Map<String, TagHolder> groups = new LinkedHashMap<String, TagHolder>();

        // Without a context, an empty list is returned and the screen shows no groups.
        Context context = getContext();
        if (context != null) {
            // Normal、Guiding
            if (mapMode != AppPreferences.IconType.CAR) {
                mergeIconGroups(groups, MapDesignUtil.getDefaultIconGroups(context));
            }
            // car icon
            mergeIconGroups(groups, MapDesignUtil.getServiceItemGroups());
            // user icon
            mergeIconGroups(groups, MapDesignUtil.getCustomIconGroups(context));
        }

        // GroupsからArrayListに
        return new ArrayList(groups.values());
    }

    /**
     * 選択されたアイコンの表示名を取得します。
     *
     * @return 現在選択中のアイコンの表示名(アイコンが選択されていない場合は空文字)
     */
    private String getSelectedIconName() {
        // Starts empty, so a null path returns "" after logging.
        String resultName = "";
        if (mSelectIconPath != null) {
            // lastIndexOf gives -1 when there is no slash, so +1 keeps the whole string.
            resultName = mSelectIconPath.substring(mSelectIconPath.lastIndexOf("/") + 1);
            // For example, "/x/12_icon_red_car.png" becomes "12_icon_red_car.png", then
            // "red_car.png" here, then "red.png" after the "_car" step, and "red" at the end. The
            // prefix must have two or more digits.
            resultName = resultName.replaceFirst("[0-9]{2,}_icon_", "");
            resultName = resultName.replace("_app", "");
            // "_car21" is stripped before "_car"; in the other order "red_car21" would leave
            // "red21".
            resultName = resultName.replace("_car21", "");
            resultName = resultName.replace("_car", "");
            resultName = resultName.replace(".png", "");
        } else {
            HmiLog.logError("SettingCurrentPositionIconFragment", "mSelectIconPath is null");
        }
        return resultName;
    }

    /**
     * 選択されたアイコンのパスを取得します。
     *
     * @return 現在選択中のアイコンのパス(アイコンが選択されていない場合は空文字)
     */
    private String getSelectedIconPath() {
        // Empty when either the path or the group is null, so callers get "" before any icon has
        // been tapped.
        String resultName = "";
        if (mSelectIconPath != null && mSelectIconGroupName != null) {
            // For example, group "Shop" with path "/a/b/blue.png" yields "Shop/blue".
            resultName = mSelectIconPath.substring(mSelectIconPath.lastIndexOf("/") + 1);
            resultName = resultName.replace(".png", "");
            resultName = mSelectIconGroupName + "/" + resultName;
        } else {
            HmiLog.logError("SettingCurrentPositionIconFragment", "mSelectIconPath or mSelectIconGroupName is null");
        }
        return resultName;
    }

    /**
     * Builds the group list and binds the adapter once; it does nothing before the fragment has a
     * context.
     */
    private void initializeList() {
        if (getContext() == null) {
            return;
        }

        ArrayList iconInfos = buildIconGroups();

        // The same list serves as groups and items, so group i's header and its grid read the same
        // TagHolder.
        this.iconAdapter = new IconExpandableAdapter(iconInfos, iconInfos);
        View fragmentView = getView();
        if (fragmentView != null) {
            // The layout's list must be a HeightScrollBanListView for this cast to succeed.
            ExpandableListView lv = (HeightScrollBanListView)fragmentView.findViewById(R.id.icon_select_list);
            lv.setAdapter(this.iconAdapter);

            // グループ選択時のイベントリスナを設定
            lv.setOnGroupClickListener(groupClickListener);

            // 全グループを展開表示
            for (int i = 0, n = iconInfos.size(); i < n; ++i) {
                lv.expandGroup(i);
                // 展開しているIDを保持
                this.expandedGroups.add(i);
            }
        } else {
            HmiLog.logError("SettingCurrentPositionIconFragment", "fragmentView is null at initializeList");
        }
    }

    /**
     * Chooses the screen log entry by mode; an unset mode falls back to the map entry.
     */
    @Override
    protected LogItem createScreenInfoProvider() {
        LogItem result;
        if (mapMode == AppPreferences.IconType.NO_GUIDANCE) {
            result =
                    new LogItem("現在地マーク設定(地図)", "setting_map_current_position_icon", true, false);

        } else if (mapMode == AppPreferences.IconType.GUIDANCE) {
            result = new LogItem("現在地マーク設定(案内中)", "setting_navigation_current_position_icon", true,
                    false);

        } else if (mapMode == AppPreferences.IconType.CAR) {
            result =
                    new LogItem("自車マーク設定(車)", "setting_car_current_position_icon", true, false);

        } else {
            result =
                    new LogItem("現在地マーク設定(地図)", "setting_map_current_position_icon", true, false);

        }
        return result;
    }

    @Override
    protected void unregisterOnStop() {
        // Does nothing here, so unregistering is left to onDestroy and onScreenChange.
        HmiLog.logDebug(TAG, "onRemoveFragmentEventListener is NOP");
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * Result of the car change request started in the grid click: it logs, stores the result for
     * the dialog listener, then saves the icon only on success.
     */
    @Override
    public void onChangePositionMarkToRemoteCarFinished(boolean result) {
        // 「現在地マーク変更 連携成功/連携失敗」ログ
        String icon = isPresetCarIcon(mSelectIconPath) ? getSelectedIconName() : getSelectedIconPath();
        sendOperationLog("change_current_position_icon", new LogBuilder()
                .putString("current_position_icon"                , icon)
                .putString("setting_complete"                     , Boolean.toString(result))
                .getBundle());

        // The dismiss listener in getChildView reads connectResult, so it is stored before
        // markProgressReady is called.
        this.connectResult = result;
        markProgressReady();

        // アイコンの位置情報を保存
        if (result) {
            Context context = getContext();
            if (context != null) {
                AppPreferences.saveIconDirectory(context, this.mapMode, this.mSelectIconPath);
            }
        }
    }

    @Override
    public void onChangeRemoteCarConnectState(ConnectionState state) {
        // Any connection state change while in car mode closes the screen, because the pending
        // change could no longer reach the car.
        super.onChangeRemoteCarConnectState(state);
        // 自車マーク設定中に自車の接続状態が変わった場合、設定画面を終了
        if (this.mapMode == AppPreferences.IconType.CAR) {
            onBackButtonClicked();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        // The base view result is ignored; this fragment inflates its own layout below.
        super.onCreateView(inflater, container, savedInstanceState);
        // 画面View生成
        View fragmentView = inflater.inflate(R.layout.nav_hmi_fragment_current_position_icon_setting, container, false);

        // 「オプション」ボタン
        fragmentView.findViewById(R.id.option_btn).setVisibility(View.GONE);
        // ヘッダーテキスト
        TextView headerTitle = (TextView)fragmentView.findViewById(R.id.title_txt);
        headerTitle.setVisibility(View.VISIBLE);
        // When mapMode is unset, the header is shown but its text is left as inflated.
        if (mapMode == AppPreferences.IconType.NO_GUIDANCE) {
            headerTitle.setText(getString(R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_title_normal));
        } else if (mapMode == AppPreferences.IconType.GUIDANCE) {
            headerTitle.setText(getString(R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_title_guiding));
        } else if (mapMode == AppPreferences.IconType.CAR) {
            headerTitle.setText(getString(R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_title_car));
        }

        // 「戻る」ボタン
        // 戻るボタン押下時の処理
        fragmentView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 設定画面を終了
                onBackButtonClicked();
            }
        });

        // 「支店/ショップで現在地のアイコンを探す」ボタン(フッター)
        View footerButton = fragmentView.findViewById(R.id.footer_frame);
        Context context = getContext();
        // The footer shop button is wired only when both the context and the footer view exist.
        if (context != null && null != footerButton) {
            footerButton.setVisibility(View.VISIBLE);
            View centerButton = fragmentView.findViewById(R.id.center_btn_frame);
            centerButton.setOnClickListener(this.shopSearchClickListener);
            TextView oneButtonText = (TextView)fragmentView.findViewById(R.id.one_btn_txt);
            oneButtonText.setText(R.string.nav_hmi_change_current_position_icon_search_at_shop);
            // フッターの背景色を設定
            View tool_bar = footerButton.findViewById(R.id.common_tool_bar);
            tool_bar.setBackgroundColor(CompatUtils.getColorCompat(
                    context, R.color.nav_hmi_background_header_pale));
        }

        // 自車マーク設定時はEventManagerから画像形式を取得
        boolean fromEventManager =
                (mapMode == AppPreferences.IconType.CAR) &&
                        (EventManager.IconFormat.UNKNOWN == mTargetType);
        // The format is fetched only while still UNKNOWN, so a recreated view keeps the value it
        // had.
        if (fromEventManager) {
            mTargetType = EventManager.getInstance().getImageFormat();
        }

        // リスト表示
        if (this.iconAdapter != null) {
            // On a recreated view the adapter from onStart is reattached; on first creation it is
            // still null and onStart builds it.
            ExpandableListView lv = (ExpandableListView)fragmentView.findViewById(R.id.icon_select_list);
            lv.setAdapter(this.iconAdapter);

            // グループ選択時のイベントリスナを設定
            lv.setOnGroupClickListener(groupClickListener);

            // 保持している展開状態を復元
            for (int i = 0, n = this.iconAdapter.getGroupCount(); i < n; ++i) {
                // Only positions recorded in expandedGroups are expanded again, so the user's
                // collapsed groups stay collapsed.
                if (expandedGroups.contains(i)) {
                    lv.expandGroup(i);
                }
            }
        }

        // Seeds the selection with the icon now saved for this mode, so the grid can highlight it.
        if (mSelectIconPath == null && context != null) {
            mSelectIconPath = MapDesignUtil.getIconPath(context, this.mapMode);
        }

        HmiLog.logDebug(TAG, "onCreateView mSelectIconPath: " + mSelectIconPath);

        HmiLog.traceOut();
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();
        // Unregistering after super.onDestroy keeps EventManager callbacks flowing until the
        // fragment is gone.
        unregisterEventListener();
        HmiLog.traceOut();
    }

    @Override
    public void onPositionMarkItemShopClosed() {
        // Rebuilds the groups after the shop closes, because items may have changed there, and
        // does so on the UI thread since the list view is touched.
        runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                ArrayList iconInfos = buildIconGroups();
                // Relies on iconAdapter having been created in onStart.
                iconAdapter.replaceItems(iconInfos);

                View fragmentView = getView();
                if (fragmentView != null) {
                    ExpandableListView lv = (ExpandableListView)fragmentView.findViewById(R.id.icon_select_list);
                    if (lv != null) {
                        // 全グループを展開表示
                        for (int i = 0, n = iconInfos.size(); i < n; ++i) {
                            // All groups are expanded again after the refresh, whatever state they
                            // had before.
                            lv.expandGroup(i);
                            // 展開しているIDを保持(重複して保持しない)
                            if (!expandedGroups.contains(i)) {
                                // Positions are added only if missing, so the list holds no
                                // duplicates after repeated refreshes.
                                expandedGroups.add(i);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        // The list is built only once per fragment instance; later starts reuse the adapter.
        if (iconAdapter == null) {
            initializeList();
        }
        HmiLog.traceOut();
    }

    /**
     * プリセットカーアイコンかどうかを判断します。
     *
     * @param location アイコンパス情報の文字列
     * @return プリセットカーアイコンの場合はtrue
     */
    private boolean isPresetCarIcon(String location) {
        // Matches "preset_car_icon" anywhere in the path, not just in the file name.
        Pattern pattern = Pattern.compile("preset_car_icon");
        return pattern.matcher(location).find();
    }

    /**
     * Entries with a null tag or holder are skipped. For an existing tag, the new items are
     * appended into the stored holder's own list, which changes that holder. A new tag stores the
     * incoming holder itself, so later merges for that tag append into it.
     */
    private void mergeIconGroups(Map targetMap, Map<String, TagHolder> fromMap) {
        for (Map.Entry<String, TagHolder> entry : fromMap.entrySet()) {
            String tag = entry.getKey();
            TagHolder value = entry.getValue();
            if (tag != null && value != null) {
                if (targetMap.containsKey(tag)) {
                    TagHolder target = (TagHolder)targetMap.get(tag);
                    if (target != null) {
                        ArrayList items = target.getItems();
                        items.addAll(value.getItems());
                    }
                } else {
                    targetMap.put(tag, value);
                }
            }
        }
    }

    @Override
    protected void onScreenChange(String screenName) {
        unregisterEventListener();
    }

    /**
     * @param code CodeMapMode
     */
    public void setMapModeByCode(int code) {
        // Codes 11, 12 and 13 select the three modes; any other code leaves mapMode unchanged.
        if (code == 11) {
            mapMode = AppPreferences.IconType.NO_GUIDANCE;
        } else if (code == 12) {
            mapMode = AppPreferences.IconType.GUIDANCE;
        } else if (code == 13) {
            mapMode = AppPreferences.IconType.CAR;
        }
    }

    /**
     * Two-level adapter: each group is one tag header, and its single child is a grid of that
     * group's icons.
     */
    private class IconExpandableAdapter extends BaseExpandableListAdapter {
        private ArrayList groups;
        private ArrayList items;

        private IconExpandableAdapter(ArrayList groups, ArrayList items) {
            this.items = items;
            this.groups = groups;
        }

        /**
         * Both lists become separate copies of the new list that share the same TagHolder objects,
         * then the list is told to redraw.
         */
        protected void replaceItems(List items) {
            this.items = new ArrayList(items);
            this.groups = new ArrayList(items);
            iconAdapter.notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            // A null list counts as zero groups.
            return (this.groups == null) ? 0 : this.groups.size();
        }

        /**
         * グループを取得.
         *
         * @param groupPosition グループインデックス
         * @return 指定インデックスのグループ
         */
        @Override
        public Object getGroup(int groupPosition) {
            return (this.groups == null) ? null : this.groups.get(groupPosition);
        }

        /**
         * グループIDを取得.
         * このクラスでは使用しない
         *
         * @param groupPosition グループインデックス
         * @return 0固定
         */
        @Override
        public long getGroupId(int groupPosition) {
            // Ids are not used; hasStableIds returns false, so the list does not rely on them.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * 各階層から呼び出され、グループの選択開閉状態に応じて表示を切り替え.
         *
         * @param groupPosition 親となる階層のグループインデックス
         * @param isExpanded グループが選択されているか否か(選択されていてもいなくても表示は一緒)
         * @param convertView 使い回すViewオブジェクト
         * @param parent 親Viewオブジェクト
         * @return 生成した画面View
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // 再利用されるViewにLayoutViewが設定されているかどうか
            // されていない場合はLayoutViewを新たに作成
            if (convertView == null) {
                LayoutInflater infalInflater = LayoutInflater.from(parent.getContext());
                convertView = infalInflater.inflate(R.layout.nav_hmi_navi_setting_current_position_list_parts, null);
            }
            View separatorView = convertView.findViewById(R.id.separator_view);
            // 選択状態描画
            TextView arrowView = (TextView)convertView.findViewById(R.id.arrow_img);
            // The arrow and separator follow expandedGroups rather than isExpanded. The separator
            // is hidden while a group is open.
            if (expandedGroups.contains(groupPosition)) {
                arrowView.setText(R.string.nav_hmi_setting_current_position_close_text);
                separatorView.setVisibility(View.GONE);
            } else {
                arrowView.setText(R.string.nav_hmi_setting_current_position_open_text);
                separatorView.setVisibility(View.VISIBLE);
            }
            TextView txt = (TextView)convertView.findViewById(R.id.menu_txt);
            // アイコングループ名を設定
            String parentName = ((TagHolder)groups.get(groupPosition)).getTag();
            if (parentName != null) {
                txt.setText(parentName);
            } else {
                HmiLog.logError("SettingCurrentPositionIconFragment", "parentName is null at getGroupView");
            }
            return convertView;
        }

        /**
         * Each group always has exactly one child, the grid that holds all of its icons.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // 子選択肢は常に1フレーム分しか無い
            return 1;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the icon at childPosition; since there is one child, that is position 0, the
            // group's first icon.
            ArrayList icons = ((TagHolder)items.get(groupPosition)).getItems();
            return (icons == null) ? null : icons.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            // メニュー操作フレーム生成と描画
            if (convertView == null) {
                LayoutInflater infalInflater = LayoutInflater.from(parent.getContext());
                convertView = infalInflater.inflate(R.layout.nav_hmi_navi_setting_current_icon_grid_frame, null);
            }
            HeightScrollBanGridView gv = (HeightScrollBanGridView)convertView.findViewById(R.id.icon_grid_view);
            ArrayList icons = ((TagHolder)items.get(groupPosition)).getItems();
            // A fresh grid adapter is bound on each call, over that group's item list.
            gv.setAdapter(new IconGridAdapter(icons));

            // アイコン選択イベントリスナーを設定
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // 選択されたアイコンのグループ名とアイコン情報を取得
                    String parentName = ((TagHolder)groups.get(groupPosition)).getTag();
                    IconGridAdapter g_adapt = (IconGridAdapter)parent.getAdapter();
                    IconInfo selIcon = (IconInfo)g_adapt.items.get(position);

                    String selectPath;
                    // Car mode sends the format-specific path; an UNKNOWN format gives null, and
                    // the tap is ignored below.
                    if (CurrentPositionIconSettingFragment.this.mapMode == AppPreferences.IconType.CAR) {
                        if (EventManager.IconFormat.PNG_APNG_128 == mTargetType) {
                            selectPath = selIcon.getCarApng128Path();
                        } else if (EventManager.IconFormat.PNG_72 == mTargetType) {
                            selectPath = selIcon.getCarPng72Path();
                        } else {
                            // 送ってはいけない
                            selectPath = null;
                        }
                    } else {
                        // applicationの場合
                        selectPath = selIcon.getAppImagePath();
                    }
                    // Icons with no usable path for this mode stay visible but cannot be selected.
                    if (selectPath == null) {
                        // 選択されない(画面には表示されているものの)アイコンがnull
                        return;
                    }
                    // 選択されたアイコンのパスとグループ名を保持
                    mSelectIconPath = selectPath;
                    // The selection is stored before the request, so the failure branch below
                    // still leaves it changed.
                    mSelectIconGroupName = parentName;

                    Context context = getContext();
                    if (context != null) {
                        // Car mode asks EventManager to push the PNG bytes and the rotation; a
                        // false return shows the failure toast and no dialog.
                        if (CurrentPositionIconSettingFragment.this.mapMode == AppPreferences.IconType.CAR) {
                            // 自車アイコン
                            // 自車へ現在地マークの変更を要求
                            if (!EventManager.getInstance().changePositionMark(
                                    MapDesignUtil.getPngByteArray(mSelectIconPath),
                                    AppPreferences.getCarIconRotation(context),
                                    false
                            )) {
                                HmiLog.logDebug(TAG, "onItemClick(CAR) | requestChangePositionMarkToRemoteCar failed");
                                Resources resources = getResources();
                                String toastMessage = resources.getString(R.string.nav_hmi_change_current_position_icon_failed);
                                showToast(toastMessage);
                                return;
                            }

                            HmiLog.logDebug(TAG, "onItemClick(CAR) | requestChangePositionMarkToRemoteCar started");

                            // 現在地マークの変更を要求しています。
                            String message = getString(R.string.nav_hmi_remote_car_link_in_progress);
                            // Runs after the progress dialog closes and reads connectResult set by
                            // the result callback. It shows the matching toast and leaves the
                            // screen only on success; a timeout does nothing.
                            ProgressDialogFragment.OnDismissListener dismissListener =
                                    new ProgressDialogFragment.OnDismissListener() {
                                        @Override
                                        public void onProgressDialogDismissFinished() {
                                            // ダイアログを閉じた後、トーストを表示
                                            Resources resources = getResources();
                                            String toastMessage = resources.getString(connectResult ?
                                                    R.string.nav_hmi_change_current_position_icon_completed :
                                                    R.string.nav_hmi_change_current_position_icon_failed);
                                            showToast(toastMessage);

                                            // 連携成功の場合
                                            if (connectResult) {
                                                onBackButtonClicked();
                                            }
                                        }

                                        @Override
                                        public void onProgressDialogDismissByTimeout() {
                                            // 何もしない
                                        }
                                    };
                            // The dialog stays up until the result callback marks progress ready.
                            showProgressDialog(message, null, null, dismissListener);
                        } else {
                            // アプリへの現在地マーク反映

                            HmiLog.logDebug(TAG, "onItemClick(APP)");

                            // プリセットカーアイコンの場合は表示名、それ以外はグループ名付きのパスを設定する。
                            String icon = isPresetCarIcon(mSelectIconPath) ? getSelectedIconName() : getSelectedIconPath();
                            Bundle param =
                                    new LogBuilder()
                                            .putString("current_position_icon", icon)
                                            .getBundle();

                            // 「現在地マークを変更しました。」ログ
                            sendOperationLog("change_current_position_icon", param);
                            // App modes save the choice at once, with no link step.
                            AppPreferences.saveIconDirectory(context, CurrentPositionIconSettingFragment.this.mapMode, CurrentPositionIconSettingFragment.this.mSelectIconPath);

                            // The style JSON is built for the mode now on screen (guiding or not),
                            // which can differ from the mode being edited.
                            AppPreferences.IconType iconViewMode =
                                    EventManager.getInstance().getGuidanceState().isGuiding() ?
                                            AppPreferences.IconType.GUIDANCE : AppPreferences.IconType.NO_GUIDANCE;
                            String iconName = MapDesignUtil.createCurrentIconJson(context, iconViewMode);
                            EventManager.getInstance().setMapStyle(iconName);

                            // リソースを取得してメッセージを表示
                            Resources resources = getResources();
                            String message = resources.getString(R.string.nav_hmi_change_current_position_icon_app_completed);
                            showToast(message);
                            // The screen closes right after the app change is applied.
                            onBackButtonClicked();
                        }
                    }
                    // 親Adapterに更新を通知
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * アイコンを選択する際のGridViewAdapter.
     */
    private class IconGridAdapter extends BaseAdapter {

        /**
         * Shares the TagHolder's own list rather than a copy.
         */
        private final ArrayList items;

        private IconGridAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        /**
         * 編集用の各アイコン画面を構築.
         *
         * @param position アイコンのインデックス位置
         * @param convertView 使いまわすView
         * @param parent 親となるView
         * @return 構築済みのView
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String imagePath = null;
            if (convertView == null) {
                // Uses the fragment's inflater; recycled views are reused as they are.
                convertView = getLayoutInflater().inflate(R.layout.nav_hmi_navi_setting_current_icon_grid_item_frame, null);
            }
            Context context = getContext();
            if (context == null) {
                return convertView;
            }
            // 選択中のアイコンのパスが未設定の場合には、現在設定されているアイコンのパスを選択中のアイコンに設定
            if (mSelectIconPath == null) {
                // Lazy seed, in case the grid binds before onCreateView has filled the selection.
                mSelectIconPath = MapDesignUtil.getIconPath(context, CurrentPositionIconSettingFragment.this.mapMode);
            }

            IconInfo iconInfo = (IconInfo)items.get(position);
            TextView tv = (TextView)convertView.findViewById(R.id.setting_current_icon_transparent_view);
            // 画像ファイルの読み込み
            if (CurrentPositionIconSettingFragment.this.mapMode == AppPreferences.IconType.CAR) {
                if (EventManager.IconFormat.PNG_APNG_128 == mTargetType) {
                    imagePath = iconInfo.getCarApng128Path();
                } else if (EventManager.IconFormat.PNG_72 == mTargetType) {
                    imagePath = iconInfo.getCarPng72Path();
                }

                // The overlay is sized to the same 144 px as the icon so it covers it fully.
                if (null == imagePath) {
                    // 車へ連携できないのでボケさせる
                    final int CAR_ICON_SIZE = 144;
                    tv.setWidth(CAR_ICON_SIZE);
                    tv.setHeight(CAR_ICON_SIZE);
                    tv.setVisibility(View.VISIBLE);
                    imagePath = iconInfo.getAppImagePath();

                    if (null == imagePath) {
                        tv.setText("");
                        tv.setAlpha(1.0f);
                        return convertView;
                    }

                    tv.setText("アプリ用");
                    tv.setAlpha(0.7f);
                } else{
                    tv.setVisibility(View.GONE);
                }
            } else {
                // Normal、Guiding
                imagePath = iconInfo.getAppImagePath();

                // In map and guidance modes, a missing app image falls back to the 72 px car PNG,
                // labelled "車用" and dimmed the same way.
                if (null == imagePath) {
                    final int CAR_ICON_SIZE = 144;
                    tv.setWidth(CAR_ICON_SIZE);
                    tv.setHeight(CAR_ICON_SIZE);
                    tv.setVisibility(View.VISIBLE);
                    imagePath = iconInfo.getCarPng72Path();
                    if (null == imagePath) {
                        tv.setText("");
                        tv.setAlpha(1.0f);
                        return convertView;
                    }

                    tv.setText("車用");
                    tv.setAlpha(0.7f);
                } else{
                    tv.setVisibility(View.GONE);
                }
            }
            final int ICON_SIZE = 144;
            // Every icon is scaled to a 144 by 144 drawable, whatever its source size.
            Drawable drawableIcon = MapDesignUtil.createScaledDrawable(context, imagePath, ICON_SIZE, ICON_SIZE);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.icon_image);
            // The item is activated when the displayed path equals mSelectIconPath; this marks the
            // current choice in the grid.
            imageView.setImageDrawable(drawableIcon);

            // アイコンの選択状態を設定
            imageView.setActivated(imagePath.equals(mSelectIconPath));
            return convertView;
        }
    }

}
