/*
 * Debug screen listing three map style choices. Through the DebugListFragment hooks, the tapped
 * entry's actionId selects a JSON style file path. That path is passed with EventManager's map
 * info to MapController.setStyle, and a completion toast is then posted to the main thread. No
 * style is applied when the item or the controller is null; those cases are only logged.
 */
package jp.co.ralmetro.hmi.fragment.dbg;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;

public class DebugMapCustomizeFragment extends DebugListFragment {

    /**
     * Main-looper handler, so the toast is shown on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onItemSelected(DebugMenuItem itemInfo) {
        EventManager em = EventManager.getInstance();
        // Fetched before the null checks, so getMapInfo runs even when no style is applied.
        MapInfo mapInfo = em.getMapInfo();
        MapController mapController = MapController.getInstance();

        if (itemInfo != null) {
            if (mapController != null) {
                // Each id from getItems maps to one fixed file URI on external storage; for
                // example, id 2 gives the second test file, and ids outside 1 to 3 apply nothing.
                switch (itemInfo.actionId) {
                    case 1:
                        mapController.setStyle(mapInfo, "file:///sdcard/MapCustomize_test1.json");
                        break;
                    case 2:
                        mapController.setStyle(mapInfo, "file:///sdcard/MapCustomize_test2.json");
                        break;
                    case 3:
                        mapController.setStyle(mapInfo, "file:///sdcard/MapCustomize_test3.json");
                        break;
                    default:
                        break;
                }
            } else {
                HmiLog.logDebug("DebugMapCustomizeFragment", "mapController is null at onListItemClick");
            }
        } else {
            HmiLog.logError("DebugMapCustomizeFragment", "debugScreenData is null at onListItemClick");
        }

        // Runs for every selection, including the logged null cases, so the toast does not confirm
        // that a style was applied.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(
                        DebugMapCustomizeFragment.this.getContext(),
                        "地図カスタマイズ実行完了",
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    @Override
    protected ArrayList getItems(){
        return new ArrayList<>(
                Arrays.asList(
                        new DebugMenuItem(
                                1,
                                R.string.nav_hmi_dbg001_fsm_00_txt_denug_map_customize_no1,
                                R.string.nav_hmi_dbg001_fsm_00_txt_denug_map_customize_no1_detail),
                        new DebugMenuItem(
                                2,
                                R.string.nav_hmi_dbg001_fsm_00_txt_denug_map_customize_no2,
                                R.string.nav_hmi_dbg001_fsm_00_txt_denug_map_customize_no2_detail),
                        new DebugMenuItem(
                                3,
                                R.string.nav_hmi_dbg001_fsm_00_txt_denug_map_customize_no3,
                                R.string.nav_hmi_dbg001_fsm_00_txt_denug_map_customize_no3_detail)));
    }

    @Override
    protected int getTitleRes() { return R.string.nav_hmi_dbg001_fsm_00_txt_denug_map_customize_title; }

    @Override
    public String getFragmentName() { return "DebugMapCustomizeFragment"; }

}
