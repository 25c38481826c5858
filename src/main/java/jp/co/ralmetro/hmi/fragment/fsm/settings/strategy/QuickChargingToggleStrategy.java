/*
 * Backs the quick charging switch with the quickCharging field of NaviSettings, and getIsChecked
 * rereads that field. It reports the same screen name and class strings as
 * ElectricCarModeToggleStrategy and uses its title resource as the analytics ID.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;

/**
 * 急速充電地点表示設定
 */
public class QuickChargingToggleStrategy implements SettingToggleItemStrategyInterface {

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_electric_car_mode_menu_quick_charging;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_electric_car_mode_menu_quick_charging;
    }

    @Override
    public String getScreenName() {
        return "電気自動車モード";
    }

    @Override
    public String getClassName() {
        return "electric_car_mode_setting";
    }

    @Override
    public boolean whetherTheConditionsAreMet(boolean isHighClassTrim) {
        // 電気自動車設定ON/OFF判定
        return true;
    }

    @Override
    public void setFunctionExecutedOnClick( View button, boolean isOn ) {
        // The button is only null-checked. The context is taken from EventManager, and a null
        // there skips the save.
        if (button == null) {
            return;
        }

        Context context = EventManager.getInstance().getContext();
        if (context == null) {
            return;
        }

        // 設定保存
        AppPreferences.NaviSettings sharedPreferences = AppPreferences.getNaviSettings(context);
        sharedPreferences.quickCharging = isOn;
        // Writes back the whole settings object just loaded, with only quickCharging changed; no
        // other component is notified here.
        AppPreferences.saveNaviSettings( context, sharedPreferences);
    }

    /**
     * @param context context
     * @return 状態値
     */
    @Override
    public boolean getIsChecked(Context context)
    {
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        return sharedPreference.quickCharging;
    }
}
