/*
 * Toggle row for the alternative-route setting, read from and written to the saved navigation
 * settings. Unlike the accident black-spot toggle, a click only saves and calls nothing further.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;

public class SettingAlternateToggleStrategy implements SettingToggleItemStrategyInterface{

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_setting_alternate;
    }

    /**
     * Always true, so this switch is never blocked.
     */
    @Override
    public boolean whetherTheConditionsAreMet(boolean isChecked) {
        // 許可
        return true;
    }

    @Override
    public int getDetailTextId() {
        // 空で許可
        return 0;
    }

    @Override
    public boolean getIsChecked(Context context) {
        return AppPreferences.getNaviSettings(context).alternativeRoute;
    }

    @Override
    public String getClassName() {
        return "setting";
    }

    /**
     * Returns the same resource id as getTitleTextId.
     */
    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_setting_alternate;
    }

    @Override
    public String getScreenName() {
        return "\u8a2d\u5b9a";
    }

    /**
     * A null view or context skips the save. Otherwise the settings are loaded, only
     * alternativeRoute is changed, and the whole object is stored again so the other fields keep
     * their saved values.
     */
    @Override
    public void setFunctionExecutedOnClick(View view, boolean isChecked) {
        if(null == view) {
            // チェック処理スキップ
            return;
        }
        Context context = view.getContext();
        if(null == context) {
            // チェック処理スキップ
            return;
        }
        AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
        naviSettings.alternativeRoute = isChecked;
        AppPreferences.saveNaviSettings(context, naviSettings);
    }
}
