/*
 * Backs the map scroll animation switch with the mapScrollAnimation field of NaviSettings. A click
 * only saves the flag and sends nothing to the map, so only code that reads the saved setting sees
 * the new value. getIsChecked rereads the field each time.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;

public class MapScrollAnimationToggleStrategy implements SettingToggleItemStrategyInterface {

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_map_scroll_animation;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_setting_animation_button_type;
    }

    @Override
    public String getScreenName() {
        return "設定";
    }

    @Override
    public String getClassName() {
        return "setting";
    }

    @Override
    public boolean whetherTheConditionsAreMet(boolean isHighClassTrim) {

        return true;
    }

    @Override
    public void setFunctionExecutedOnClick(View button, boolean isOn) {
        // A null button, or one without a context, returns before saving, so the stored flag keeps
        // its old value.
        if (button == null) {
            return;
        }

        Context context = button.getContext();
        if (context == null) {
            return;
        }

        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        sharedPreference.mapScrollAnimation = isOn;
        // Writes back the whole settings object just loaded, with only mapScrollAnimation changed.
        AppPreferences.saveNaviSettings( context, sharedPreference);
    }

    @Override
    public boolean getIsChecked(Context context)
    {
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        return sharedPreference.mapScrollAnimation;
    }
}
