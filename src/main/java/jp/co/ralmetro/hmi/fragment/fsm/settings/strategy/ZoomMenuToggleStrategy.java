/*
 * Backs a switch stored in the zoomInZoomOut field of NaviSettings. A click only saves the flag
 * and notifies nothing, so other code sees the change only when it reads the saved setting.
 * getIsChecked rereads the field each time.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;

/**
 * Zoomボタン表示切り替え
 */
public class ZoomMenuToggleStrategy implements SettingToggleItemStrategyInterface {

    /**
     * タイトル文字列
     * @return タイトル文字列のリソースID
     */
    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_zoom_menu;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        // The analytics ID uses its own string resource, separate from the title.
        return R.string.nav_hmi_zoom_menu_firebase_id;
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
     * 対象設定値を切り替える
     * @param button
     * @param isOn
     */
    @Override
    public void setFunctionExecutedOnClick(View button, boolean isOn) {
        // A null button or context returns before saving, leaving the stored flag unchanged.
        if (button == null) {
            return;
        }

        Context context = button.getContext();
        if (context == null) {
            return;
        }

        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        sharedPreference.zoomInZoomOut = isOn;
        // Writes back the whole settings object just loaded, with only zoomInZoomOut changed.
        AppPreferences.saveNaviSettings( context, sharedPreference);
    }

    @Override
    public boolean getIsChecked(Context context) {
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        return sharedPreference.zoomInZoomOut;
    }
}
