/*
 * Describes a settings row that opens the screen registered under the fragment tag
 * "SettingConstructionDeliveryFragment", with a fixed title, no arguments and no navigation
 * condition.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;

/**
 * 工事配信設定画面遷移登録クラス
 */
public class ConstructionDeliveryScreenStrategy implements SettingScreenChangeItemStrategyInterface {

    @Override
    public String getTargetFragmentTag() {
        return "SettingConstructionDeliveryFragment";
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_notify_construction_a;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public boolean whetherTheConditionsAreMet(WeakReference settingFragment) {
        // 工事配信設定画面遷移可能判定
        return true;
    }

    @Override
    public SparseArray getArgs() {
        // Returns null rather than an empty array, so callers receive no arguments object at all.
        return null;
    }
}
