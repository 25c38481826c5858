/*
 * Debug screen listing two entries that show or hide the map's current-position icon.
 * DebugListFragment builds the list from getItems and passes the tapped entry to onItemSelected.
 * The entry's actionId picks the visibility passed to MapController for the map info from
 * EventManager. A completion toast is then posted to the main thread.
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

public class DebugIconDisplaySwitchingFragment extends DebugListFragment {

    /**
     * Bound to the main looper, so the toast below is shown on the UI thread whichever thread
     * calls onItemSelected.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onItemSelected(DebugMenuItem itemInfo) {
        EventManager em = EventManager.getInstance();
        // Fetched before the null checks, so getMapInfo runs even when nothing is changed.
        MapInfo mapInfo = em.getMapInfo();
        MapController mapController = MapController.getInstance();

        if (itemInfo != null) {
            if (mapController != null) {
                // actionId comes from getItems: 1 shows the icon, 2 hides it, and any other id
                // changes nothing.
                switch (itemInfo.actionId) {
                    case 1: // On
                        mapController.setVisibilityCurrentPositionIcon(mapInfo, true);
                        break;
                    case 2: // Off
                        mapController.setVisibilityCurrentPositionIcon(mapInfo, false);
                        break;
                    default:
                        break;
                }
            } else {
                HmiLog.logDebug("DebugIconDisplaySwitchingFragment", "mapController is null at onListItemClick");
            }
        } else {
            HmiLog.logError("DebugIconDisplaySwitchingFragment", "debugScreenData is null at onListItemClick");
        }

        // Posted for every selection, including a null item, a null controller or an unknown
        // actionId, so the toast does not confirm that the icon changed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(
                        DebugIconDisplaySwitchingFragment.this.getContext(),
                        "機能ON/OFF実行完了",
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
                                R.string.nav_hmi_dbg001_fsm_00_txt_denug_icon_dispswitching_no1,
                                R.string.nav_hmi_dbg001_fsm_00_txt_denug_icon_dispswitching_no1_detail),
                        new DebugMenuItem(
                                2,
                                R.string.nav_hmi_dbg001_fsm_00_txt_denug_icon_dispswitching_no2,
                                R.string.nav_hmi_dbg001_fsm_00_txt_denug_icon_dispswitching_no2_detail)));
    }

    @Override
    protected int getTitleRes() { return R.string.nav_hmi_dbg001_fsm_00_txt_denug_icon_dispswitching_title; }

    /**
     * Replaces the base screen name with this class's own name, which is the name
     * DebugScreenFragment passes when it opens this screen.
     */
    @Override
    public String getFragmentName() { return "DebugIconDisplaySwitchingFragment"; }

}
