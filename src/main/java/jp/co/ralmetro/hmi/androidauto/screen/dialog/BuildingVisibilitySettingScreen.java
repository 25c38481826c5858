/*
 * A yes/no dialog about showing 3D buildings on the map. Either answer applies the choice to the
 * onboard map, saves it unless demo guidance is running, and pops back to the screen marked
 * "MapScreen". MapModeSettingScreen pushes it when the map is in a 3D mode, after checking that no
 * screen with this name is already on top.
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
import jp.co.ralmetro.hmi.event.EventManager;

/**
 * 建物表示設定確認画面
 */
public class BuildingVisibilitySettingScreen extends AndroidAutoScreen {

    public BuildingVisibilitySettingScreen(CarContext carContext) {
        super(carContext);
    }

    @Override
    public String getScreenName() {
        // MapModeSettingScreen passes this exact string to canPushScreen, so renaming it on one
        // side only would let the dialog stack on itself.
        return "BuildingVisibilitySettingScreen";
    }

    @NonNull
    @Override
    public Template onGetTemplate() {

        // Yes calls applyBuildingVisibility(true) and No calls it with false. Neither sets a
        // screen result, because the choice is applied directly rather than returned to the
        // caller.
        return new MessageTemplate
                .Builder(getCarContext().getString(R.string.nav_hmi_android_auto_3d_buildings_map_visibility_confirmation_message))
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_3d_buildings_map_visibility_title))
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            applyBuildingVisibility(true); // 建物表示をONにする
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_yes))
                        .build() )
                .addAction( new Action.Builder()
                        .setOnClickListener(()->{
                            applyBuildingVisibility(false); // 建物表示をOFFにする
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_no))
                        .build() )
                .build();
    }

    /**
     * 建物2D・3D表示設定
     *
     * @param visible ONにするか
     */
    private void applyBuildingVisibility(boolean visible) {
        // With no map, nothing is saved or applied, but the pop to "MapScreen" still runs, so the
        // dialog closes either way.
        HmiOBSMap map = getMap();
        if (null != map) {
            //*** 案内状態を取得、保存時にも参照するため個別に取得
            EventManager.GuidanceMode guidanceMode = EventManager.getInstance().getGuidanceMode();
            //*** デモガイダンス時には保存しない
            if (guidanceMode != EventManager.GuidanceMode.DEMO_GUIDANCE) {
                // The third argument is true only in GUIDANCE and false in the other saved modes,
                // which tells the preference store whether the choice was made during guidance.
                AppPreferences.saveAndroidAutoBuildingVisibility(
                        getCarContext(),
                        visible,
                        guidanceMode == EventManager.GuidanceMode.GUIDANCE
                )
                ;
            }
            // Applied after the optional save and in every guidance mode, including demo, so the
            // map changes even when nothing is stored.
            map.setVisibility3DBuildingsMap(visible);
        }
        //*** 地図画面に戻る
        getCarContext().getCarService(ScreenManager.class).popTo("MapScreen");
    }
}
