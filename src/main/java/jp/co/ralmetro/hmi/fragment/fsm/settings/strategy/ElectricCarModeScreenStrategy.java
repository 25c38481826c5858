/*
 * Describes a settings row that opens the screen tagged "SettingElectricCarModeFragment". It uses
 * the same title string resource as ElectricCarModeToggleStrategy, always allows the transition
 * and passes no arguments.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;

/**
 * 電気自動車モード画面遷移登録クラス
 */
public class ElectricCarModeScreenStrategy implements SettingScreenChangeItemStrategyInterface {

    @Override
    public String getTargetFragmentTag() {
        return "SettingElectricCarModeFragment";
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_electric_car_mode_menu;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public boolean whetherTheConditionsAreMet(WeakReference settingFragment) {
        // 電気自動車モード画面遷移可能判定
        return true;
    }

    @Override
    public SparseArray getArgs() {
        // No arguments object is created; callers receive null.
        return null;
    }
}
