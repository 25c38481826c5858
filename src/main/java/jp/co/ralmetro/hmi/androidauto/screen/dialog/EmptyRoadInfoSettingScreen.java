/*
 * Asks whether empty-road traffic info should be shown. The answer is saved as a traffic info
 * filter setting, the saved filter flag is reapplied to the map, and the stack pops back to
 * "MapScreen". Each answer goes through the shared click detector and canPushScreen("MapScreen"),
 * so a repeated tap, or a top screen whose name is "MapScreen" or empty, skips the change. Unlike
 * the building and map mode dialogs, this save doesn't depend on the guidance mode.
 */
package jp.co.ralmetro.hmi.androidauto.screen.dialog;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 空き情報表示・非表示確認画面
 */
public class EmptyRoadInfoSettingScreen extends AndroidAutoScreen {

    /*
        constructor
    */
    public EmptyRoadInfoSettingScreen(CarContext carContext) {
        super(carContext);
    }

    @Override
    public String getScreenName() {
        // The string canPushScreen compares against when something tries to push this dialog
        // again.
        return "EmptyRoadInfoSettingScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // Read once per template build and used as the body text above both actions.
        final String message = getCarContext().getString(R.string.nav_hmi_android_auto_confirm_show_empty_road_info_setting);

        return new MessageTemplate
                .Builder(message)
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_settings_menu_traffic_info))
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            // The detector is set in the base constructor, so this check only
                            // guards against it having been cleared.
                            if (null != clickDetector) {
                                clickDetector.onClick(() -> {
                                    // canPushScreen is false only when the top screen's name is
                                    // "MapScreen" or empty. While this dialog is on top its own
                                    // name differs, so the change runs.
                                    if (canPushScreen("MapScreen")) {
                                        applyTrafficInfo(true); // 空き情報ON
                                    }
                                });
                            }
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_yes))
                        .build())
                .addAction( new Action.Builder()
                        .setOnClickListener(() -> {
                            if (null != clickDetector) {
                                clickDetector.onClick(() -> {
                                    if (canPushScreen("MapScreen")) {
                                        // Same path as Yes, with false, which stores
                                        // EMPTY_ROAD_ONLY_OFF.
                                        applyTrafficInfo(false); // 空き情報OFF
                                    }
                                });
                            }
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_no))
                        .build())
                .build();
    }

    /**
     * 交通情報表示設定
     *
     * @param showEmptyRoadInfo 空き情報表示するか
     */
    private void applyTrafficInfo(boolean showEmptyRoadInfo) {
        // With no map, nothing is saved or applied, but returnToMap still runs and the dialog
        // closes.
        HmiOBSMap map = getMap();
        if (null != map) {
            if (showEmptyRoadInfo) {
                // Yes stores the ALL_ON filter setting.
                AppPreferences.saveAndroidAutoTrafficInfoFilterSetting(getCarContext(), AppPreferences.TrafficInfoFilterSetting.ALL_ON);
                HmiLog.logDebug("EmptyRoadInfoSettingScreen", "Saved traffic info mode is ALL_ON");
            } else {
                // No stores the EMPTY_ROAD_ONLY_OFF filter setting.
                AppPreferences.saveAndroidAutoTrafficInfoFilterSetting(getCarContext(), AppPreferences.TrafficInfoFilterSetting.EMPTY_ROAD_ONLY_OFF);
                HmiLog.logDebug("EmptyRoadInfoSettingScreen", "Saved traffic info mode is EMPTY_ROAD_ONLY_OFF");
            }
            // The flag is read back from preferences rather than built from the argument. The map
            // therefore gets whatever the stored setting yields, and the save has to happen first.
            map.showTrafficJamInfoOnMap(AppPreferences.loadAndroidAutoTrafficInfoFilterFlag(getCarContext()));
        }
        // Runs for both answers and for a null map.
        returnToMap();
    }

    private void returnToMap() {
        // Pops back to the screen carrying the "MapScreen" marker, which may remove more than this
        // dialog.
        getCarContext().getCarService(ScreenManager.class).popTo("MapScreen");
    }
}
