/*
 * Describes a settings row that opens the screen tagged "SettingCurrentPositionIconFragment" under
 * a fixed title, always allows the transition, and passes it one argument.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;

public class CurrentPositionIconScreenStrategy implements SettingScreenChangeItemStrategyInterface {

    @Override
    public String getTargetFragmentTag() {
        return "SettingCurrentPositionIconFragment";
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_f;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public boolean whetherTheConditionsAreMet(WeakReference settingFragment) {
        // 現在地アイコン編集画面遷移可能判定
        return true;
    }

    @Override
    public SparseArray getArgs() {
        // A new array is built on every call, holding the single entry key 1 to value 11, so a
        // caller can modify it without affecting later calls.
        SparseArray argsArray = new SparseArray();
        // 遷移先に渡す引数
        argsArray.put(1, 11);
        return argsArray;
    }
}
