/*
 * Drives a five-button voice guidance volume selector. A click maps the pressed button to a
 * position from 0 to 4 through the named constants and saves it in NaviSettings.volume.
 * getIsCheckedId returns that saved position, so the order of getButtonTextIdList entries must
 * match these positions.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 音声案内量を切り替えるクラス。
 */
public class VolumeLevelButtonStrategy implements SettingToggleButtonStrategyInterface {

    /**
     * These positions are saved in NaviSettings.volume; each one equals its button's index in
     * getButtonTextIdList.
     */
    private static final int R_VOLUME = 0;
    private static final int U_VOLUME = 1;
    private static final int S_VOLUME = 2;
    private static final int U2_VOLUME = 3;
    private static final int T_VOLUME = 4;

    @Override
    public ArrayList getButtonTextIdList() {
        // The second and fourth entries use the same string resource, yet they remain separate
        // positions 1 and 3.
        final List<Integer> volumeMenuList = Arrays.asList(
                R.string.nav_hmi_nts001_fsm_00_r,
                R.string.nav_hmi_nts001_fsm_00_u,
                R.string.nav_hmi_nts001_fsm_00_s,
                R.string.nav_hmi_nts001_fsm_00_u,
                R.string.nav_hmi_nts001_fsm_00_t);

        return new ArrayList<>(volumeMenuList);
    }

    @Override
    public int getIsCheckedId(Context context) {
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        return sharedPreference.volume;
    }

    @Override
    public void setFunctionExecutedOnClick(Context context, int checkedId) {
        // Each branch below either replaces this initial 0 or returns before it is used.
        int positionInt = 0;
        if ( R.id.setting_one_btn == checkedId ) {
            positionInt = R_VOLUME;
        } else if ( R.id.setting_two_btn == checkedId ) {
            positionInt = U_VOLUME;
        } else if ( R.id.setting_three_btn == checkedId ) {
            positionInt = S_VOLUME;
        } else if ( R.id.setting_four_btn == checkedId ) {
            positionInt = U2_VOLUME;
        } else if ( R.id.setting_five_btn == checkedId ) {
            positionInt = T_VOLUME;
        } else {
            // invalid button index
            HmiLog.logError("SettingTopFragment", "get press button failed at mOnClickVolume");
            // An unknown button ID is logged and returns without saving, keeping the previous
            // volume.
            return;
        }

        // Example: setting_four_btn saves 3.
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        sharedPreference.volume = positionInt;
        AppPreferences.saveNaviSettings( context, sharedPreference);
    }
}
