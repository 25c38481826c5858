/*
 * Debug screen listing six GeoJSON display layers, each paired with a file named
 * debug_<index>.json. On first creation it looks for those files under the app's external files
 * directory, registers any the map does not already hold through EventManager, and writes the
 * combined list back with setRouteList. Each row is then matched to a registered GeoJsonInfo by
 * file name. Its switch reflects whether that info is in the marker list and, when toggled, shows
 * it on the row's layer or hides it; rows with no registered file get a disabled switch.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.GeoJsonDisplayLayerType;
import jp.co.ralmetro.navi.GeoJsonInfo;
import jp.co.ralmetro.navi.GeoJsonInfoStatus;

public class GeoJsonSettingFragment extends BaseSettingFragment {
    /**
     * One row: the registered GeoJsonInfo for this slot, or null when no matching file is
     * registered, plus the layer the file is shown on and the expected file name.
     */
    static final class GeoJsonItem {
        public GeoJsonInfo info;
        public GeoJsonDisplayLayerType layerType;
        public String fileName;

        public GeoJsonItem(GeoJsonInfo info, GeoJsonDisplayLayerType layerType, String fileName) {
            this.info = info;
            this.layerType = layerType;
            this.fileName = fileName;
        }
    }

    @Override
    public String getFragmentName() {
        return "HMIDebugGeoJsonSettingFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.nav_hmi_debug_setting, container, false);

        // ヘッダをバインド
        TextView pathText = view.findViewById(R.id.path_text);
        pathText.setText(getString(R.string.nav_hmi_nav_hmi_ons_sip_03));
        pathText.setVisibility(View.VISIBLE);
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // List position is the slot index: slot i pairs this layer type with debug_i.json, so
        // reordering these lines changes which file goes on which layer.
        ArrayList geoJsonDisplayLayerTypeList = new ArrayList();
        geoJsonDisplayLayerTypeList.add(GeoJsonDisplayLayerType.ROAD_OVER_0);
        geoJsonDisplayLayerTypeList.add(GeoJsonDisplayLayerType.ROAD_OVER_1);
        geoJsonDisplayLayerTypeList.add(GeoJsonDisplayLayerType.ROAD_OVER_2);
        geoJsonDisplayLayerTypeList.add(GeoJsonDisplayLayerType.NAME_OVER_0);
        geoJsonDisplayLayerTypeList.add(GeoJsonDisplayLayerType.NAME_OVER_1);
        geoJsonDisplayLayerTypeList.add(GeoJsonDisplayLayerType.NAME_OVER_2);

        // "ROAD_OVER_0" = 0
        // "ROAD_OVER_1" = 1
        // "ROAD_OVER_2" = 2
        // "NAME_OVER_0" = 3
        // "NAME_OVER_1" = 4
        // "NAME_OVER_2" = 5

        ArrayList navSdkGeoJsonList = EventManager.getInstance().getGeoJsonList();

        // 追加 地図側追加 ここから *********************************************************************
        Context appContext = getContext();
        // Registration runs only when isFirstCreate is true and a Context is available. Other
        // creations use the map's list as it stands.
        if (isFirstCreate() && appContext != null) {
            ArrayList fileUris = findDebugFileUris(appContext, geoJsonDisplayLayerTypeList);
            //表示されている分を追加しない ここから ****************************************************************
            ArrayList indexList = new ArrayList();
            // Collects the positions in fileUris of files the map already knows, so they are not added
            // a second time.
            for (GeoJsonInfo navSdkGeoJson : (ArrayList<GeoJsonInfo>) navSdkGeoJsonList) {
                int index = 0;
                for (String uri : (ArrayList<String>) fileUris) {
                    if (navSdkGeoJson.getJsonUri().equals(uri)) {
                        indexList.add(index);
                    }
                    index++;
                }
            }

            // Indexes are collected in map-list order, so they are sorted and then removed from
            // the highest down, because removing a low index first would shift later entries. For
            // example, with three files where the map holds the third and first, indexList [2, 0]
            // sorts to [0, 2]; removing index 2 and then 0 leaves only the second file.
            Collections.sort(indexList);
            for (int i = indexList.size() - 1; i >= 0; i--) {
                // The int cast selects remove(int index) rather than remove(Object), which would
                // look for an Integer in a list of strings.
                fileUris.remove((int) indexList.get(i));
            }

            //表示されている分を追加しない ここまで ****************************************************************

            if (fileUris.size() > 0) {
                // Each result carries a status. Only SUCCESS entries join the local list, and the
                // other statuses are logged.
                ArrayList resultGeoJsonInfoList = EventManager.getInstance().addGeoJsonList(fileUris);
                for (GeoJsonInfo resultGeoJsonInfo : (ArrayList<GeoJsonInfo>) resultGeoJsonInfoList) {
                    HmiLog.logDebug("HMIDebugGeoJsonSettingFragment", "resultGeoJsonInfo.getKey() : " + resultGeoJsonInfo.getStatus());
                    if (resultGeoJsonInfo.getStatus() == GeoJsonInfoStatus.SUCCESS) {
                        navSdkGeoJsonList.add(resultGeoJsonInfo);
                    } else if (resultGeoJsonInfo.getStatus() == GeoJsonInfoStatus.ADD_APPLICATIONINFO_ERROR) {
                        HmiLog.logError("HMIDebugGeoJsonSettingFragment", "ApplicationInfoエラーです。");
                    } else if (resultGeoJsonInfo.getStatus() == GeoJsonInfoStatus.ADD_URI_ERROR) {
                        HmiLog.logError("HMIDebugGeoJsonSettingFragment", "GeoJsonファイルのファイルURIが不正です。");
                    } else if (resultGeoJsonInfo.getStatus() == GeoJsonInfoStatus.ADD_OTHER_ERROR) {
                        HmiLog.logError("HMIDebugGeoJsonSettingFragment", "その他エラーです。");
                    }
                }
                // Runs only when at least one new file was submitted, passing the map's list
                // together with the newly registered entries.
                EventManager.getInstance().setRouteList(navSdkGeoJsonList);
            }

        }
        // 追加 地図側追加 ここまで *********************************************************************

        List<GeoJsonItem> geoJsonList = new ArrayList<>();

        // Each of the six slots is filled from the registered list, whether or not its file was
        // found on disk.
        for (int i = 0; i < geoJsonDisplayLayerTypeList.size(); i++) {
            // Stays null when nothing matches, which disables the row's switch in the adapter.
            GeoJsonInfo targetNavSdkGeoJson = null;

            for (GeoJsonInfo navSdkGeoJson : (ArrayList<GeoJsonInfo>) navSdkGeoJsonList) {
                // Matching is by the last path segment of each registered URI, so a file with the
                // same name in any directory fills the slot; the first match wins.
                File uriFile = new File(navSdkGeoJson.getJsonUri());
                String jsonName = uriFile.getName();
                if (jsonName.equals("debug_" + i + ".json")) {
                    targetNavSdkGeoJson = navSdkGeoJson;
                    break;
                }
            }
            //  表示がオフのときのフラグnullは、Fileから-> "debug_" + i + ".json"を利用 ◆とりあえず適当に・・
            geoJsonList.add(new GeoJsonItem(targetNavSdkGeoJson, (GeoJsonDisplayLayerType) geoJsonDisplayLayerTypeList.get(i), "debug_" + i + ".json"));
        }

        ListView lv = (ListView) view.findViewById(R.id.settingsContainer);
        lv.setAdapter(new GeoJsonAdapter(getActivity(), geoJsonList));

        HmiLog.traceOut();
        return view;
    }

    private static ArrayList findDebugFileUris(Context context, ArrayList geoJsonDisplayLayerTypeList) {
        ArrayList fileUris = new ArrayList();

        String dir = String.format("%s/%s", context.getExternalFilesDir(null), "GeoJsonFile");
        for (int i = 0; i < geoJsonDisplayLayerTypeList.size(); i++) {
            File file = new File(dir + "/debug" + "/" + "debug_" + i + ".json");
            if (file.exists()) {
                HmiLog.logDebug("HMIDebugGeoJsonSettingFragment", "fileパス" + file.getAbsolutePath());
                fileUris.add(String.format("file://%s", file.getAbsolutePath()));
            }
        }

        return fileUris;
    }

    private static class GeoJsonAdapter extends ArrayAdapter {

        private GeoJsonAdapter(@NonNull Context context, List geoJsonList) {
            super(context, R.layout.nav_hmi_debug_preferences, geoJsonList);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // All rows share one layout, so any recycled view can serve any position.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_hmi_debug_preferences, null);
            }
            final GeoJsonItem item = (GeoJsonItem) getItem(position);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(item.layerType + "\n" + item.fileName);

            SwitchCompat sw = (SwitchCompat) view.findViewById(R.id.right_debug_switch);
            sw.setVisibility(View.VISIBLE);
            // The listener is removed before setChecked so that resetting a recycled switch does
            // not fire show or hide calls for the row it previously held.
            sw.setOnCheckedChangeListener(null);
            sw.setTag(item);
            sw.setChecked(false);

            //表示しているかどうかの確認
            boolean checkedFlag = false;
            // The row shows as on when its URI appears in EventManager's marker list. A row with
            // no info is always off.
            ArrayList checkGeoJsonList = EventManager.getInstance().getMarkerList();
            for (GeoJsonInfo checkGeoJsonInfo : (ArrayList<GeoJsonInfo>) checkGeoJsonList) {
                if (item.info != null && item.info.getJsonUri().equals(checkGeoJsonInfo.getJsonUri())) {
                    checkedFlag = true;
                    break;
                }
            }

            sw.setChecked(checkedFlag);
            //初期値読み込み ここまで
            sw.setOnCheckedChangeListener(new GeoJsonCheckListener());
            // Disabling rows without info keeps the listener from being reached for them, since it
            // dereferences item.info.
            if (item.info == null) {
                sw.setEnabled(false);
            } else {
                sw.setEnabled(true);
            }

            return view;
        }

        /**
         * Stateless: it takes the row's GeoJsonItem from the switch tag set in getView, so it
         * needs no fields.
         */
        private static class GeoJsonCheckListener implements CompoundButton.OnCheckedChangeListener {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GeoJsonItem item = (GeoJsonItem) buttonView.getTag();
                ArrayList targetInfoList = new ArrayList();
                if (isChecked) {
                    //表示
                    item.info.setDisplayLayer(item.layerType);
                    targetInfoList.add(item.info);
                    //  GeoJsonInfo置き換え ★
                    ArrayList resultGeoJsonInfoList = EventManager.getInstance().displayGeoJsonList(targetInfoList);
                    for (GeoJsonInfo resultGeoJsonInfo : (ArrayList<GeoJsonInfo>) resultGeoJsonInfoList) {
                        if (resultGeoJsonInfo.getStatus() == GeoJsonInfoStatus.SUCCESS) {
                            // Only SUCCESS results mark the info as displayed through
                            // updateGeoJsonInfo.
                            EventManager.getInstance().updateGeoJsonInfo(item.info, true);
                        }
                    }

                } else {

                    targetInfoList.add(item.info);
                    int status = EventManager.getInstance().hideGeoJsonList(targetInfoList);
                    // Only a status of 0 marks the info as hidden through updateGeoJsonInfo.
                    if (status == 0) {
                        EventManager.getInstance().updateGeoJsonInfo(item.info, false);
                    }
                }
            }
        }
    }
}
