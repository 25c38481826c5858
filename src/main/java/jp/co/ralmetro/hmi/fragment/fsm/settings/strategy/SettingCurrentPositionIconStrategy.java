/*
 * Always-allowed screen-change row with no detail text. It opens
 * SettingCurrentPositionIconFragment with key 1 set to 12, the same value the image row uses as
 * its right tag.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;

public class SettingCurrentPositionIconStrategy implements SettingScreenChangeItemStrategyInterface{

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_g;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public boolean whetherTheConditionsAreMet(WeakReference _fragmentRef) {
        return true;
    }

    @Override
    public String getTargetFragmentTag() {
        return "SettingCurrentPositionIconFragment";
    }

    @Override
    public SparseArray getArgs() {
        SparseArray args = new SparseArray();
        args.put(1, 12);
        return args;
    }
}
