/*
 * Asks whether to show traffic information on the map and offers two actions, yes and no. Both
 * taps go through the inherited clickDetector. Yes pushes EmptyRoadInfoSettingScreen if
 * canPushScreen allows it. No, if canPushScreen("MapScreen") allows it, saves the ALL_OFF
 * traffic-info filter, reapplies the stored flag to the map, and pops back to the screen marked
 * MapScreen.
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
 * 交通情報表示設定画面
 */
public class TrafficInfoSettingScreen extends AndroidAutoScreen {
    public TrafficInfoSettingScreen(@NonNull CarContext screenContext) {
        super(screenContext);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "TrafficInfoSettingScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        String message = getCarContext().getString(R.string.nav_hmi_android_auto_confirm_show_traffic_info_setting);

        return new MessageTemplate.Builder(message)
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_settings_menu_traffic_info))
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            // clickDetector comes from the base class; when it is null, the tap
                            // does nothing.
                            if (clickDetector != null) {
                                clickDetector.onClick(this::showEmptyRoadInfoSettings);
                            }
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_yes))
                        .build())
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            if (clickDetector != null) {
                                clickDetector.onClick(() -> {
                                    // The same canPushScreen gate is used here as for pushes, even
                                    // though this path pops rather than pushes.
                                    if (canPushScreen("MapScreen")) {
                                        disableTrafficInfo();
                                    }
                                });
                            }
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_no))
                        .build())
                .build();
    }

    private void showEmptyRoadInfoSettings() {
        // When canPushScreen refuses, the tap is ignored and this dialog stays on screen.
        if (canPushScreen("EmptyRoadInfoSettingScreen")) {
            getCarContext().getCarService(ScreenManager.class).push(new EmptyRoadInfoSettingScreen(getCarContext()));
        }
    }

    private void popToMapScreen() {
        // Pops the stack back to the screen whose marker is MapScreen, discarding this dialog and
        // anything above it.
        getCarContext().getCarService(ScreenManager.class).popTo("MapScreen");
    }

    private void disableTrafficInfo() {
        HmiOBSMap map = getMap();
        // Without a map, the setting is neither saved nor applied, but the pop below still
        // happens.
        if (map != null) {
            AppPreferences.saveAndroidAutoTrafficInfoFilterSetting(getCarContext(), AppPreferences.TrafficInfoFilterSetting.ALL_OFF);
            HmiLog.logDebug("TrafficInfoSettingScreen", "Saved traffic info mode is ALL_OFF");
            // Reads the flag back from preferences rather than passing ALL_OFF directly, so the
            // map shows exactly what was stored.
            map.showTrafficJamInfoOnMap(AppPreferences.loadAndroidAutoTrafficInfoFilterFlag(getCarContext()));
        }

        // Runs whether or not a map was available.
        popToMapScreen();
    }
}
