/*
 * Backs the electric-car-mode switch. A click stores the new flag through
 * AppPreferences.saveElectricCarMode and records an operation log event, and getIsChecked reads
 * the flag back from NaviSettings. The screen name and class returned here are reused as the log's
 * screen fields.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.OperationLogger;

public class ElectricCarModeToggleStrategy implements SettingToggleItemStrategyInterface {

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_electric_car_mode_menu;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_setting_bev_mode;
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
        // The button is only null-checked; its context is not used.
        if (button == null) {
            return;
        }

        // The context comes from EventManager rather than from the button, so a null context there
        // skips both saving and logging.
        Context context = EventManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        AppPreferences.saveElectricCarMode( context, isOn );

        // Settings are reloaded after the save, so the logged "ON" or "OFF" reflects the stored
        // electricCarMode flag rather than just the isOn argument.
        AppPreferences.NaviSettings sharedPreferences = AppPreferences.getNaviSettings(context);
        Bundle params = new LogBuilder()
                .putString("setting_type", context.getResources().getString(R.string.nav_hmi_electric_car_mode_menu))
                .putString("setting_value", sharedPreferences.electricCarMode ? "ON" : "OFF" )
                .putString("screen_name", getScreenName() )
                .putString("screen_class", getClassName() )
                .getBundle();

        OperationLogger.getInstance().sendEvent("click_setting_button", params);
    }

    @Override
    public boolean getIsChecked(Context context)
    {
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        return sharedPreference.electricCarMode;
    }
}
