/*
 * Shows a single-choice list of two car sizes, compact and standard, and stores the chosen one in
 * AppPreferences. onCreateView fills the parallel carSizes and carSizeLabels arrays, then bindView
 * reads the saved size to set selectedIndex and builds CarSizeAdapter from the resolved label
 * strings. The adapter checks the radio button of the row whose position equals selectedIndex. A
 * tap on a row, through either the list's item listener or the row's own click listener, saves
 * carSizes[position] and redraws the list.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CarSize;

public class SettingCarSizeFragment extends BaseSettingFragment {

    /**
     * Index into carSizes and carSizeLabels of the checked row; it stays 0, the compact entry,
     * when the saved size matches neither.
     */
    private int selectedIndex = 0;
    /**
     * Empty until onCreateView fills it; carSizes and carSizeLabels must keep the same length and
     * order, since one list position indexes both.
     */
    private CarSize[] carSizes = new CarSize[0];
    private int[] carSizeLabels = new int[0];
    @Override
    public String getFragmentName() {
        return "SettingCarSizeFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        HmiLog.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        final View v = inflater.inflate(R.layout.nav_hmi_fragment_setting_car_size, container, false);
        // Filled before bindView, which walks these arrays to find the saved size and build the
        // labels.
        carSizes = new CarSize[]{CarSize.COMPACT, CarSize.STANDARD};
        carSizeLabels = new int[]{R.string.navi_hmi_car_type_light, R.string.navi_hmi_car_type_standard};

        bindView(v);

        HmiLog.traceOut();

        return v;
    }


    private void bindView(View v) {

        v.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonClicked();
            }
        });

        TextView titleView = (TextView) v.findViewById(R.id.title_txt);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.nav_hmi_route_select_vehicle_type_header_title);

        Context context = this.getContext();
        if (context != null) {
            AppPreferences.CarSizeSetting setting = AppPreferences.getCarSize(context);

            // E.g. a saved STANDARD matches at i = 1, so the second row starts checked.
            for (int i = 0; i < carSizes.length; i++) {
                if (carSizes[i] == setting.carSize) {
                    selectedIndex = i;
                }
            }

            ListView settingMenuList = v.findViewById(R.id.setting_car_size_menu_list);
            // Shadows the field of the same name: the field holds string resource ids, this list
            // holds the resolved strings the adapter shows.
            List<String> carSizeLabels = new ArrayList<>();
            for (int stringRes : this.carSizeLabels) {
                carSizeLabels.add(this.getString(stringRes));
            }
            CarSizeAdapter carSizeAdapter = new CarSizeAdapter(this.getActivity(), carSizeLabels);
            settingMenuList.setAdapter(carSizeAdapter);
            settingMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView adapterView, View view, int position, long l) {
                    // A fresh copy of the setting is read, and only its carSize is changed before
                    // it is saved.
                    AppPreferences.CarSizeSetting setting = AppPreferences.getCarSize(context);
                    selectedIndex = position;
                    setting.carSize = carSizes[position];
                    AppPreferences.saveCarSize(context, setting);
                    // Redraws the rows so getView moves the check to the new selectedIndex.
                    carSizeAdapter.notifyDataSetChanged();
                }
            });

        } else {
            // Without a context the list gets no adapter and shows no rows.
            HmiLog.logError("SettingCarSizeFragment", "context is null.");
        }
    }

    public class CarSizeAdapter extends ArrayAdapter {

        public CarSizeAdapter(Context context, List<String> objects) {
            super(context, R.layout.nav_hmi_setting_car_size_list_item, objects);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // A recycled row is reused as is; a layout is inflated only when the list passes none.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.nav_hmi_setting_car_size_list_item, null);
            }

            final RadioButton radioButton = view.findViewById(R.id.right_radio_button);

            final View carSizeListItem = view.findViewById(R.id.setting_car_size_list_item);
            // Set again on every bind so a recycled row's listener uses the position it now shows.
            carSizeListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HmiLog.logDebug("SettingCarSizeFragment", "btnFrame::onClick| position: " + position);
                    // Uses the adapter's context, which the constructor received from the
                    // fragment's activity.
                    Context context = CarSizeAdapter.this.getContext();
                    if (context != null) {
                        selectedIndex = position;
                        AppPreferences.CarSizeSetting setting = AppPreferences.getCarSize(context);
                        setting.carSize = carSizes[position];
                        AppPreferences.saveCarSize(context, setting);
                        notifyDataSetChanged();
                    }
                }
            });

            // The checked state is set on every bind, since a recycled row may still carry the
            // check from its earlier position.
            radioButton.setChecked(selectedIndex == position);

            final String text = (String) getItem(position);
            TextView label = view.findViewById(R.id.main_txt);
            label.setText(text);


            return view;
        }
    }
}
