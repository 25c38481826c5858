/*
 * Toggle strategy for vibration during route selection. The value is read from and saved to the
 * navigation settings and then sent to the event manager. It has no conditions and no detail text,
 * and it uses its title id as the logging id.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;

/**
 * ルート選択時振動設定：トグルのアクション処理実装クラス
 */
public class VibrationStrategy implements SettingToggleItemStrategyInterface {
    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_route_select_vibration;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        // Same resource as getTitleTextId.
        return R.string.nav_hmi_route_select_vibration;
    }

    @Override
    public boolean getIsChecked(Context context) {
        return (AppPreferences.getNaviSettings(context).vibration);
    }

    @Override
    public void setFunctionExecutedOnClick(View v, boolean isCheck) {
        // A null view or context returns before anything is saved or applied.
        if (v == null) {
            return;
        }

        Context context = v.getContext();
        if (context == null) {
            return;
        }

        // 設定を保存
        final AppPreferences.NaviSettings settings = AppPreferences.getNaviSettings(context);
        settings.vibration = isCheck;
        AppPreferences.saveNaviSettings(context, settings);

        // Applied after the save, using the same value.
        EventManager.getInstance().setVibrationEnable(isCheck);
    }

    @Override
    public boolean whetherTheConditionsAreMet(boolean newCheckedState) {
        // 条件なし
        return true;
    }

    @Override
    public String getScreenName() {
        return "設定";
    }

    @Override
    public String getClassName() {
        return "setting";
    }
}
