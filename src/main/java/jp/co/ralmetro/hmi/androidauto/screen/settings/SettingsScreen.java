/*
 * Builds the settings grid with three items: a navigation voice on/off toggle, an entry to the
 * traffic information setting and an entry to the map mode setting. The voice item's icon shows
 * the stored state, read each time the template is built. Tapping that item flips the stored
 * state, passes it to the voice guidance player and returns to the root screen. The other two
 * items push their dialog screens through the inherited click detector, and each push happens only
 * when canPushScreen accepts the screen's name.
 */
package jp.co.ralmetro.hmi.androidauto.screen.settings;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.GridItem;
import androidx.car.app.model.GridTemplate;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Template;
import androidx.core.graphics.drawable.IconCompat;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.MapModeSettingScreen;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.TrafficInfoSettingScreen;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;

/**
 * Settings menu screen.
 */
public class SettingsScreen extends AndroidAutoScreen {

    // Guards against handling the voice ON/OFF toggle more than once
    private boolean voiceToggleBusy = false;

    public SettingsScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    /**
     * Pushes the map mode dialog only when canPushScreen accepts its name; it is reached through
     * the click detector from the map mode item.
     */
    private void openMapModeSetting() {
        if (canPushScreen("MapModeSettingScreen")) {
            getCarContext()
                    .getCarService(ScreenManager.class)
                    .push(new MapModeSettingScreen(getCarContext()));
        }
    }

    /**
     * Same pattern as openMapModeSetting, for the traffic information dialog.
     */
    private void openTrafficInfoSetting() {
        if (canPushScreen("TrafficInfoSettingScreen")) {
            getCarContext()
                    .getCarService(ScreenManager.class)
                    .push(new TrafficInfoSettingScreen(getCarContext()));
        }
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "SettingsScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        ItemList.Builder builder = new ItemList.Builder();

        // Read on every template build, so the icon reflects the stored state at the time the host
        // asks for the template.
        AppPreferences.VoiceGuidanceState voiceState =
                AppPreferences.getAndroidAutoVoiceGuidanceState(getCarContext());
        // An enabled state picks the voice-on drawable and a disabled state picks the voice-off
        // one.
        int voiceIconResource = voiceState.enabled
                ? R.drawable.ic_android_auto_voice_guide_on
                : R.drawable.ic_android_auto_voice_guide_off;

        GridItem navigationVoiceItem =
                new GridItem.Builder()
                        .setImage(
                                new CarIcon.Builder(
                                                IconCompat.createWithResource(
                                                        getCarContext(), voiceIconResource))
                                        .build())
                        .setTitle(
                                getCarContext()
                                        .getString(R.string.nav_hmi_android_auto_settings_menu_navigation_voice))
                        .setOnClickListener(
                                () -> {
                                    // Set before any work so a second tap on this screen instance
                                    // returns at once instead of flipping the setting back.
                                    if (voiceToggleBusy) return;
                                    voiceToggleBusy = true;

                                    // Reads the stored state again at click time rather than
                                    // reusing voiceState, so the flip is based on the value saved
                                    // now, not the one from when the grid was drawn.
                                    AppPreferences.VoiceGuidanceState current =
                                            AppPreferences.getAndroidAutoVoiceGuidanceState(
                                                    getCarContext());
                                    // Flips the flag on the freshly read object, so a stored
                                    // enabled=true becomes false, and saves it before the player
                                    // is told.
                                    current.enabled = !current.enabled;
                                    AppPreferences.saveAndroidAutoVoiceGuidanceState(
                                            getCarContext(), current);

                                    // Passes the same new value to the shared voice guidance
                                    // player.
                                    VoiceGuidancePlayer.getInstance().setEnabled(current.enabled);

                                    // Pops back to the root screen rather than invalidating this
                                    // one, so the new icon state is not drawn here.
                                    getCarContext()
                                            .getCarService(ScreenManager.class)
                                            .popToRoot();
                                })
                        .build();

        // The voice item is added first; the grid order follows the addItem calls, not the order
        // in which the items are built.
        builder.addItem(navigationVoiceItem);

        GridItem trafficInfo =
                new GridItem.Builder()
                        .setImage(
                                new CarIcon.Builder(
                                                IconCompat.createWithResource(
                                                        getCarContext(),
                                                        R.drawable.ic_android_auto_transportation_information))
                                        .build())
                        .setTitle(
                                getCarContext()
                                        .getString(R.string.nav_hmi_android_auto_settings_menu_traffic_info))
                        .setOnClickListener(
                                () -> {
                                    // Takes one read of the inherited detector so the null check
                                    // and the call use the same reference; with no detector the
                                    // tap does nothing.
                                    SingleClickDetector detector = clickDetector;
                                    if (detector != null) {
                                        detector.execute(this::openTrafficInfoSetting);
                                    }
                                })
                        .build();

        GridItem mapMode =
                new GridItem.Builder()
                        .setImage(
                                new CarIcon.Builder(
                                                IconCompat.createWithResource(
                                                        getCarContext(),
                                                        R.drawable.ic_android_auto_2d_3d))
                                        .build())
                        .setTitle(
                                getCarContext()
                                        .getString(R.string.nav_hmi_android_auto_settings_menu_map_mode))
                        .setOnClickListener(
                                () -> {
                                    // Same single-read pattern as the traffic item.
                                    SingleClickDetector detector = clickDetector;
                                    if (detector != null) {
                                        detector.execute(this::openMapModeSetting);
                                    }
                                })
                        .build();

        // Traffic information comes second and map mode third in the grid.
        builder.addItem(trafficInfo);
        builder.addItem(mapMode);

        // Wraps the three items in a grid template titled as the settings menu, with a back action
        // in the header.
        return new GridTemplate.Builder()
                .setSingleList(builder.build())
                .setTitle(
                        getCarContext()
                                .getString(R.string.nav_hmi_android_auto_settings_menu_title))
                .setHeaderAction(Action.BACK)
                .build();
    }
}
