/*
 * Shows a RecyclerView of route-search options for a combined route and hands the edited
 * conditions back to the parent screen when the user leaves. A fixed table of view-type ids and
 * title strings drives the list. The adapter picks a layout for each id and binds each row either
 * to saved navigation preferences (display rows) or to the in-memory RouteSearchSettings2 car
 * options (basic rows). setConditions supplies the caller's conditions along with a snapshot of
 * their car options. Without it, initializeUI builds conditions from the context and the snapshot
 * stays null. sendResult compares the edited options with the snapshot to decide whether a
 * recalculation is forced.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.HighwayTollsCalculationMode;

/**
 * 複合経路の検索条件設定フラグメント
 */
public class RouteConditionSettingFragment extends BaseSettingFragment {

    /**
     * Each entry is {view type, title string resource}. The first number is both the row id and
     * the adapter view type. 1000 and 2000 are section headers, and the array order is the display
     * order.
     */
    private final int[][] defaultRouteItems = {
            // 表示設定
            {1000, R.string.nav_hmi_display_setting_title},
                {1001, R.string.nav_hmi_route_select_display_zoom_btn},
                {1002, R.string.nav_hmi_route_select_display_transportation},
            // 基本設定
            {2000, R.string.nav_hmi_basic_setting_title},
                {2001, R.string.nav_hmi_route_select_highway_tolls_calculation_mode},
                {2002, R.string.nav_hmi_route_select_use_smartic},
                {2003, R.string.nav_hmi_route_select_avoid_seasonal_regulation},
                {2004, R.string.nav_hmi_route_select_use_ferry},
                {2005, R.string.nav_hmi_route_select_no_narrow},
                {2006, R.string.nav_hmi_route_select_vehicle_type},
    };

    /**
     * Set in initializeUI. commitDefaultSettingList logs and returns while it is still null.
     */
    private RouteConditionAdapter routeConditionAdapter;

    /**
     * Edited in place by the basic-setting switches and returned as result key 1.
     */
    @Nullable
    private RouteSearchSettings2 conditions = null;

    /**
     * Copy of the car options taken in setConditions and kept apart from conditions, so the
     * switches cannot change it.
     */
    @Nullable
    private RouteSearchSettings2.CarRouteOptions savedConditions = null;

    // 設定結果を渡す
    private void sendResult() {
        // 1: 検索条件、4: 再計算要否
        SparseArray<Object> results = new SparseArray<>();
        results.put(1, conditions);
        // Example: the snapshot has avoidFerry false and the ferry switch is turned off, so
        // avoidFerry becomes true and equals fails. That gives true for any searchType except 2.
        // With searchType 2 the flag is false whatever changed.
        boolean forceRecalc = !conditions.carOptions.equals(savedConditions) && 2 != conditions.searchType;
        results.put(4, forceRecalc);
        // The result is always built, but the screen change is requested only while the fragment
        // is attached, because getParentFragmentManager throws when it is not.
        if (isAdded()) {
            requestScreenChangeForMultiModal(getParentFragmentManager(), results);
        }
    }

    private void commitDefaultSettingList() {
        HmiLog.traceIn();

        if (routeConditionAdapter == null) {
            HmiLog.logError("RouteConditionSettingFragment", "mRouteConditionRecyclerAdapter is null at commitDefaultSettingList");
            HmiLog.traceOut();
            return;
        }

        // Clearing first makes a repeated call rebuild the list instead of appending duplicate
        // rows.
        routeConditionAdapter.clearItems();
        for (int[] routeItem : defaultRouteItems) {
            // Titles are resolved from their resource ids here, so the adapter holds plain
            // strings.
            routeConditionAdapter.addItem(new RouteConditionItem(routeItem[0], getResources().getString(routeItem[1])));
        }

        HmiLog.traceOut();
    }

    // region override
    @Override
    public String getFragmentName() {
        return "RouteConditionSettingFragment";
    }

    @Override
    public boolean handleBackPressed() {
        // Takes the same path as the header back button: the result is sent, then true is
        // returned.
        sendResult();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        HmiLog.traceOut();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentView = inflater.inflate(R.layout.nav_hmi_fragment_multi_modal_route_condition_setting, container, false);
        initializeUI(fragmentView);

        HmiLog.traceOut();
        return fragmentView;
    }

    private void initializeUI(@NonNull final View fragmentView) {
        HmiLog.traceIn();

        if (null == fragmentView) {
            HmiLog.logError("RouteConditionSettingFragment", "fragmentView is null at initializeUI");
            HmiLog.traceOut();
            return;
        }

        Context context = getContext();
        if (null != context) {
            RecyclerView mRouteConditionSettingRecyclerView = fragmentView.findViewById(R.id.route_condition_setting_recycler_view);
            if (null == mRouteConditionSettingRecyclerView) {
                HmiLog.logError("RouteConditionSettingFragment", "mRouteConditionSettingRecyclerView is null at initializeUI");
                HmiLog.traceOut();
                return;
            }

            // Conditions given through setConditions are kept. Otherwise defaults come from
            // RouteSearchSettings2.create and savedConditions stays null.
            if (null == conditions) {
                conditions = RouteSearchSettings2.create(context);
            }
            routeConditionAdapter = new RouteConditionAdapter(context, new ArrayList());
            // The list is filled before the adapter is attached, so the first layout pass already
            // sees every row.
            commitDefaultSettingList();
            mRouteConditionSettingRecyclerView.setAdapter(routeConditionAdapter);
        } else {
            HmiLog.logError("RouteConditionSettingFragment", "context is null at initializeUI");
        }

        ImageView mBackBtnImageView = fragmentView.findViewById(R.id.back_btn);
        if (null != mBackBtnImageView) {
            // Like the car-size tap, this goes through UiDispatcher rather than calling sendResult
            // directly.
            mBackBtnImageView.setOnClickListener((View view) -> UiDispatcher.dispatch(this::sendResult));
        } else {
            HmiLog.logError("RouteConditionSettingFragment", "backBtn is null at initializeUI");
        }

        ImageView mOptionBtnImageView = fragmentView.findViewById(R.id.option_btn);
        if (null != mOptionBtnImageView) {
            // This screen offers no options, so the option button is hidden.
            mOptionBtnImageView.setVisibility(View.GONE);
        } else {
            HmiLog.logError("RouteConditionSettingFragment", "optionBtn is null at initializeUI");
        }

        TextView mTitleTxtView = fragmentView.findViewById(R.id.title_txt);
        if (null != mTitleTxtView) {
            mTitleTxtView.setVisibility(View.VISIBLE);
            mTitleTxtView.setText(R.string.nav_hmi_multi_modal_display_route_title);
        } else {
            HmiLog.logError("RouteConditionSettingFragment", "titleTxt is null at initializeUI");
        }

        HmiLog.traceOut();
    }
    // endregion

    public void setConditions(@NonNull RouteSearchSettings2 conditions) {
        // conditions is kept by reference, so switch edits change the caller's object too.
        // savedConditions is copied field by field and keeps the values seen at this call.
        this.conditions = conditions;

        savedConditions = new RouteSearchSettings2.CarRouteOptions();
        savedConditions.avoidFerry = conditions.carOptions.avoidFerry;
        savedConditions.avoidHighway = conditions.carOptions.avoidHighway;
        savedConditions.avoidTolls = conditions.carOptions.avoidTolls;
        savedConditions.avoidSmartIc = conditions.carOptions.avoidSmartIc;
        savedConditions.avoidSeasonalRegulation = conditions.carOptions.avoidSeasonalRegulation;
        savedConditions.alleyFactorThree = conditions.carOptions.alleyFactorThree;
        savedConditions.tollsCalculationMode = conditions.carOptions.tollsCalculationMode;
    }

    /**
     * Holds RouteConditionItem rows. getItemViewType returns each row's id, and both
     * onCreateViewHolder and onBindViewHolder switch on that id.
     */
    private class RouteConditionAdapter extends RecyclerView.Adapter {

        private final Context context;
        private final ArrayList items;

        RouteConditionAdapter(@NonNull Context context, @NonNull ArrayList items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return ((RouteConditionItem) items.get(position)).viewType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Headers get the segment frame. 1001 and 2001, the first row of each section, share
            // one switch layout. 1002 gets its own layout with TopSwitchViewHolder, and 2006 is
            // the car-size row. 2002 to 2005 fall to the default switch layout.
            switch (viewType) {
                case 1000:
                case 2000: {
                    View rtnView = LayoutInflater.from(context).inflate(R.layout.nav_hmi_navi_setting_segment_frame, parent, false);
                    return new SegmentViewHolder(rtnView);
                }
                case 1001: {
                    View rtnView = LayoutInflater.from(context).inflate(R.layout.nav_hmi_setting_list_item_1_line_menu_top, parent, false);
                    return new SwitchViewHolder(rtnView);
                }
                case 1002: {
                    View rtnView = LayoutInflater.from(context).inflate(R.layout.nav_hmi_setting_list_item_1_line_menu_top_end, parent, false);
                    return new TopSwitchViewHolder(rtnView);
                }
                case 2001: {
                    View rtnView = LayoutInflater.from(context).inflate(R.layout.nav_hmi_setting_list_item_1_line_menu_top, parent, false);
                    return new SwitchViewHolder(rtnView);
                }
                case 2006: {
                    View rtnView = LayoutInflater.from(context).inflate(R.layout.nav_hmi_multi_modal_route_condition_setting_bottom_item, parent, false);
                    return new BottomItemViewHolder(rtnView);
                }

                default: {
                    View rtnView = LayoutInflater.from(context).inflate(R.layout.nav_hmi_setting_list_item_1_line_menu, parent, false);
                    return new SwitchViewHolder(rtnView);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RouteConditionItem item = (RouteConditionItem) items.get(position);
            if (null != item) {
                // Read once per bind for the display switches' starting state. Their listeners
                // reload the settings so that a save keeps changes made since this bind.
                AppPreferences.NaviSettings settings = AppPreferences.getNaviSettings(context);

                // The four holder classes are unrelated, so only one of these instanceof blocks
                // applies to a given row.
                if (holder instanceof SegmentViewHolder) {
                    ((SegmentViewHolder) holder).label.setText(item.title);
                }

                if (holder instanceof TopSwitchViewHolder) {
                    TopSwitchViewHolder viewHolder = (TopSwitchViewHolder) holder;
                    viewHolder.titleText.setText(item.title);
                    viewHolder.toggle.setVisibility(View.VISIBLE);
                    viewHolder.icon.setVisibility(View.GONE);
                    // Unlike the basic-setting rows, this state lives in NaviSettings and is saved
                    // the moment the switch changes.
                    viewHolder.toggle.setChecked(settings.multiModalTransportationSwitch);
                    viewHolder.toggle.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                        AppPreferences.NaviSettings newSettings = AppPreferences.getNaviSettings(context);
                        newSettings.multiModalTransportationSwitch = isChecked;
                        AppPreferences.saveNaviSettings(context, newSettings);
                    });
                }

                if (holder instanceof BottomItemViewHolder) {
                    BottomItemViewHolder viewHolder = (BottomItemViewHolder) holder;
                    viewHolder.titleText.setText(item.title);
                    String carSize = "";
                    AppPreferences.CarSizeSetting carSizeSetting = AppPreferences.getCarSize(context);
                    // An unexpected car size is logged and leaves the detail text empty.
                    switch (carSizeSetting.carSize) {
                        case COMPACT:
                            carSize = String.valueOf(getText(R.string.navi_hmi_car_type_light));
                            break;
                        case SMALL:
                            carSize = String.valueOf(getText(R.string.navi_hmi_car_type_small));
                            break;
                        case STANDARD:
                            carSize = String.valueOf(getText(R.string.navi_hmi_car_type_standard));
                            break;
                        case MEDIUM:
                            carSize = String.valueOf(getText(R.string.navi_hmi_car_type_midium));
                            break;
                        case LARGE:
                            carSize = String.valueOf(getText(R.string.navi_hmi_car_type_large));
                            break;
                        case LARGE_SPECIAL:
                            carSize = String.valueOf(getText(R.string.navi_hmi_car_type_large_special));
                            break;
                        case OVERSIZED:
                            carSize = String.valueOf(getText(R.string.navi_hmi_car_type_oversized));
                            break;
                        default:
                            HmiLog.logError("RouteConditionSettingFragment", "Settings.SettingsCarSize is undefined at onBindViewHolder");
                            break;
                    }
                    viewHolder.toggle.setVisibility(View.GONE);
                    viewHolder.detailText.setVisibility(View.VISIBLE);
                    viewHolder.detailText.setText(carSize);
                    // The tap opens the car-size screen only while this fragment is still
                    // attached.
                    viewHolder.detailText.setOnClickListener(view -> UiDispatcher.dispatch(() -> {
                        if (isAdded()) {
                            requestScreenChangeDeferred(getParentFragmentManager(), "SettingCarSizeFragment", null);
                        }
                    }));
                }

                if (holder instanceof SwitchViewHolder) {
                    SwitchViewHolder viewHolder = (SwitchViewHolder) holder;
                    viewHolder.titleText.setText(item.title);
                    viewHolder.icon.setVisibility(View.GONE);
                    // Same value as item.viewType, so the switch below picks this row's behaviour.
                    int id = getItemViewType(position);
                    switch (id) {
                        case 1001: {
                            viewHolder.toggle.setChecked(settings.multiModalZoomInZoomOut);
                            viewHolder.toggle.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                                AppPreferences.NaviSettings newSettings = AppPreferences.getNaviSettings(context);
                                newSettings.multiModalZoomInZoomOut = isChecked;
                                AppPreferences.saveNaviSettings(context, newSettings);
                            });
                        }
                        break;

                        case 2001: {
                            // On means ETC and off means CASH, matching what the listener writes
                            // back.
                            viewHolder.toggle.setChecked(HighwayTollsCalculationMode.ETC == conditions.carOptions.tollsCalculationMode ? true : false);
                            viewHolder.toggle.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                                    conditions.carOptions.tollsCalculationMode = isChecked ? HighwayTollsCalculationMode.ETC : HighwayTollsCalculationMode.CASH);
                        }
                        break;

                        case 2002: {
                            // Rows 2002 to 2004 show "use" rather than "avoid", so they are
                            // inverted: switching on sets the avoid flag to false.
                            viewHolder.toggle.setChecked(!conditions.carOptions.avoidSmartIc);
                            viewHolder.toggle.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                                    conditions.carOptions.avoidSmartIc = !isChecked);
                        }
                        break;

                        case 2003: {
                            viewHolder.toggle.setChecked(!conditions.carOptions.avoidSeasonalRegulation);
                            viewHolder.toggle.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                                    conditions.carOptions.avoidSeasonalRegulation = !isChecked);
                        }
                        break;

                        case 2004: {
                            viewHolder.toggle.setChecked(!conditions.carOptions.avoidFerry);
                            viewHolder.toggle.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                                    conditions.carOptions.avoidFerry = !isChecked);
                        }
                        break;

                        case 2005: {
                            // 2005 is not inverted; the switch mirrors alleyFactorThree directly.
                            viewHolder.toggle.setChecked(conditions.carOptions.alleyFactorThree);
                            viewHolder.toggle.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> conditions.carOptions.alleyFactorThree = isChecked);
                        }
                        break;
                    }
                    // Runs on every bind of a switch row, including 1001, and saves conditions as
                    // they stand at that moment. The listeners above change only the in-memory
                    // object.
                    conditions.persist(context);
                }
            }
        }

        private void addItem(@NonNull RouteConditionItem item) {
            items.add(item);
        }

        private void clearItems() {
            items.clear();
        }
    }

    /**
     * One list row: viewType is the id from defaultRouteItems and title is the resolved string.
     */
    private static class RouteConditionItem {

        private final int viewType;
        private final String title;

        private RouteConditionItem(int viewType, String title) {
            this.viewType = viewType;
            this.title = title;
        }
    }

    /**
     * Header row that holds only the section label.
     */
    static class SegmentViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public SegmentViewHolder(@NonNull View view) {
            super(view);
            this.label = view.findViewById(R.id.settingTextView);
        }
    }

    static class SwitchViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public SwitchCompat toggle;
        public ImageView icon;

        public SwitchViewHolder(@NonNull View view) {
            super(view);
            this.titleText = view.findViewById(R.id.main_txt);
            this.toggle = view.findViewById(R.id.right_switch);
            this.icon = view.findViewById(R.id.right_icon_img);
        }
    }

    static class TopSwitchViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public SwitchCompat toggle;
        public ImageView icon;

        public TopSwitchViewHolder(@NonNull View view) {
            super(view);
            this.titleText = view.findViewById(R.id.main_txt);
            this.toggle = view.findViewById(R.id.right_switch);
            this.icon = view.findViewById(R.id.right_icon_img);
        }
    }

    /**
     * Car-size row. onBindViewHolder hides its switch and shows the size in detailText.
     */
    static class BottomItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public SwitchCompat toggle;
        public TextView detailText;

        public BottomItemViewHolder(@NonNull View view) {
            super(view);
            this.titleText = view.findViewById(R.id.bottom_item_txt);
            this.toggle = view.findViewById(R.id.bottom_item_switch);
            this.detailText = view.findViewById(R.id.bottom_right_txt);
        }
    }
}
