/*
 * Shows a settings screen with one toggle row, whose on/off handling is delegated to
 * ConstructionBannerToggleStrategy, reusing the advertisement settings layout with its own title.
 * The constructor builds the one-item list, onCreate copies it into the inherited items, and
 * onCreateView then creates a SettingListAdapter for the list view.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.SettingItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.ToggleItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.ConstructionBannerToggleStrategy;
import jp.co.ralmetro.hmi.util.HmiLog;

public class SettingConstructionDeliveryFragment extends BaseSettingFragment {
    private final ArrayList menuItems;
    public SettingConstructionDeliveryFragment() {
        super();
        // MenuPosition.Single marks this as the sole row, where a two-row screen uses Top and
        // Bottom.
        menuItems = new ArrayList<>(Collections.singletonList(
            new ToggleItem(new ConstructionBannerToggleStrategy(), SettingItem.MenuPosition.Single)
        ));
    }

    @Override
    public String getFragmentName() {
        return "SettingConstructionDeliveryFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        // Clearing first keeps a repeated onCreate from listing the toggle twice.
        items.clear();
        items.addAll(menuItems);

        HmiLog.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        // The inherited view setup still runs, but the view it returns is discarded in favour of
        // the layout inflated below.
        super.onCreateView(inflater, container, savedInstanceState);

        // Same layout as the advertisement settings screen, with the option button hidden the same
        // way; only the title text set below differs.
        final View v = inflater.inflate(R.layout.nav_hmi_fragment_advertisement_setting, container, false);

        v.findViewById(R.id.option_btn).setVisibility(View.GONE);

        TextView title = v.findViewById(R.id.title_txt);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.nav_hmi_nts001_fsm_00_notify_construction_a);

        v.findViewById(R.id.back_btn).setOnClickListener(view -> onBackButtonClicked());

        ListView listView = v.findViewById(R.id.setting_menu_list);
        adapter = new SettingListAdapter(getActivity());

        listView.setAdapter(adapter);

        HmiLog.traceOut();

        return v;
    }
}
