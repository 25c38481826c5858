/*
 * Asks whether to show traffic information on the map. Yes pushes EmptyRoadInfoSettingScreen to
 * carry on with the setting. No, when canPushScreen allows MapScreen, stores the ALL_OFF filter,
 * refreshes the map from the stored setting and pops back to the map screen.
 */
package app.automotive.screen;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import app.log.Logger;
import app.map.SettingsStore;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;

public class TrafficInfoSettingScreen extends AndroidAutoScreen {
    public TrafficInfoSettingScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    private void openEmptyRoadInfoSetting() {
        // The screen is pushed only when canPushScreen agrees for that name; otherwise Yes does
        // nothing.
        if(canPushScreen("EmptyRoadInfoSettingScreen")) {
            getCarContext().getCarService(ScreenManager.class).push(
                    new EmptyRoadInfoSettingScreen(getCarContext()));
        }
    }

    private void returnToMapScreen() {
        getCarContext().getCarService(ScreenManager.class).popTo("MapScreen");
    }

    private void applyTrafficInfoOff() {
        // With no map the filter is not stored, yet the screen still pops back to the map.
        HmiOBSMap map = getMap();
        if(map != null) {
            //保存
            SettingsStore.saveTrafficInfoFilter(getCarContext(),
                    SettingsStore.TrafficInfoFilter.ALL_OFF);

            Logger.debug("TrafficInfoSettingScreen", "Saved traffic info " +
                    "mode is ALL_OFF");

            // The flag is read back from the store instead of passing false, so the map shows
            // whatever the saved ALL_OFF filter maps to.
            map.showTrafficJamInfoOnMap(SettingsStore.
                    loadAndroidAutoTrafficInfoFilterFlag(getCarContext()));
        }

        returnToMapScreen();
    }

    @Override
    public String getScreenName() {
        return "TrafficInfoSettingScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        String message = getCarContext().getString(
                R.string.nav_hmi_android_auto_confirm_show_traffic_info_setting_for_sdl);

        return new MessageTemplate.Builder(message)
                .setTitle(getCarContext().getString(
                        R.string.nav_hmi_android_auto_settings_menu_traffic_info_for_sdl))
                .addAction(
                        new Action.Builder()
                                .setOnClickListener(this::openEmptyRoadInfoSetting)
                                .setTitle(getCarContext().getString(
                                        R.string.nav_hmi_android_auto_stop_guidance_action_yes_for_sdl))
                                .build()
                ).addAction(
                        new Action.Builder()
                                .setOnClickListener(() -> {
                                    // The whole No path, including the pop, is skipped when
                                    // canPushScreen refuses MapScreen, leaving this screen open
                                    // with nothing saved.
                                    if(canPushScreen("MapScreen")) {
                                        applyTrafficInfoOff();
                                    }
                                })
                                .setTitle(getCarContext().getString(
                                        R.string.nav_hmi_android_auto_stop_guidance_action_no_for_sdl))
                                .build()
                )
                .build();
    }
}
