/*
 * Lets the user flip the map between 2D and 3D display modes and then settle the 3D buildings
 * setting. The question shown depends on the current mode read from the onboard map. Yes switches
 * the mode (2DNU to 3DNU, 2DHU to 3DHU, and back), saves it when guidance or non-guidance mode is
 * active, and then runs toggleBuildingVisibility. No runs toggleBuildingVisibility with the mode
 * unchanged. That step pushes BuildingVisibilitySettingScreen in a 3D mode, or hides buildings and
 * pops to "MapScreen" otherwise.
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
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * 地図モード設定画面
 */
public class MapModeSettingScreen extends AndroidAutoScreen {

    /*
        constructor
    */
    public MapModeSettingScreen(CarContext carContext) {
        super(carContext);
    }

    @Override
    public String getScreenName() {
        return "MapModeSettingScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        HmiOBSMap map = getMap();
        // The 2D question is the default, so it is shown for 3D modes, any other mode and a null
        // map. Only 2DNU or 2DHU selects the 3D question.
        String message = getCarContext().getString(R.string.nav_hmi_android_auto_confirm_map_2d_setting);
        if (null != map) {
            final MapDisplayMode mapDisplayMode = map.getMapDisplayMode();
            if ( mapDisplayMode == MapDisplayMode.TYPE_2DNU || mapDisplayMode == MapDisplayMode.TYPE_2DHU ){
                message = getCarContext().getString(R.string.nav_hmi_android_auto_confirm_map_3d_setting);
            }
        }

        return new MessageTemplate
                .Builder(message)
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_settings_menu_map_mode))
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            if (null != clickDetector) {
                                // Both answers go through the shared detector, so a repeated tap
                                // doesn't switch the mode twice or push the buildings dialog
                                // twice.
                                clickDetector.onClick(this::toggleMapDisplayMode);
                            }
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_yes))
                        .build() )
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            if (null != clickDetector) {
                                // No keeps the current mode but still runs the building step. In
                                // 3D the user is asked about buildings; in 2D buildings are hidden
                                // and the map is shown.
                                clickDetector.onClick(this::toggleBuildingVisibility);
                            }
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_no))
                        .build() )
                .build();
    }

    /**
     * 地図表示モードを切り替え、その後建物表示設定を行う
     *  - 2DNU-3DNU
     *  - 2DHU-3DHU
     */
    private void toggleMapDisplayMode() {
        // With a null map, the switch and save are skipped and only the building step below runs.
        HmiOBSMap map = getMap();
        if (null != map) {
            final MapDisplayMode displayMode = map.getMapDisplayMode();
            MapDisplayMode targetMode = null;
            // Each case maps to the counterpart with the same suffix and applies it at once. The
            // switch needs a non-null mode, since switching on null throws.
            switch (displayMode) {
                case TYPE_2DNU: {
                    targetMode = MapDisplayMode.TYPE_3DNU;
                    map.setMapDisplayMode(targetMode);
                    break;
                }
                case TYPE_2DHU: {
                    targetMode = MapDisplayMode.TYPE_3DHU;
                    map.setMapDisplayMode(targetMode);
                    break;
                }
                case TYPE_3DNU: {
                    targetMode = MapDisplayMode.TYPE_2DNU;
                    map.setMapDisplayMode(targetMode);
                    break;
                }
                case TYPE_3DHU: {
                    targetMode = MapDisplayMode.TYPE_2DHU;
                    map.setMapDisplayMode(targetMode);
                    break;
                }
                // Any other mode leaves targetMode null, so the map is untouched and nothing is
                // saved.
                default: {
                    break;
                }
            }
            if (null != targetMode) {
                // Saved with true in GUIDANCE and false in NON_GUIDANCE. In any other mode, such
                // as DEMO_GUIDANCE, the map still switches but nothing is stored, although the log
                // below still runs.
                EventManager.GuidanceMode guidanceMode = EventManager.getInstance().getGuidanceMode();
                if (guidanceMode == EventManager.GuidanceMode.GUIDANCE) {
                    AppPreferences.saveAndroidAutoDisplayMode(getCarContext(), targetMode, true);
                } else if (guidanceMode == EventManager.GuidanceMode.NON_GUIDANCE) {
                    AppPreferences.saveAndroidAutoDisplayMode(getCarContext(), targetMode, false);
                }
                HmiLog.logDebug("MapModeSettingScreen", "Saved display mode is " + targetMode);
            }
        }
        // Runs even with a null map, and then does nothing, so the dialog stays open. It reads the
        // mode from the map again. Example: on 3DHU, Yes sets 2DHU, and if the map now reports
        // 2DHU, buildings are hidden and the stack pops to "MapScreen".
        toggleBuildingVisibility();
    }

    /**
     * 3D表示の場合は建物表示設定確認画面に遷移し、それ以外は建物を非表示にして地図画面に戻る
     */
    private void toggleBuildingVisibility() {
        // The decision uses the map's current mode, not the button pressed, so both answers share
        // this path.
        HmiOBSMap map = getMap();
        if (null != map) {
            MapDisplayMode displayMode = map.getMapDisplayMode();
            // 3次元表示の場合ダイアログで建物表示・非表示設定を行う
            // 2次元表示の場合建物を非表示にする
            if (MapDisplayMode.TYPE_3DNU == displayMode || MapDisplayMode.TYPE_3DHU == displayMode) {
                // The pushed dialog pops to "MapScreen" itself once answered, so no pop is done
                // here.
                openBuildingVisibilitySettings();
            }
            else {
                //*** 案内状態を取得、保存時にも参照するため個別に取得
                EventManager.GuidanceMode guidanceMode = EventManager.getInstance().getGuidanceMode();
                //*** デモガイダンス時に保存しない
                if (guidanceMode != EventManager.GuidanceMode.DEMO_GUIDANCE) {
                    // The third argument is true only in GUIDANCE. The save is skipped in demo
                    // guidance.
                    AppPreferences.saveAndroidAutoBuildingVisibility(
                            getCarContext(),
                            false,
                            guidanceMode == EventManager.GuidanceMode.GUIDANCE
                    );
                }
                // Buildings are hidden in every guidance mode, whether or not the setting was
                // saved.
                map.setVisibility3DBuildingsMap(false);
                // Closes this dialog and anything above the "MapScreen" marker.
                returnToMap();
            }
        }
    }

    private void openBuildingVisibilitySettings() {
        // Skipped when the top screen already reports this name or an empty name. With this dialog
        // on top the names differ, so the push runs.
        if( canPushScreen("BuildingVisibilitySettingScreen") ){
            getCarContext()
                    .getCarService(ScreenManager.class)
                    .push(new BuildingVisibilitySettingScreen(getCarContext()));
        }
    }

    private void returnToMap() {
        // Pops to the "MapScreen" marker, the same destination as the buildings dialog.
        getCarContext().getCarService(ScreenManager.class).popTo("MapScreen");
    }
}
