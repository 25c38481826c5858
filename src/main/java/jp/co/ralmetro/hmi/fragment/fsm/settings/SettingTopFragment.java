/*
 * Builds the settings top screen as one scrolling list and keeps that list in step with guidance
 * state, preferences and remote-car events. The constructor builds every possible item once, in
 * groups, with each item tagged by a GuidanceFilter. onCreate then copies into the inherited items
 * list only those whose tag suits guidanceEnabled. onCreateView attaches the adapter. A preference
 * listener is registered in onCreate and removed in onDestroy. Remote-car callbacks update item
 * state and refresh the adapter. A confirmation dialog requested on each resume can reset both
 * current-position icons to their presets.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.ImageButtonItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.FiveButtonItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.LinkToggleSettingItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.RadioToggleSettingItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.ScreenChangeItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.SegmentDisplayItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.SettingItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.TapItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.ThreeButtonItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.ToggleItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.AdvertisementScreenChangeStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.ArrivalTimeDisplayStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.Buildings3DStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.ConstructionDeliveryScreenStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.CurrentPositionIconScreenStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.DayNightModeButtonStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.ElectricCarModeScreenStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.IntersectionAutoZoomToggleStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.LanesCautionStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.MapFontScaleButtonStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.MapScrollAnimationToggleStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.MergingCautionToggleStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.NaviConLinkageToggleStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.RailwayCrossingCautionStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.RemoteCarAutoConnectStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.RotationTypeStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingAccidentBlackSpotCautionToggleStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingAlternateToggleStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingApplicationSettingsTapStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingAutoConnectionToCarToggleLinkStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingBackUpCreationStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingCurrentPositionIconChangeStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingCurrentPositionIconImageStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingCurrentPositionIconStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SleepModeStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.VibrationStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.VolumeLevelButtonStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.WeakFragmentTapStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.ZoomMenuToggleStrategy;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapDesignUtil;

/**
 * 設定画面の一覧を提供するフラグメントクラス。
 * 各種設定項目（音声, 地図, 車連携, 広告・お知らせなど）をまとめて表示する。
 * 設定変更に対してアイコン更新やトーストによる通知を行う。
 * HMIの設定項目を含むため、ユーザーインターフェースとプリファレンスの状態を同期させる。
 */
public class SettingTopFragment extends BaseSettingFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, OnsDialog.Callback {

    /**
     * Confirmation dialog still waiting for an answer. onResumeHook sets it, onChangeInstance may
     * replace it, and either button callback clears it; a null value makes later callbacks ignore
     * stale dialog instances.
     */
    private OnsDialog dialog = null;
    /**
     * Remote-car auto-connect toggle used when not guiding; it shares its strategy type with
     * guidanceItem but has a different menu position.
     */
    private final ToggleItem nonGuidanceItem;
    /**
     * Remote-car auto-connect toggle used while guiding; onCreate adds only one of the pair to the
     * visible list.
     */
    private final ToggleItem guidanceItem;

    /**
     * Each group pairs a filter with an item; the order of pairs within a group is the order in
     * which visible items appear on screen.
     */
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> mainItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> electricCarItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> remoteLinkItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> nonGuidanceOnlyItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> drivingAdviceItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> advertisementItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> informationItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> mapItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> extraItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> dayNightItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> fontItems;
    final private ArrayList<Pair<GuidanceFilter, SettingItem>> displayItems;
    /**
     * Kept in a field so that onChangeRemoteCarConnectState can push new connection states into
     * the same item instance that sits in remoteLinkItems.
     */
    private final LinkToggleSettingItem carConnectItem;
    /**
     * Used twice: as the strategy of the TapItem in extraItems, and by onCreate to decide from its
     * title id whether that item is shown at all.
     */
    private final SettingApplicationSettingsTapStrategy titleProvider;
    /**
     * Read when onCreate builds the list and when a rotation change finishes; only enableGuidance
     * sets it, and nothing resets it to false.
     */
    private boolean guidanceEnabled = false;

    /**
     * Visibility rule per item: COMMON is always collected, NON_GUIDANCE only when guidanceEnabled
     * is false, and GUIDANCE only when it is true.
     */
    public enum GuidanceFilter {
        COMMON,
        NON_GUIDANCE,
        GUIDANCE,
    }

    /**
     * Every item is created here once per fragment instance; later code only filters them.
     * Strategies and items that call back into the screen get a WeakReference to this rather than
     * a strong reference.
     */
    public SettingTopFragment() {
        carConnectItem = new LinkToggleSettingItem(
                new SettingAutoConnectionToCarToggleLinkStrategy(
                        new WeakReference<>(this)),
                SettingItem.MenuPosition.Top);

        nonGuidanceItem = new ToggleItem(new RemoteCarAutoConnectStrategy(
                new WeakReference<>(this)),SettingItem.MenuPosition.BottomWithoutMargin);

        guidanceItem = new ToggleItem(new RemoteCarAutoConnectStrategy(
                new WeakReference<>(this)), SettingItem.MenuPosition.Bottom);

        titleProvider = new SettingApplicationSettingsTapStrategy();

        // Vibration appears twice with opposite filters. When not guiding it sits in the Middle
        // position, followed by the NON_GUIDANCE backup item at the Bottom. While guiding the
        // backup item is hidden, so the GUIDANCE copy takes the Bottom position. Not guiding, 7
        // COMMON plus 2 NON_GUIDANCE give 9 visible rows; guiding, 7 plus 1 give 8.
        mainItems = new ArrayList<>(Arrays.asList(
                new Pair<>(GuidanceFilter.COMMON, new SegmentDisplayItem(R.string.nav_hmi_nts001_fsm_00_w)),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new IntersectionAutoZoomToggleStrategy(), SettingItem.MenuPosition.Top)),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new SettingAlternateToggleStrategy(), SettingItem.MenuPosition.Middle)),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new MapScrollAnimationToggleStrategy(), SettingItem.MenuPosition.Middle)),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new SleepModeStrategy(new WeakReference<>(this)), SettingItem.MenuPosition.Middle)),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new Buildings3DStrategy(), SettingItem.MenuPosition.Middle)),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new ZoomMenuToggleStrategy(), SettingItem.MenuPosition.Middle)),
                new Pair<>(GuidanceFilter.NON_GUIDANCE, new ToggleItem(new VibrationStrategy(), SettingItem.MenuPosition.Middle)),
                new Pair<>(GuidanceFilter.GUIDANCE, new ToggleItem(new VibrationStrategy(), SettingItem.MenuPosition.Bottom)),
                new Pair<>(GuidanceFilter.NON_GUIDANCE, new ScreenChangeItem(new SettingBackUpCreationStrategy(), SettingItem.MenuPosition.Bottom, new WeakReference<>(this)))
        ));

        electricCarItems = new ArrayList<>(Arrays.asList(
                new Pair<>(GuidanceFilter.COMMON, new SegmentDisplayItem(R.string.nav_hmi_nts001_fsm_00_electric_car_mode_menu_title)),
                new Pair<>(GuidanceFilter.COMMON, new ScreenChangeItem(new ElectricCarModeScreenStrategy(), SettingItem.MenuPosition.Single, new WeakReference<>(this)))
        ));

        displayItems = new ArrayList<>(Arrays.asList(
                new Pair<>(GuidanceFilter.COMMON, new SegmentDisplayItem(R.string.nav_hmi_nts001_fsm_00_guiding_display_customize)),
                new Pair<>(GuidanceFilter.COMMON, new RadioToggleSettingItem(new ArrivalTimeDisplayStrategy())
        )));

        informationItems = new ArrayList<>(Arrays.asList(
                new Pair<>(GuidanceFilter.COMMON, new SegmentDisplayItem(R.string.nav_hmi_nts001_fsm_00_2)),
                new Pair<>(GuidanceFilter.COMMON, new FiveButtonItem(new VolumeLevelButtonStrategy()))
        ));

        dayNightItems = new ArrayList<>(Arrays.asList(
                new Pair<>(GuidanceFilter.COMMON, new SegmentDisplayItem(R.string.nav_hmi_nts001_fsm_day_night_mode)),
                new Pair<>(GuidanceFilter.COMMON, new ThreeButtonItem(new DayNightModeButtonStrategy()))
        ));

        fontItems = new ArrayList<>(Arrays.asList(
                new Pair<>(GuidanceFilter.COMMON, new SegmentDisplayItem(R.string.nav_hmi_nts001_fsm_00_map_font_size)),
                new Pair<>(GuidanceFilter.COMMON, new ThreeButtonItem(new MapFontScaleButtonStrategy()))
        ));

        mapItems = new ArrayList<>(Arrays.asList(
                new Pair<>(GuidanceFilter.COMMON, new SegmentDisplayItem(R.string.nav_hmi_nts001_fsm_00_map_customize_title)),
                new Pair<>(GuidanceFilter.COMMON, new ImageButtonItem(new SettingCurrentPositionIconImageStrategy(new WeakReference<>(this)))),
                new Pair<>(GuidanceFilter.COMMON, new ScreenChangeItem(new CurrentPositionIconScreenStrategy(), SettingItem.MenuPosition.Top, new WeakReference<>(this))),
                new Pair<>(GuidanceFilter.COMMON, new ScreenChangeItem(new SettingCurrentPositionIconStrategy(), SettingItem.MenuPosition.Middle, new WeakReference<>(this))),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new RotationTypeStrategy(new WeakReference<>(this)), SettingItem.MenuPosition.Middle)),
                new Pair<>(GuidanceFilter.COMMON, new TapItem(new WeakFragmentTapStrategy(new WeakReference<>(this)), SettingItem.MenuPosition.Bottom, new WeakReference<>(this))))
        );

        drivingAdviceItems = new ArrayList<>(Arrays.asList(
                new Pair<>(GuidanceFilter.COMMON, new SegmentDisplayItem(R.string.nav_hmi_nts001_fsm_00_setting_driving_advice_section_title)),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new LanesCautionStrategy(), SettingItem.MenuPosition.Top)),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new MergingCautionToggleStrategy(), SettingItem.MenuPosition.Middle)),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new RailwayCrossingCautionStrategy(), SettingItem.MenuPosition.Middle)),
                new Pair<>(GuidanceFilter.COMMON, new ToggleItem(new SettingAccidentBlackSpotCautionToggleStrategy(), SettingItem.MenuPosition.Bottom))
        ));

        advertisementItems = new ArrayList<>(Arrays.asList(
                new Pair<>(GuidanceFilter.COMMON, new SegmentDisplayItem(R.string.nav_hmi_nts001_fsm_00_notify_advertisement_title)),
                new Pair<>(GuidanceFilter.COMMON, new ScreenChangeItem(new AdvertisementScreenChangeStrategy(), SettingItem.MenuPosition.Top, new WeakReference<>(this))),
                new Pair<>(GuidanceFilter.COMMON, new ScreenChangeItem(new ConstructionDeliveryScreenStrategy(), SettingItem.MenuPosition.Bottom, new WeakReference<>(this)))
        ));

        // nonGuidanceItem and guidanceItem are mutually exclusive by filter. When not guiding, the
        // Single NaviCon linkage item from nonGuidanceOnlyItems follows at once, which is where
        // their menu positions differ.
        remoteLinkItems = new ArrayList<>(Arrays.asList(
                new Pair<>(GuidanceFilter.COMMON, new SegmentDisplayItem(R.string.nav_hmi_connect_to_car_remote_link_setting_segment_title)),
                new Pair<>(GuidanceFilter.COMMON, carConnectItem),
                new Pair<>(GuidanceFilter.COMMON, new ScreenChangeItem(new SettingCurrentPositionIconChangeStrategy(), SettingItem.MenuPosition.Middle, new WeakReference<>(this))),
                new Pair<>(GuidanceFilter.NON_GUIDANCE, nonGuidanceItem),
                new Pair<>(GuidanceFilter.GUIDANCE, guidanceItem)
        ));

        // Holds one NON_GUIDANCE item, so the whole group disappears while guiding.
        nonGuidanceOnlyItems = new ArrayList<>(Collections.singletonList(
                new Pair<>(GuidanceFilter.NON_GUIDANCE, new LinkToggleSettingItem(
                        new NaviConLinkageToggleStrategy(), SettingItem.MenuPosition.Single))
        ));

        // Explicit type arguments are given because singletonList of a Pair built with TapItem
        // would otherwise infer a narrower Pair type than the field allows.
        extraItems = new ArrayList<>(Collections.singletonList(new Pair<GuidanceFilter, SettingItem>(GuidanceFilter.COMMON, new TapItem(
                titleProvider, SettingItem.MenuPosition.SingleWithoutMargin, new WeakReference<>(this)
        ))));

    }

    /**
     * Called from both onScreenChange and onDestroy, so leaving the screen detaches the fragment
     * from EventManager before destruction.
     */
    private void unregisterEventListener() {
        EventManager.getInstance().removeFragment(this);
    }

    /**
     * Appends to the inherited items list and never clears it; the caller must clear first, or
     * repeated calls duplicate rows.
     */
    private void collectVisibleItems(final ArrayList<Pair<GuidanceFilter, SettingItem >> target) {
        for (int i = 0; i < target.size(); i++) {
            // Example: with guidanceEnabled true, a COMMON pair and a GUIDANCE pair are both
            // added, while a NON_GUIDANCE pair matches none of the three branches and is skipped.
            if (GuidanceFilter.COMMON == target.get(i).first) {
                items.add(target.get(i).second);
            } else if (!guidanceEnabled && GuidanceFilter.NON_GUIDANCE == target.get(i).first) {
                items.add(target.get(i).second);
            } else if (guidanceEnabled && GuidanceFilter.GUIDANCE == target.get(i).first) {
                items.add(target.get(i).second);
            }
        }
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("設定", "setting", true, false);
    }

    /**
     * Does no work beyond the debug log, so the event-listener removal happens only in
     * onScreenChange and onDestroy, not on stop.
     */
    @Override
    protected void unregisterOnStop() {
        HmiLog.logDebug("SettingTopFragment", "onRemoveFragmentEventListener is NOP");
    }

    /**
     * Moving to another screen detaches this fragment from EventManager.
     */
    @Override
    protected void onScreenChange(String newScreenName) {
        unregisterEventListener();
    }

    /**
     * A new dialog is built on every resume and handed to EventManager with this fragment as the
     * callback owner; the field points at the newest request.
     */
    @Override
    public void onResumeHook() {
        dialog = new OnsDialog.OnsDialogBuilder(this)
                .setMessage(R.string.nav_hmi_change_current_position_icon_confirm_to_default)
                .setButtons(R.string.nav_hmi_gpu002_ons_22_a, R.string.nav_hmi_gpu002_ons_22_b)
                .setTitleAlignment(OnsDialog.TitleAlignment.CENTER_TITLE_GONE).build();
        EventManager.getInstance().requestShowResultDialog(dialog, OnsDialog.class.getName(), this);
    }

    /**
     * Has an effect on the visible list only if called before onCreate, because that is the only
     * place the filter is applied.
     */
    public void enableGuidance() {
        guidanceEnabled = true;
    }

    @Override
    public String getFragmentName() {
        return SettingTopFragment.class.getSimpleName();
    }

    /**
     * Adopts the instance actually shown only while a request is pending. After either button has
     * cleared dialog, later instance changes are ignored.
     */
    @Override
    public void onChangeInstance(OnsDialog visibleFragment) {
        if(null == dialog){
            return;
        }

        dialog = visibleFragment;
    }

    /**
     * Finishes a current-position rotation change on the remote car by marking progress ready,
     * handling a failure, then reporting the outcome with a toast.
     */
    @Override
    public void onChangePositionMarkToRemoteCarFinished(boolean result) {
        super.onChangePositionMarkToRemoteCarFinished(result);
        markProgressReady();
        final Context context = getContext();
        // Preferences are touched only when the change failed and a context is still attached.
        if(context != null && !result) {
            if(!guidanceEnabled && nonGuidanceItem != null){
                // Saves the negation of the checked state of whichever toggle is visible in the
                // current mode, choosing between the two toggles the same way onCreate did.
                AppPreferences.saveCarIconRotation(context, !nonGuidanceItem.isChecked(context));
            } else if(guidanceEnabled && guidanceItem != null) {
                AppPreferences.saveCarIconRotation(context, !guidanceItem.isChecked(context));
            }
            if (adapter != null) {
                // The adapter exists only after onCreateView, so the null check covers callbacks
                // that arrive earlier; the refresh is posted through runOnUiThreadSafe.
                runOnUiThreadSafe(() -> adapter.notifyDataSetChanged());
            }
        }
        // Picks the completed message when result is true and the failed message otherwise, and
        // shows it whether or not the preference step above ran.
        showToast(getResources()
                .getString(
                        result ? R.string.nav_hmi_change_current_position_icon_rotate_completed
                                : R.string.nav_hmi_change_current_position_icon_failed
                )
        );
    }

    @Override
    public void onChangeRemoteCarConnectState(ConnectionState state) {
        super.onChangeRemoteCarConnectState(state);
        // State is applied before the adapter check, so the item holds the newest connection state
        // even when no view exists yet.
        carConnectItem.applyState(state);
        if (adapter == null) {
            return;
        }
        runOnUiThreadSafe(() -> adapter.notifyDataSetChanged());
    }

    // OnsDialog.Callbackインタフェース
    @Override
    public void onClickPrimaryBtn(OnsDialog listener) {
        // Only an answer from the currently pending dialog clears it; the primary button changes
        // no setting.
        if (dialog == listener) {
            dialog = null;
        }
    }

    // OnsDialog.Callbackインタフェース
    @Override
    public void onClickSecondaryBtn(OnsDialog listener) {
        // The secondary button resets both icons, and only when the callback comes from the
        // pending dialog.
        if (dialog == listener) {
            final Context context = getContext();
            if (context != null){
                // Both the non-guidance and the guidance icon directories are reset to their
                // preset paths, so the reset holds in either mode.
                AppPreferences.IconType iconType = AppPreferences.IconType.NO_GUIDANCE;
                AppPreferences.saveIconDirectory(context, iconType, MapDesignUtil.getPresetIconPath(context, iconType));
                iconType = AppPreferences.IconType.GUIDANCE;
                AppPreferences.saveIconDirectory(context, iconType, MapDesignUtil.getPresetIconPath(context, iconType));
                // Refreshes the list directly here, not through runOnUiThreadSafe as the other
                // callbacks do.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The map style is built for the icon type that matches EventManager's live
                // guidance state, not the guidanceEnabled field used for the list.
                final String style = MapDesignUtil.createCurrentIconJson(context,
                        EventManager.getInstance().getGuidanceState().isGuiding() ?  AppPreferences.IconType.GUIDANCE : AppPreferences.IconType.NO_GUIDANCE);
                EventManager.getInstance().setMapStyle(style);
                showToast(getResources()
                        .getString(R.string.nav_hmi_change_current_position_icon_app_completed));
            }
            // The dialog is marked answered even when no context was available and no reset
            // happened.
            dialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        // Registered with EventManager's context, and onDestroy removes it with the same context,
        // so the two calls stay paired.
        AppPreferences.registerPreferenceListener(EventManager.getInstance().getContext(), this);

        setIconMenuVisible(false);

        // 案内中かどうかで表示する項目が変わるため、項目リストを作り直す
        items.clear();
        // The order of these calls sets the section order on screen; it differs from the field
        // declaration order, for example display items come right after electric car items.
        collectVisibleItems(mainItems);
        collectVisibleItems(electricCarItems);
        collectVisibleItems(displayItems);
        collectVisibleItems(informationItems);
        collectVisibleItems(dayNightItems);
        collectVisibleItems(fontItems);
        collectVisibleItems(mapItems);
        collectVisibleItems(drivingAdviceItems);
        collectVisibleItems(advertisementItems);
        collectVisibleItems(remoteLinkItems);
        collectVisibleItems(nonGuidanceOnlyItems);
        // タイトルが無い場合はアプリ設定の項目を表示しない
        if(0 == titleProvider.getTitleTextId()){
            // The early return still closes the trace, so traceIn and traceOut stay balanced on
            // both paths.
            HmiLog.traceOut();
            return;
        }

        collectVisibleItems(extraItems);

        HmiLog.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because onCreateView returns the view and the container attaches
        // it.
        final View view = inflater.inflate(R.layout.nav_hmi_fragment_setting_top, container, false);

        initViews(view);

        HmiLog.traceOut();
        return view;
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();
        unregisterEventListener();

        // Unregisters with the same context used for registration in onCreate.
        AppPreferences.unregisterPreferenceListener(EventManager.getInstance().getContext(), this);
        HmiLog.traceOut();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The settings are read before the key check, so they are loaded even for a null key or an
        // unrelated key.
        AppPreferences.NaviSettings setting = AppPreferences.getNaviSettings(EventManager.getInstance().getContext());
        if (null == key) {
            return;
        } else if (key.endsWith("NaviSetting$enableTrafiicJam")) {
            EventManager.getInstance().setVisibilityTrafficJam(setting.trafficJam);
        }
    }

    // -----------------------------------------------------------------------
    // Private methods
    // -----------------------------------------------------------------------

    private void initViews(View view) {
        // The back button only calls goBack; handleBackPressed returns false and takes no action
        // of its own.
        view.findViewById(R.id.back_btn).setOnClickListener(v -> goBack());

        View optionBtn = view.findViewById(R.id.option_btn);
        // The shared header's option button has no use on this screen, so it is hidden and takes
        // no space.
        optionBtn.setVisibility(View.GONE);

        TextView titleTxt = (TextView) view.findViewById(R.id.title_txt);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText(R.string.nav_hmi_nts001_fsm_00_1);

        final ListView listView = (ListView) view.findViewById(R.id.setting_menu_list);
        // The adapter field is assigned here inside the call, so before this line runs, every
        // callback that checks adapter for null skips its refresh.
        listView.setAdapter(adapter = new SettingListAdapter(this.getActivity()));
    }
}
