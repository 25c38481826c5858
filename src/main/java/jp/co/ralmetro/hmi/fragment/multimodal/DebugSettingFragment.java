/*
 * Shows a debug menu of fixed entries, each row with a switch backed by AppPreferences. The list
 * is built in onCreateView and rebuilt on the UI thread each time onFragmentStart runs. Toggling
 * the RESTART switch saves the setting and, inside MapActivity, changes the restart button's
 * visibility. Tapping the GEOJSON row, whose switch is hidden, requests a change to the GeoJSON
 * debug screen.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.MapActivity;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;

public class DebugSettingFragment extends BaseSettingFragment {

    /**
     * Fixed entries created in the constructor. Their order is the row order, and the click
     * listener indexes into this list by row position.
     */
    private ArrayList menuItems = new ArrayList();

    private AdapterView.OnItemClickListener itemClickListener;

    public DebugSettingFragment() {
        super();
        menuItems.add(new DebugMenuItem("RESTART", "リスタート対応1"));
        menuItems.add(new DebugMenuItem("GEOJSON", "デバッグGeoJson"));

        // Only the GEOJSON row reacts to a tap; RESTART is handled only through its switch.
        // isAdded guards against a tap arriving after the fragment is detached, when
        // getParentFragmentManager would throw.
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DebugMenuItem list = (DebugMenuItem) menuItems.get(position);
                if ("GEOJSON".equals(list.key)) {
                    if (isAdded()) {
                        requestScreenChangeDeferred(getParentFragmentManager(), "HMIDebugGeoJsonSettingFragment", null);
                    }
                }
            }
        };
    }

    /**
     * Logs only, so nothing is unregistered at stop; removal from EventManager happens in
     * onDestroy.
     */
    @Override
    protected void unregisterOnStop() {
        HmiLog.logDebug("HMIDebugSettingFragment", "onRemoveFragmentEventListener is NOP");
    }

    @Override
    protected void onFragmentStart(Bundle args) {
        // Each start rebuilds the adapter, so switch states are re-read from AppPreferences every
        // time the screen starts.
        super.onFragmentStart(args);
        // ここで毎回再表示用処理
        reload();
    }

    public void reload() {
        initializeList(menuItems);
    }

    @Override
    public String getFragmentName() {
        return "HMIDebugSettingFragment";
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
        View view = inflater.inflate(R.layout.nav_hmi_debug_setting, container, false);

        Bundle args = getArguments();

        // ヘッダをバインド
        bindHeader(view, args);

        // menuItems is assigned at construction and never reassigned, so this branch always runs.
        // reload sets a fresh adapter later through onFragmentStart.
        if (menuItems != null) {
            ListView lv = (ListView) view.findViewById(R.id.settingsContainer);
            lv.setAdapter(new DebugSettingAdapter(getActivity(), menuItems));
            lv.setOnItemClickListener(itemClickListener);
        }

        HmiLog.traceOut();
        return view;
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();
        HmiLog.logDebug("HMIDebugSettingFragment", "removeEventListener call");
        EventManager.getInstance().removeFragment(this);
        HmiLog.traceOut();
    }

    /*
     * ヘッダに値をバインドする。
     *
     * @param view ルートビュー
     * @param args Bundle引数
     */
    private void bindHeader(View view, Bundle args) {
        // 戻るボタンのタップイベントを設定。
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        //オプションボタンは非表示にする
        view.findViewById(R.id.option_btn).setVisibility(View.GONE);

        //タイトル表示させる・・・ここから
        TextView titleView = view.findViewById(R.id.title_txt);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.nav_hmi_nts001_fsm_00_3));
        //タイトル表示させる・・・ここまで

    }

    /*
     * 配下のリストにアダプタとクリックイベントを設定する。
     *
     * @param items 表示する項目
     */
    private void initializeList(ArrayList items) {
        // getActivity is null once the fragment is detached, in which case there is nothing to
        // update.
        final Activity activity = getActivity();
        if (activity == null) return;

        /*
         * UIスレッドで更新する。
         */
        final View rootView = getView();
        // getView is null before onCreateView has returned or after the view is destroyed. The
        // rebuild is then skipped with a log entry.
        if (rootView != null) {
            // rootView and items are captured so the Runnable can rebuild the list even when this
            // method is called off the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ListView lv = (ListView) rootView.findViewById(R.id.settingsContainer);
                    lv.setAdapter(new DebugSettingAdapter(activity, items));
                    lv.setOnItemClickListener(itemClickListener);
                }
            });
        } else {
            HmiLog.logDebug("HMIDebugSettingFragment", "view is null at initializeList");
        }
    }

    /**
     * Static adapter that renders each DebugMenuItem as a label plus a switch. It reads and writes
     * settings through the Context given to its constructor.
     */
    protected static class DebugSettingAdapter extends ArrayAdapter {
        public DebugSettingAdapter(@NonNull Context context, List menuList) {
            super(context, R.layout.nav_hmi_debug_preferences, menuList);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_hmi_debug_preferences, null);
            }
            final DebugMenuItem item = (DebugMenuItem) getItem(position);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(item.label);

            // Visibility is reset to VISIBLE first because a recycled view may come from the
            // GEOJSON row, where the switch was hidden.
            SwitchCompat sw = (SwitchCompat) view.findViewById(R.id.right_debug_switch);
            sw.setVisibility(View.VISIBLE);
            sw.setTag(item);
            if ("GEOJSON".equals(item.key)) {
                sw.setVisibility(View.GONE);
            }
            // 初期値読み込み（AppPreferenceから）
            sw.setChecked(AppPreferences.loadDebugSetting(getContext(), item.key));
            // A new listener bound to this row's item replaces whatever a recycled view carried,
            // so later toggles save under this row's key.
            sw.setOnCheckedChangeListener(new DebugCheckListener(item));
            return view;
        }

        /**
         * Non-static so it can reach the adapter's getContext, both for saving and for finding the
         * hosting activity.
         */
        private class DebugCheckListener implements SwitchCompat.OnCheckedChangeListener {
            private final DebugMenuItem item;

            public DebugCheckListener(DebugMenuItem item) {
                this.item = item;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only RESTART is saved and other keys are ignored, which matches the GEOJSON
                // switch being hidden.
                if ("RESTART".equals(item.key)) {
                    AppPreferences.saveDebugSetting(getContext(), item.key, isChecked);
                    // getContext returns the Activity the fragment passed in. The restart button
                    // is toggled only when that Activity is a MapActivity.
                    Activity activity = (Activity) getContext();
                    if (activity instanceof MapActivity) {
                        ((MapActivity) activity).changeReStartButtonVisibility(isChecked);
                    }
                    buttonView.setChecked(isChecked);
                }
            }
        }
    }
}
