/*
 * Builds the electric car mode settings screen as a list of setting rows. The constructor builds
 * three fixed groups of rows once. refreshItems rebuilds the inherited items list from them each
 * time, reading the electricCarMode preference to decide how many groups to include. MenuAdapter
 * routes the adapter's refresh back into refreshItems, so a row that calls refresh and then
 * notifyDataSetChanged after a change makes the list re-read the preference. onCreate fills items
 * before onCreateView creates the adapter that lists them.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.ScreenChangeItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.SegmentDisplayItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.SettingItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.ToggleItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.AdvertisementDetailScreenChangeStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.ElectricCarModeToggleStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.QuickChargingToggleStrategy;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;

public class ElectricCarModeFragment extends BaseSettingFragment {
    /**
     * Holds only the mode toggle, which refreshItems adds in every case so the mode can be
     * switched back on from this screen.
     */
    private final ArrayList<SettingItem> baseItems;
    private final ArrayList<SettingItem> modeItems;
    private final ArrayList<SettingItem> displayItems;

    public ElectricCarModeFragment() {
        baseItems = new ArrayList<>(Collections.singletonList(
                new ToggleItem(new ElectricCarModeToggleStrategy(), SettingItem.MenuPosition.Single)
        ));

        // A section header followed by the quick charging toggle, appended only while the mode
        // preference is true.
        modeItems = new ArrayList<>(Arrays.asList(
                new SegmentDisplayItem(R.string.nav_hmi_electric_car_mode_menu_segment_display_setting),
                new ToggleItem(new QuickChargingToggleStrategy(), SettingItem.MenuPosition.Single)
        ));

        // The advertisement row gets a WeakReference to this fragment, so the row does not keep
        // the fragment reachable; its click handler returns early once the reference is cleared.
        displayItems = new ArrayList<>(Arrays.asList(
                new SegmentDisplayItem(R.string.nav_hmi_nts001_fsm_00_notify_advertisement_title),
                new ScreenChangeItem(
                        new AdvertisementDetailScreenChangeStrategy(),
                        SettingItem.MenuPosition.Single,
                        new WeakReference<>(this)
                )
        ));
    }

    /**
     * Adapter whose refresh rebuilds the enclosing fragment's items; ToggleItem calls refresh and
     * then notifyDataSetChanged after each switch change.
     */
    public class MenuAdapter extends SettingListAdapter {
        public MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public void refresh() {
            ElectricCarModeFragment.this.refreshItems();
        }
    }

    // The remaining items are only shown while electric car mode is on
    private void refreshItems() {
        // Clearing first stops repeated refreshes from stacking duplicates, since the same three
        // lists are re-added each time. Example: with the mode on, items holds 1 + 2 + 2 = 5 rows;
        // after the mode is turned off the next refresh leaves 1.
        this.items.clear();
        // Read on every refresh so the list follows the value the toggle just stored.
        AppPreferences.NaviSettings info = AppPreferences.getNaviSettings(EventManager.getInstance().getContext());

        this.items.addAll(baseItems);

        if (!info.electricCarMode) {
            return;
        }

        this.items.addAll(modeItems);
        this.items.addAll(displayItems);
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem(
                "電気自動車モード",
                "electric_car_mode_setting",
                true,
                false
        );
    }

    @Override
    public String getFragmentName() {
        return "SettingElectricCarModeFragment";
    }

    //------------------------------------------------
    // ライフサイクル
    //------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        // Items must exist before onCreateView hands this list to the adapter.
        refreshItems();
        HmiLog.traceOut();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);

        // The view from the superclass call is not used; this layout is inflated and returned
        // instead.
        View v = inflater.inflate(R.layout.nav_hmi_fragment_electric_car_mode_setting, container, false);

        // This screen has no option button, and its title is set here rather than by the layout.
        v.findViewById(R.id.option_btn).setVisibility(View.GONE);

        TextView textView = v.findViewById(R.id.title_txt);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.nav_hmi_electric_car_mode_menu);

        v.findViewById(R.id.back_btn).setOnClickListener(backButton -> goBack());

        // The adapter is rebuilt with each new view, using the hosting activity as its context.
        this.adapter = new MenuAdapter(this.getActivity());

        ListView view = v.findViewById(R.id.setting_menu_list);
        view.setAdapter(this.adapter);

        HmiLog.traceOut();
        return v;
    }
}
