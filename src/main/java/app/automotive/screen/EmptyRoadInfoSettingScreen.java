/*
 * Confirms whether traffic info should also be shown for empty roads. Each button first checks
 * canPushScreen("MapScreen"). When that allows it, applyTrafficInfoMode saves ALL_ON (yes) or
 * EMPTY_ROAD_ONLY_OFF (no) to SettingsStore, reads the resulting filter flag back from the store,
 * passes it to the map, and pops the stack to "MapScreen". The map gets its value only through the
 * store, so the save has to happen before the load.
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

/**
 * 空いている道路の交通情報表示設定の確認画面。
 * 「はい」「いいえ」の2ボタンでユーザーに設定を確認させる。
 * 選択に応じて地図上の交通情報表示を即時適用し、
 * 選択後はMapScreenまでpopTo()で戻す。
 */
public class EmptyRoadInfoSettingScreen extends AndroidAutoScreen {
    public EmptyRoadInfoSettingScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    @Override
    public String getScreenName() {
        return "EmptyRoadInfoSettingScreen";
    }

    @Override
    public @NonNull Template onGetTemplate() {
        String title = getCarContext().getString(R.string.nav_hmi_android_auto_settings_menu_traffic_info_for_sdl);
        String message = getCarContext().getString(R.string.nav_hmi_android_auto_confirm_show_empty_road_info_setting_for_sdl);
        return new MessageTemplate.Builder(message)
                .setTitle(title)
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            // When canPushScreen returns false the tap does nothing: no setting is
                            // saved and the screen stays open.
                            if (canPushScreen("MapScreen")) {
                                applyTrafficInfoMode(true);
                            }
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_yes_for_sdl))
                        .build())
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                            if (canPushScreen("MapScreen")) {
                                applyTrafficInfoMode(false);
                            }
                        })
                        .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_stop_guidance_action_no_for_sdl))
                        .build())
                .build();
    }

    /**
     * 交通情報表示モードを更新する。
     *
     * @param allOn trueならALL_ON、falseならEMPTY_ROAD_ONLY_OFFを保存する
     */
    private void applyTrafficInfoMode(boolean allOn) {
        HmiOBSMap map = getMap();
        // With no map, no setting is saved and nothing is applied, yet the stack is still popped
        // to MapScreen.
        if (map != null) {
            if (allOn) {
                SettingsStore.saveAndroidAutoTrafficInfoFilterSetting(getCarContext(), SettingsStore.TrafficInfoFilter.ALL_ON);
                Logger.debug("EmptyRoadInfoSettingScreen", "Saved traffic info mode is ALL_ON");
            } else {
                SettingsStore.saveAndroidAutoTrafficInfoFilterSetting(getCarContext(), SettingsStore.TrafficInfoFilter.EMPTY_ROAD_ONLY_OFF);
                Logger.debug("EmptyRoadInfoSettingScreen", "Saved traffic info mode is EMPTY_ROAD_ONLY_OFF");
            }

            // 設定を反映して地図に適用する
            boolean filterFlag = SettingsStore.loadAndroidAutoTrafficInfoFilterFlag(getCarContext());
            map.showTrafficJamInfoOnMap(filterFlag);
        }
        // Runs on both the null and non-null map paths.
        popToMapScreen();
    }

    /**
     * MapScreenまでスタックをポップする。
     */
    private void popToMapScreen() {
        ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
        // Screens above the one marked "MapScreen" are removed, including this one.
        screenManager.popTo("MapScreen");
    }
}
