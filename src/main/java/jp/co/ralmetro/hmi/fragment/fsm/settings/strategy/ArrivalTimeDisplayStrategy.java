/*
 * Two-choice strategy that stores which guidance time is shown as an index in the navigation
 * settings. The index from getIsCheckedId follows the order of getButtonTextIdList: 0 is the first
 * title and 1 the second.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;

public class ArrivalTimeDisplayStrategy implements SettingToggleButtonStrategyInterface {
    @Override
    public int getIsCheckedId(Context context) {
        return (AppPreferences.getNaviSettings(context).guidanceDisplayMode);
    }

    @Override
    public void setFunctionExecutedOnClick(Context context, int id) {
        // indexを設定
        int index;
        // Maps the checked radio id back to an index, so the second button saves 1; an unknown id
        // returns without saving anything.
        if (R.id.setting_one_btn == id) {
            index = 0;
        } else if (R.id.setting_two_btn == id) {
            index = 1;
        } else {
            return;
        }

        // 設定を保存
        AppPreferences.NaviSettings settings = AppPreferences.getNaviSettings(context);
        // The whole settings object is read, changed and saved, so the other fields read with it
        // are saved along with the change.
        settings.guidanceDisplayMode = index;
        AppPreferences.saveNaviSettings(context, settings);
    }

    @Override
    public ArrayList getButtonTextIdList() {
        List<Integer> buttonTitleId = Arrays.asList(
                R.string.nav_hmi_nts001_fsm_00_guiding_display_customize_display_arrival_time,
                R.string.nav_hmi_nts001_fsm_00_guiding_display_customize_display_required_time
        );
        // Each call builds a new, modifiable list copied from the fixed-size Arrays.asList view.
        return new ArrayList<Integer>(buttonTitleId);
    }
}
