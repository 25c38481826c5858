/*
 * Shows the detail of a saved favourite chosen from a map icon, reusing FavoriteDetailFragment
 * with its own title, hint and button texts. While the screen is resumed, favourite names are
 * hidden on the map; they are shown again on pause, and EventManager is told of the context change
 * each time. After a successful removal it moves to the route guide screen.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.util.SparseArray;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;

public class SelectedIconPointDetailFragment extends FavoriteDetailFragment {

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_cpm007_mim_00_1;
    }

    @Override
    public String getFragmentName() {
        return "SelectedIconPointDetailFragment";
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();
        super.onPause();
        // Undoes the hiding done in onResume, so the names return whenever this screen is paused.
        FavoritePointManager.setHideNames(false);
        EventManager.getInstance().onContextChanged(getContext());
        HmiLog.traceOut();
    }

    @Override
    public void onRemovePointsFinished(int requestId, MemoryPointControllerResultCode result) {
        // The superclass handles the result first; navigation follows only on SUCCESS and only
        // while the fragment is still attached.
        super.onRemovePointsFinished(requestId, result);
        if (result == MemoryPointControllerResultCode.SUCCESS) {
            // Fragment遷移
            SparseArray<Object> data = new SparseArray<>();
            data.put(100, 1);
            if (this.isAdded()) {
                this.requestScreenChangeDeferred(this.getParentFragmentManager(),
                        "RouteGuideFragment", data);
            }
        }
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();
        // Names stay hidden until onPause restores them.
        FavoritePointManager.setHideNames(true);
        EventManager.getInstance().onContextChanged(getContext());
        HmiLog.traceOut();
    }

    @Override
    protected boolean shouldSetTarget() {
        // Returns false, so the superclass is told not to set this point as a target.
        return false;
    }

    @Override
    protected int getSpotNameHintResId() {
        return R.string.nav_hmi_cpm007_mim_00_5;
    }

    @Override
    protected int getPhoneHintResId() {
        return R.string.nav_hmi_cpm007_mim_00_8;
    }

    @Override
    protected int getOneButtonTextResId() {
        return R.string.nav_hmi_cpm007_mim_00_d;
    }

    @Override
    protected int getCustomIconTextResId() {
        return R.string.nav_hmi_cpm007_mim_00_g;
    }
}
