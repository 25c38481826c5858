/*
 * Backs the intersection auto-zoom switch with the autoZoom field of NaviSettings. A click saves
 * the flag and then pushes it to the map through EventManager. getIsChecked rereads the saved
 * field, so the switch shows the persisted value rather than a cached one.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;

/**
 * 交差点自動ズームを設定する
 */
public class IntersectionAutoZoomToggleStrategy implements SettingToggleItemStrategyInterface {

    /**
     * @return タイトル文字列のリソースID
     */
    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_setting_intersection_auto_zoom;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        // The analytics ID reuses the title string resource.
        return R.string.nav_hmi_setting_intersection_auto_zoom;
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

    /**
     * 交差点自動ズーム設定を保存し、setAutoZoomEnableで地図に反映する
     * @param button
     * @param isOn
     */
    @Override
    public void setFunctionExecutedOnClick(View button, boolean isOn) {
        // A null button, or a button without a context, returns before anything is saved or sent,
        // leaving both the stored value and the map unchanged.
        if (button == null) {
            return;
        }

        Context context = button.getContext();
        if (context == null) {
            return;
        }

        // 設定情報を保存する
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        sharedPreference.autoZoom = isOn;
        // Writes back the whole settings object just loaded, with only autoZoom changed.
        AppPreferences.saveNaviSettings( context, sharedPreference);

        // 自動ズーム設定を通知する
        EventManager.getInstance().setAutoZoomEnable(isOn);
    }

    @Override
    public boolean getIsChecked(Context context) {
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        return sharedPreference.autoZoom;
    }
}
