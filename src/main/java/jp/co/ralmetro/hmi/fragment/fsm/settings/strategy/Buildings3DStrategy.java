/*
 * Toggle strategy for 3D building visibility. The checked state comes from the stored navigation
 * settings, and a change is saved there and then sent to the map through the event manager. It
 * sets no conditions, has no detail text, and returns non-null screen and class names for logging.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;

/**
 * 3D表示設定：トグルのアクション処理実装クラス
 */
public class Buildings3DStrategy implements SettingToggleItemStrategyInterface {
    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_3d_buildings_map_visibility_control;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_setting_3d_buildings;
    }

    @Override
    public boolean getIsChecked(Context context) {
        return (AppPreferences.getNaviSettings(context).buildings3dVisible);
    }

    @Override
    public void setFunctionExecutedOnClick(View v, boolean isCheck) {
        // A null view or context returns before anything is saved or applied.
        if (v == null) {
            return;
        }

        Context context = v.getContext();
        if (context == null) {
            return;
        }

        // 設定を保存
        AppPreferences.NaviSettings settings = AppPreferences.getNaviSettings(context);
        settings.buildings3dVisible = isCheck;
        AppPreferences.saveNaviSettings(context, settings);

        // 設定を適用
        EventManager.getInstance().requestSetVisibility3DBuildingsMap(isCheck);
    }

    /**
     * Always true; no condition can block the change.
     */
    @Override
    public boolean whetherTheConditionsAreMet(boolean newCheckedState) {
        // 条件なし
        return true;
    }

    @Override
    public String getScreenName() {
        return "設定";
    }

    @Override
    public String getClassName() {
        return "setting";
    }
}
