/*
 * Confirmation screen for showing 3D buildings on the map. The yes and no taps both call
 * applyBuildingVisibility, passing true or false. That method saves the choice to SettingsStore
 * unless demo guidance is running, applies it to the map returned by getMap(), and then pops the
 * screen stack back to the screen marked "MapScreen".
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
import app.map.SettingsStore;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;

/**
 * 立体建物表示設定の確認画面。
 * 「はい」「いいえ」の2ボタンで設定を確認させる。
 * ユーザーの選択に応じて、地図上の立体建物表示を即時更新するとともに、
 * 設定をSettingsStoreへ保存する（デモ案内中以外の場合）。
 */
public class BuildingVisibilitySettingScreen extends AndroidAutoScreen {
    public BuildingVisibilitySettingScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    @Override
    public String getScreenName() {
        return "BuildingVisibilitySettingScreen";
    }

    @Override
    public @NonNull Template onGetTemplate() {
        String title = getCarContext().getString(R.string.nav_hmi_android_auto_3d_buildings_map_visibility_title_for_sdl);
        String message = getCarContext().getString(R.string.nav_hmi_android_auto_3d_buildings_map_visibility_confirmation_message_for_sdl);
        // Each action passes a fixed flag, so the saved and displayed value depends only on which
        // button was pressed, not on the current setting.
        return new MessageTemplate.Builder(message)
                .setTitle(title)
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> applyBuildingVisibility(true))
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_yes_for_sdl))
                        .build())
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> applyBuildingVisibility(false))
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_no_for_sdl))
                        .build())
                .build();
    }

    /**
     * 地図に立体建物の表示/非表示を適用し、Map画面へ戻る。
     * デモ案内中以外の場合は設定をSettingsStoreへ保存する。
     *
     * @param visible 立体建物を表示する場合はtrue
     */
    private void applyBuildingVisibility(boolean visible) {
        // When getMap() returns null, nothing is saved or applied, but the stack is still popped
        // below.
        HmiOBSMap map = getMap();
        if (map != null) {
            NaviEventManager.GuidanceKind guidanceKind = NaviEventManager.getInstance().getGuidanceKind();
            // During demo guidance only the map is changed; nothing is written, so the stored
            // value stays as it was.
            if (guidanceKind != NaviEventManager.GuidanceKind.DEMO_GUIDANCE) {
                // 現在の誘導中かどうかもチェック
                boolean naviGuidance = (guidanceKind == NaviEventManager.GuidanceKind.GUIDANCE);
                // デモ以外の場合はSettingsStoreに保存
                SettingsStore.saveAndroidAutoBuildingVisibility(getCarContext(), visible, naviGuidance);
            }
            // 地図へ反映
            map.setVisibility3DBuildingsMap(visible);
        }
        // 設定完了後、MapScreenまでスタックをポップ
        ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
        // popTo runs on both the null and non-null map paths, so the user leaves this screen once
        // a choice is made.
        screenManager.popTo("MapScreen");
    }
}
