/*
 * Asks the driver whether to switch the map between 2D and 3D, then acts on the answer.
 * onGetTemplate picks the question from the current mode. It wires Yes to toggleMapDisplayMode and
 * No to applyMapMode. The toggle flips the mode on the map, stores it, and then also ends in
 * applyMapMode. applyMapMode reads the mode back from the map, so it acts on the new mode after
 * Yes and on the unchanged mode after No. A 3D mode leads on to the building visibility screen; a
 * 2D mode turns 3D buildings off and returns to the map screen.
 */
package app.automotive.screen;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import app.log.Logger;
import app.map.SettingsStore;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;

public class MapModeSettingScreen extends AndroidAutoScreen {

    public MapModeSettingScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    private void toggleMapDisplayMode() {
        HmiOBSMap map = getMap();
        if(map != null) {
            MapDisplayMode mapDisplayMode = map.getMapDisplayMode();
            MapDisplayMode saveMapDisplayMode = null;
            // Only the 2D/3D part flips, and the north-up or heading-up part is kept: for example,
            // TYPE_2DHU becomes TYPE_3DHU. A mode outside these four cases leaves
            // saveMapDisplayMode null, so nothing is stored.
            switch (mapDisplayMode) {
                case TYPE_2DNU:
                    saveMapDisplayMode = MapDisplayMode.TYPE_3DNU;
                    map.setMapDisplayMode(MapDisplayMode.TYPE_3DNU);
                    break;
                case TYPE_2DHU:
                    saveMapDisplayMode = MapDisplayMode.TYPE_3DHU;
                    map.setMapDisplayMode(MapDisplayMode.TYPE_3DHU);
                    break;
                case TYPE_3DNU:
                    saveMapDisplayMode = MapDisplayMode.TYPE_2DNU;
                    map.setMapDisplayMode(MapDisplayMode.TYPE_2DNU);
                    break;
                case TYPE_3DHU:
                    saveMapDisplayMode = MapDisplayMode.TYPE_2DHU;
                    map.setMapDisplayMode(MapDisplayMode.TYPE_2DHU);
                    break;
            }

            if(saveMapDisplayMode != null) {
                //保存
                NaviEventManager.GuidanceKind currentKind =
                        NaviEventManager.getInstance().getCurrentGuidanceKind();
                // The stored mode is kept per guidance state, with the flag true while guiding and
                // false when not guiding. For any other kind, such as demo guidance, the map still
                // changes but nothing is written.
                if(currentKind == NaviEventManager.GuidanceKind.GUIDANCE) {
                    SettingsStore.saveMapDisplayMode(getCarContext(), saveMapDisplayMode, true);
                } else if(currentKind == NaviEventManager.GuidanceKind.NON_GUIDANCE) {
                    SettingsStore.saveMapDisplayMode(getCarContext(), saveMapDisplayMode, false);
                }

                Logger.debug("MapModeSettingScreen", "Saved display mode is " +
                        saveMapDisplayMode);
            }
        }

        // This runs even when the map is null; applyMapMode then does nothing either, so the
        // screen stays open.
        applyMapMode();
    }

    private void applyMapMode() {
        HmiOBSMap map = getMap();
        if(map != null) {
            MapDisplayMode mapDisplayMode = map.getMapDisplayMode();
            // The mode is read from the map again rather than passed in, so after a toggle from
            // TYPE_2DNU this sees TYPE_3DNU and opens the building setting.
            if(MapDisplayMode.TYPE_3DNU == mapDisplayMode
                    || MapDisplayMode.TYPE_3DHU == mapDisplayMode) {
                openBuildingVisibilitySetting();
            } else {
                NaviEventManager.GuidanceKind currentKind =
                        NaviEventManager.getInstance().getCurrentGuidanceKind();
                // Unlike the mode save, this save covers every kind except demo guidance, and its
                // flag is true only during guidance.
                if(currentKind != NaviEventManager.GuidanceKind.DEMO_GUIDANCE) {
                    SettingsStore.saveBuildingVisibility(getCarContext(), false,
                            currentKind == NaviEventManager.GuidanceKind.GUIDANCE);
                }
                map.setVisibility3DBuildingsMap(false);
                returnToMapScreen();
            }
        }
    }

    private void openBuildingVisibilitySetting() {
        // The building screen is pushed on top of this one only when canPushScreen agrees;
        // otherwise the driver stays here.
        if(canPushScreen("BuildingVisibilitySettingScreen")) {
            getCarContext().getCarService(ScreenManager.class).push(
                    new BuildingVisibilitySettingScreen(getCarContext()));
        }
    }

    private void returnToMapScreen() {
        // Pops back to the screen whose marker is "MapScreen", removing this screen and any screen
        // above it.
        getCarContext().getCarService(ScreenManager.class).popTo("MapScreen");
    }

    @Override
    public String getScreenName() {
        return "MapModeSettingScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // The default text is the 2D confirmation, shown while the map is in 3D. It is swapped for
        // the 3D text only when the map is currently in a 2D mode, so with no map the 2D text is
        // shown.
        String message = getCarContext().getString(
                R.string.nav_hmi_android_auto_confirm_map_2d_setting_for_sdl);
        HmiOBSMap map = getMap();
        if(map != null) {
            MapDisplayMode mapDisplayMode = map.getMapDisplayMode();
            if(mapDisplayMode == MapDisplayMode.TYPE_2DNU
                    || mapDisplayMode == MapDisplayMode.TYPE_2DHU) {
                message = getCarContext().getString(
                        R.string.nav_hmi_android_auto_confirm_map_3d_setting_for_sdl);
            }
        }

        return new MessageTemplate.Builder(message)
                .setTitle(getCarContext().getString(
                        R.string.nav_hmi_android_auto_settings_menu_map_mode_for_sdl))
                .addAction(
                        new Action.Builder()
                                .setOnClickListener(this::toggleMapDisplayMode)
                                .setTitle(getCarContext().getString(
                                        R.string.nav_hmi_android_auto_stop_guidance_action_yes_for_sdl))
                                .build()
                ).addAction(
                        new Action.Builder()
                                .setOnClickListener(this::applyMapMode)
                                .setTitle(getCarContext().getString(
                                        R.string.nav_hmi_android_auto_stop_guidance_action_no_for_sdl))
                                .build()
                )
                .build();
    }
}
