/*
 * Drives a three-button day/night selector: position 0 follows the current day/night state
 * reported by EventManager, 1 forces day and 2 forces night. A click resolves the pressed button
 * to a DayNightMode and a position, logs the choice, and applies the matching map theme. It then
 * notifies the launcher, saves the position in NaviSettings and finally broadcasts the mode
 * change. getIsCheckedId reads that saved position back, so the order of getButtonTextIdList
 * entries must match these positions.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.MapTheme;

/**
 * 昼夜モードの分岐処理
 */
public class DayNightModeButtonStrategy implements SettingToggleButtonStrategyInterface {

    /**
     * DayNightModeに対応するMapThemeを取得する
     * @param dayOrNight DayNightMode
     * @return MapTheme
     */
    private MapTheme mapThemeFor(DayNightMode dayOrNight) {
        // Only DAYNIGHTMODE_NIGHT maps to the night theme; every other mode value falls back to
        // the day theme.
        switch (dayOrNight) {
            case DAYNIGHTMODE_NIGHT:
                return MapTheme.MAP_THEME_NIGHT;
            default:
                return MapTheme.MAP_THEME_DAY;
        }
    }

    /**
     * DayNightModeに対応するLauncher向けThemeModeを取得する
     * @param dayOrNight DayNightMode
     * @return ThemeMode
     */
    private LauncherServiceManager.ThemeMode themeModeFor(DayNightMode dayOrNight) {
        // Mirrors mapThemeFor, so the map and the launcher receive the same day or night choice.
        switch (dayOrNight) {
            case DAYNIGHTMODE_NIGHT:
                return LauncherServiceManager.ThemeMode.NIGHT;
            default:
                return LauncherServiceManager.ThemeMode.DAY;
        }
    }

    /**
     * 昼夜モードのボタンのタイトル文字列を用意するメソッド。
     * @return 文字列リソースIDのリスト
     */
    @Override
    public ArrayList getButtonTextIdList() {
        // Each entry's index is the position saved by setFunctionExecutedOnClick: 0 auto, 1 day, 2
        // night.
        List<Integer> dayNightModeMenuList = Arrays.asList(
                R.string.nav_hmi_nts001_fsm_auto,
                R.string.nav_hmi_nts001_fsm_day,
                R.string.nav_hmi_nts001_fsm_night);

        return new ArrayList<>(dayNightModeMenuList);
    }

    /**
     * ボタンがチェックされているかの状態を取得するメソッド。
     * @return 選択されているボタン
     */
    @Override
    public int getIsCheckedId(Context context) {
        AppPreferences.NaviSettings sharedPreferences = AppPreferences.getNaviSettings(context);
        // Returns the saved position (0 to 2 when written by this class), not a view ID.
        return sharedPreferences.dayNightMode;
    }

    /**
     * ボタンにセットする処理を動的に切り替えるメソッド。
     * @param checkedId 引数となるボタンID
     */
    @Override
    public void setFunctionExecutedOnClick( Context context, int checkedId ) {
        int position;
        DayNightMode dayOrNight;
        if ( R.id.setting_one_btn == checkedId ) {
            // 自動の場合は現在の昼夜状態を取得する
            dayOrNight = EventManager.getInstance().requestGetDayOrNightState();
            // Saving 0 rather than the resolved day or night value keeps the preference on auto,
            // even though the theme applied now is a fixed one. For example, at night the map gets
            // MAP_THEME_NIGHT but dayNightMode is stored as 0.
            position = 0;
        } else if ( R.id.setting_two_btn == checkedId ) {
            dayOrNight = DayNightMode.DAYNIGHTMODE_DAY;
            position = 1;
        } else if ( R.id.setting_three_btn == checkedId ) {
            dayOrNight = DayNightMode.DAYNIGHTMODE_NIGHT;
            position = 2;
        } else {
            // An unrecognised button ID returns before logging, theming or saving, leaving
            // everything unchanged.
            return;
        }

        String buttonName = LogBuilder.getNaviModeLabel(context.getResources(), position);
        // The operation log event is skipped when no label is found for the position, but the
        // theme change and the save still go ahead.
        if (buttonName != null && !buttonName.equals("")) {
            Bundle params = new LogBuilder()
                    .putString("setting_type", context.getResources().getString(R.string.nav_hmi_setting_day_night_mode))
                    .putString("setting_value", buttonName)
                    .putString("screen_name", "設定")
                    .putString("screen_class", "setting")
                    .getBundle();
            OperationLogger.getInstance().sendEvent("click_setting_button", params);
        }

        // 地図向けに変換処理
        MapTheme mapTheme = mapThemeFor(dayOrNight);
        // 地図テーマを設定する
        EventManager.getInstance().requestSetMapTheme(mapTheme);

        // Launcherに変更通知を出す
        LauncherServiceManager.ThemeMode themeMode = themeModeFor(dayOrNight);
        LauncherServiceManager.getInstance().notifyThemeMode(themeMode);

        // 設定情報を保存する
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        // Example: pressing setting_three_btn yields DAYNIGHTMODE_NIGHT and position 2, so the map
        // gets MAP_THEME_NIGHT, the launcher gets ThemeMode.NIGHT and dayNightMode becomes 2.
        sharedPreference.dayNightMode = position;
        AppPreferences.saveNaviSettings( context, sharedPreference );

        // 昼夜設定を通知する
        EventManager.getInstance().onDayNightModeChanged(dayOrNight);
    }
}
