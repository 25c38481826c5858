/*
 * Shows a settings screen with two toggle rows, each driven by its own strategy object, under a
 * fixed title with the option button hidden. The constructor builds the toggle list once, onCreate
 * copies it into the inherited items collection, and onCreateView inflates the layout and attaches
 * a new SettingListAdapter to the list view, so the items are in place before the adapter is
 * created.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.SettingItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory.ToggleItem;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.ChargingSpotStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SapaRecommendationStrategy;
import jp.co.ralmetro.hmi.util.HmiLog;

public class SettingAdvertisementFragment extends BaseSettingFragment {
    /**
     * Built once per fragment instance and reused, so the two strategy objects live as long as the
     * fragment; onCreate copies it into items each time it runs.
     */
    private final ArrayList menuItems;

    public SettingAdvertisementFragment() {
       super();

       menuItems = new ArrayList<ToggleItem>(Arrays.asList(
               new ToggleItem(new SapaRecommendationStrategy(), SettingItem.MenuPosition.Top),
               new ToggleItem(new ChargingSpotStrategy(), SettingItem.MenuPosition.Bottom)
       ));
    }
    @Override
    public String getFragmentName() {
        return "SettingAdvertisementFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        // Clearing first keeps a repeated onCreate from adding the two toggles twice.
        items.clear();
        items.addAll(menuItems);

        HmiLog.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        // The inherited view setup still runs, but the view it returns is discarded in favour of
        // this fragment's own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.nav_hmi_fragment_advertisement_setting, container, false);

        v.findViewById(R.id.option_btn).setVisibility(View.GONE);

        TextView title = v.findViewById(R.id.title_txt);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.nav_hmi_nts001_fsm_00_notify_advertisement_a);

        v.findViewById(R.id.back_btn).setOnClickListener(view -> onBackButtonClicked());

        ListView listView = v.findViewById(R.id.setting_menu_list);
        adapter = new SettingListAdapter(getActivity());

        listView.setAdapter(adapter);

        HmiLog.traceOut();

        return v;
    }
}
