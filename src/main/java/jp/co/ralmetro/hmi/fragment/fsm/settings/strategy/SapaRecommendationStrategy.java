package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import java.util.Map;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;

public class SapaRecommendationStrategy implements SettingToggleItemStrategyInterface {
    @Override
    public boolean getIsChecked(Context context) {
        Map<String, Boolean> furnishSettingMap = LocationLinkServiceManager.getInstance().getLocLinkSettings();
        if(furnishSettingMap == null) {
            return false;
        }
        // A null settings map or a missing key reads as unchecked, and so does a null value.
        return Boolean.TRUE.equals(furnishSettingMap.get("sapa_recommendation"));
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_notify_advertisement_b;
    }

    @Override
    public void setFunctionExecutedOnClick(View v, boolean isCheck) {
        // The key must match the one read in getIsChecked.
        SettingDrivingCautionManager.setFeatureState("sapa_recommendation",
                isCheck ? BaseSettingFragment.CheckState.CHECKED : BaseSettingFragment.CheckState.UNCHECKED);
    }
    @Override
    public boolean whetherTheConditionsAreMet(boolean newCheckedState) {
        return true;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        return 0;
    }

    /**
     * Null class and screen names mean this item carries no log information.
     */
    @Override
    public String getClassName() {
        return null;
    }

    @Override
    public String getScreenName() {
        return null;
    }
}
