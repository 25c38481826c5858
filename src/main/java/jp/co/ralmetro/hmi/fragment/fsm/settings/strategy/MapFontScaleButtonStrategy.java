/*
 * Drives a three-button map font size selector. A click maps the pressed button to a MapFontScale
 * and an index, applies the scale to the current map through EventManager, then saves the index in
 * NaviSettings. getIsCheckedId returns that saved index. The order of getButtonTextIdList entries
 * (small, medium, large) matches indexes 0, 1 and 2.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;

/**
 * 地図文字の表示サイズを設定するクラス。
 */
public class MapFontScaleButtonStrategy implements SettingToggleButtonStrategyInterface {

    @Override
    public ArrayList getButtonTextIdList() {
        //  表示する文字を定義する
        final List<Integer> mapViewSizeList = Arrays.asList(
                R.string.nav_hmi_nts001_fsm_00_map_font_size_small,
                R.string.nav_hmi_nts001_fsm_00_map_font_size_medium,
                R.string.nav_hmi_nts001_fsm_00_map_font_size_large);

        // 定義したものをオブジェクトにして返す
        return new ArrayList<>(mapViewSizeList);
    }

    @Override
    public int getIsCheckedId(Context context) {
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings( context );
        // Returns the stored index (0 to 2 when written by this class), not a view ID.
        return sharedPreference.mapFontScale;
    }

    @Override
    public void setFunctionExecutedOnClick(Context context, int checkedId) {

        MapFontScale mapFontScale;
        int indexInt;
        // Example: setting_two_btn gives MAPFONTSCALE_MEDIUM with index 1.
        if (R.id.setting_one_btn == checkedId) {
            mapFontScale = MapFontScale.MAPFONTSCALE_SMALL;
            indexInt = 0;
        } else if (R.id.setting_two_btn == checkedId) {
            mapFontScale = MapFontScale.MAPFONTSCALE_MEDIUM;
            indexInt = 1;
        } else if (R.id.setting_three_btn == checkedId) {
            mapFontScale = MapFontScale.MAPFONTSCALE_LARGE;
            indexInt = 2;
        } else {
            // Any other button ID returns before the map or the preferences are touched.
            return;
        }

        // 現在の地図情報を取得し、文字サイズを設定する
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        EventManager.getInstance().setMapFontScale(mapInfo, mapFontScale);

        // アプリ設定保存
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        sharedPreference.mapFontScale = indexInt;
        AppPreferences.saveNaviSettings( context, sharedPreference );
    }
}
