/*
 * Screen-change strategy for the advertisement settings entry that shows a detail line. It always
 * allows the transition, passes no arguments and names its destination by a fixed fragment tag.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;

/**
 * 画面遷移 広告のストラテジー
 */
public class AdvertisementDetailScreenChangeStrategy implements SettingScreenChangeItemStrategyInterface {
    @Override
    public int getDetailTextId() { return R.string.nav_hmi_nts001_fsm_00_notify_advertisement_d;}

    @Override
    public String getTargetFragmentTag() {
        return "SettingAdvertisementFragment";
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_notify_advertisement_a;
    }

    @Override
    public SparseArray getArgs() {
        return null;
    }

    /**
     * Always true, so the source fragment is never consulted.
     */
    @Override
    public boolean whetherTheConditionsAreMet(WeakReference fragmentRef) {
        return true;
    }
}
