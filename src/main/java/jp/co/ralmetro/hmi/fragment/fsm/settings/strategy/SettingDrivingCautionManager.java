/*
 * Static helpers shared by the settings strategies. applyDrivingCautionSettings copies four
 * caution flags from the saved navigation settings into a new DrivingCautionSettings and hands it
 * to EventManager. setFeatureState keeps five location-link check states in static fields that
 * every caller shares. While any of them is UNKNOWN, it seeds them from
 * LocationLinkServiceManager's cached settings, then updates the one named and sends all five back
 * to that manager.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import java.util.Map;

import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.DrivingCautionSettings;

/**
 * 運転注意と連携機能の設定値を管理するクラス
 */
public abstract class SettingDrivingCautionManager {

    /**
     * All five start UNKNOWN, so the first setFeatureState call tries to seed them from the
     * service cache.
     */
    private static BaseSettingFragment.CheckState notificationState = BaseSettingFragment.CheckState.UNKNOWN;
    private static BaseSettingFragment.CheckState sapaRecommendationState = BaseSettingFragment.CheckState.UNKNOWN;
    private static BaseSettingFragment.CheckState chargingSpotState = BaseSettingFragment.CheckState.UNKNOWN;
    private static BaseSettingFragment.CheckState notificationSoundState = BaseSettingFragment.CheckState.UNKNOWN;
    private static BaseSettingFragment.CheckState guidanceState = BaseSettingFragment.CheckState.UNKNOWN;

    public static void applyDrivingCautionSettings(
            AppPreferences.NaviSettings _naviSettings) {
        DrivingCautionSettings drivingCautionSettings = DrivingCautionSettings.create();
        // If create returns null, the call only logs and returns, and nothing is sent to
        // EventManager.
        if (null == drivingCautionSettings) {
            HmiLog.logDebug("SettingTopFragment", "drivingCautionSettings is null "
                    + "at setDrivingCautionSettingsOnSwitchChanged");
            return;
        }
        drivingCautionSettings.setLanesCautionEnabled(_naviSettings.lanesCaution);
        drivingCautionSettings.setMergingTrafficAheadCautionEnabled(_naviSettings.mergingCaution);
        drivingCautionSettings.setRailwayCrossingCautionEnabled(_naviSettings.railwayCrossingCaution);
        drivingCautionSettings.setAccidentBlackSpotCautionEnabled((_naviSettings.accidentBlackSpotCaution));
        EventManager.getInstance().setAvailableDrivingCaution(drivingCautionSettings);
    }

    public static void setFeatureState(String serviceType, BaseSettingFragment.CheckState state) {
        // Seeding overwrites all five fields, including ones already known, and repeats on every
        // call while any field is UNKNOWN. With a null cache they stay UNKNOWN and are sent as
        // false.
        if (isAnyStateUnknown()) {
            Map<String, Boolean> cached = LocationLinkServiceManager.getInstance().getLocLinkSettings();
            if (null != cached) {
                syncStatesFromService(cached);
            }
        }

        // Only these two service types are stored. Any other string still resends the five current
        // states unchanged, and passing UNKNOWN here makes the next call seed again.
        if ("sapa_recommendation".equals(serviceType)) {
            sapaRecommendationState = state;
        } else if ("charging_spot".equals(serviceType)) {
            chargingSpotState = state;
        }

        boolean notificationChecked = isChecked(notificationState);
        boolean sapaRecommendationChecked = isChecked(sapaRecommendationState);
        boolean chargingSpotChecked = isChecked(chargingSpotState);
        boolean notificationSoundChecked = isChecked(notificationSoundState);
        boolean guidanceChecked = isChecked(guidanceState);

        // The argument order differs from the field order: charging spot comes before sapa
        // recommendation.
        LocationLinkServiceManager.getInstance().setLocLinkSettings(notificationChecked, chargingSpotChecked, sapaRecommendationChecked, notificationSoundChecked, guidanceChecked);
    }

    private static boolean isAnyStateUnknown() {
        if (BaseSettingFragment.CheckState.UNKNOWN == notificationState) {
            return true;
        }
        if (BaseSettingFragment.CheckState.UNKNOWN == sapaRecommendationState) {
            return true;
        }
        if (BaseSettingFragment.CheckState.UNKNOWN == chargingSpotState) {
            return true;
        }
        if (BaseSettingFragment.CheckState.UNKNOWN == notificationSoundState) {
            return true;
        }
        if (BaseSettingFragment.CheckState.UNKNOWN == guidanceState) {
            return true;
        }
        return false;
    }

    /**
     * A missing key or null value maps to UNCHECKED, because Boolean.TRUE.equals(null) is false.
     * For example, a cache holding only notification=true gives CHECKED for notification and
     * UNCHECKED for the other four.
     */
    private static void syncStatesFromService(Map<String, Boolean> cached) {
        notificationState = Boolean.TRUE.equals(cached.get("notification"))
                ? BaseSettingFragment.CheckState.CHECKED : BaseSettingFragment.CheckState.UNCHECKED;
        sapaRecommendationState = Boolean.TRUE.equals(cached.get("sapa_recommendation"))
                ? BaseSettingFragment.CheckState.CHECKED : BaseSettingFragment.CheckState.UNCHECKED;
        chargingSpotState = Boolean.TRUE.equals(cached.get("charging_spot"))
                ? BaseSettingFragment.CheckState.CHECKED : BaseSettingFragment.CheckState.UNCHECKED;
        notificationSoundState = Boolean.TRUE.equals(cached.get("notification_sound"))
                ? BaseSettingFragment.CheckState.CHECKED : BaseSettingFragment.CheckState.UNCHECKED;
        guidanceState = Boolean.TRUE.equals(cached.get("guidance"))
                ? BaseSettingFragment.CheckState.CHECKED : BaseSettingFragment.CheckState.UNCHECKED;
    }

    /**
     * チェック済みか判定する
     * @param currentState チェック状態
     * @return チェック済みの場合はtrue
     */
    public static boolean isChecked(BaseSettingFragment.CheckState currentState) {
        // UNKNOWN and UNCHECKED both give false. toBoolean returns the same result.
        return currentState == BaseSettingFragment.CheckState.CHECKED;
    }

    /** A setting's check state as on/off; an UNKNOWN state counts as off, as it is sent. */
    public static boolean toBoolean(BaseSettingFragment.CheckState state) {
        return BaseSettingFragment.CheckState.CHECKED == state;
    }
}
