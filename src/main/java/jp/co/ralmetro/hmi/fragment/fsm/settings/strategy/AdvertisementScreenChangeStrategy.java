/*
 * Same destination tag and title as the detail variant but with no detail line. Transitions are
 * always allowed and carry no arguments.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;

/**
 * 画面遷移 広告のストラテジー
 */
public class AdvertisementScreenChangeStrategy implements SettingScreenChangeItemStrategyInterface {
    @Override
    public String getTargetFragmentTag() {
        return "SettingAdvertisementFragment";
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_notify_advertisement_a;
    }

    @Override
    public int getDetailTextId() {
        // Zero stands for no detail text.
        return 0;
    }

    @Override
    public SparseArray getArgs() {
        return null;
    }

    @Override
    public boolean whetherTheConditionsAreMet(WeakReference nv) {
        return true;
    }
}
