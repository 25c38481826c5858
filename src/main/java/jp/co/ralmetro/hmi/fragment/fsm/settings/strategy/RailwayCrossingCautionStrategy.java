/*
 * Backs the railway-crossing-caution switch on the settings screen, the same way as the
 * lanes-caution row but on a different field. The state is read from saved navigation settings. A
 * tap saves the new value and hands the full settings to SettingDrivingCautionManager.
 * whetherTheConditionsAreMet accepts every state.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;

public class RailwayCrossingCautionStrategy implements SettingToggleItemStrategyInterface {

    @Override
    public String getClassName(){
        return "setting";
    }
    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_setting_railway_crossing_caution;
    }

    @Override
    public int getDetailTextId() {
        // Returning 0, which no resource can have, leaves this row without detail text.
        return 0;
    }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_setting_railway_crossing_caution;
    }

    @Override
    public String getScreenName() {
        return "設定";
    }


    // トグルボタンの状態を取得
    @Override
    public boolean getIsChecked(Context context) {
        AppPreferences.NaviSettings settings = AppPreferences.getNaviSettings(context);
        return settings.railwayCrossingCaution;
    }

    // トグルボタンの状態をセット
    @Override
    public void setFunctionExecutedOnClick(View view, boolean isChecked) {
        if (view == null) return;
        Context context = view.getContext();
        if (context == null) return;

        // 設定値をニューに変更
        AppPreferences.NaviSettings settings = AppPreferences.getNaviSettings(context);

        // The assignment must come before saveNaviSettings so that the stored copy and the object
        // passed on below carry the same value.
        settings.railwayCrossingCaution = isChecked;
        AppPreferences.saveNaviSettings(context, settings);

        // 設定値を渡す
        SettingDrivingCautionManager.applyDrivingCautionSettings(settings);
    }

    // 抑制条件
    @Override
    public boolean whetherTheConditionsAreMet(boolean isChecked) {
        return true;
    }
}
