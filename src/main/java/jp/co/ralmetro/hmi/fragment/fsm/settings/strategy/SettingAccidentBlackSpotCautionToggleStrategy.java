/*
 * Toggle row for the accident black-spot caution. The checked state is read from the saved
 * navigation settings. A click writes the new value back, saves it, and pushes all four
 * driving-caution flags to the navigation side through SettingDrivingCautionManager.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;

public class SettingAccidentBlackSpotCautionToggleStrategy implements SettingToggleItemStrategyInterface{

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_setting_accident_black_spot_caution;
    }

    /**
     * Always true, so this row never blocks a change of its switch.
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
        return AppPreferences.getNaviSettings(context).accidentBlackSpotCaution;
    }

    @Override
    public String getClassName() {
        return "setting";
    }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_setting_accident_black_spot_caution;
    }

    @Override
    public String getScreenName() {
        return "\u8a2d\u5b9a";
    }

    /**
     * Loads fresh settings, changes only accidentBlackSpotCaution, saves the whole object, then
     * applies it. A null view or context leaves everything untouched.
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
        naviSettings.accidentBlackSpotCaution = isChecked;
        AppPreferences.saveNaviSettings(context, naviSettings);
        // This must come after the field assignment, because the manager builds its caution
        // settings from the object passed in and does not reread storage.
        SettingDrivingCautionManager.applyDrivingCautionSettings(naviSettings);
    }
}
