/*
 * Backs the merging caution switch with the mergingCaution field of NaviSettings. A click saves
 * the flag and then hands the same settings object to
 * SettingDrivingCautionManager.applyDrivingCautionSettings, so the applied values already include
 * the new flag. getIsChecked rereads the saved field.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;

/**
 * 割り込み注意表示設定を行う
 */
public class MergingCautionToggleStrategy implements SettingToggleItemStrategyInterface {

    /**
     * @return タイトル文字列のリソースID
     */
    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_setting_merging_caution;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        // The analytics ID comes from a different string resource than the title.
        return R.string.nav_hmi_nts001_fsm_00_setting_merging_caution;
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
     * 割り込み注意表示設定を保存し、反映する
     * @param button
     * @param isOn
     */
    @Override
    public void setFunctionExecutedOnClick(View button, boolean isOn) {
        // A null button or context returns before saving or applying, leaving both unchanged.
        if (button == null) {
            return;
        }

        Context context = button.getContext();
        if (context == null) {
            return;
        }

        // 設定保存
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        sharedPreference.mergingCaution = isOn;
        AppPreferences.saveNaviSettings( context, sharedPreference);

        // 運転注意設定を反映する
        SettingDrivingCautionManager.applyDrivingCautionSettings(sharedPreference);
    }

    /**
     * @param context context
     * @return 状態値
     */
    @Override
    public boolean getIsChecked(Context context) {
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        return sharedPreference.mergingCaution;
    }
}
