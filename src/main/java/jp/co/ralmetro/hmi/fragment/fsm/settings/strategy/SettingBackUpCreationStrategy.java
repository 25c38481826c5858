/*
 * Screen-change row for creating a backup. It is always allowed, has no detail text (0), and opens
 * the fragment tagged SettingBackUpCreationFragment with null instead of an argument array.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;

public class SettingBackUpCreationStrategy implements SettingScreenChangeItemStrategyInterface{

    @Override
    public boolean whetherTheConditionsAreMet(WeakReference _fragmentRef) {
        return true;
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_create_backup;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public String getTargetFragmentTag() {
        return "SettingBackUpCreationFragment";
    }

    @Override
    public SparseArray getArgs() {
        return null;
    }
}
