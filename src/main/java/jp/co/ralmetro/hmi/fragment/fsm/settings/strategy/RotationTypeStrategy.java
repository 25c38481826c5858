/*
 * Toggle strategy for rotating the current-position icon. A change saves the preference, builds
 * the icon style JSON for the current guidance mode and applies it as the map style. It then shows
 * a completion toast through the fragment held by weak reference, and it sets no conditions and
 * returns non-null logging names.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.util.MapDesignUtil;

/**
 * 現在地アイコンの回転表示：トグルのアクション処理実装クラス
 */
public class RotationTypeStrategy implements SettingToggleItemStrategyInterface {

    private final WeakReference fragmentRef;

    /**
     * コンストラクタ
     * @param nv フラグメントのweak参照
     */
    public RotationTypeStrategy(@NonNull WeakReference nv) {
        fragmentRef = nv;
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_c;
    }

    @Override
    public int getDetailTextId() { return 0; }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_setting_rotation_type;
    }

    @Override
    public boolean getIsChecked(Context context) {
        return (AppPreferences.getCurrentAppIconRotation(context));
    }

    @Override
    public void setFunctionExecutedOnClick(View v, boolean isCheck) {
        // A null view or context stops before anything is saved.
        if (v == null) {
            return;
        }

        Context context = v.getContext();
        if (context == null) {
            return;
        }

        // 設定を保存
        AppPreferences.saveCurrentAppIconRotation(context, isCheck);
        String json;
        // The guidance state's data flag chooses guidance or non-guidance icons, so the style
        // matches the current mode.
        if (EventManager.getInstance().getGuidanceState().getDataList()) {
            json = MapDesignUtil.createCurrentIconJson(context,AppPreferences.IconType.GUIDANCE);
        } else {
            json = MapDesignUtil.createCurrentIconJson(context,AppPreferences.IconType.NO_GUIDANCE);
        }
        EventManager.getInstance().setMapStyle(json);

        final AbsFragment fragment = (AbsFragment)fragmentRef.get();
        // A cleared fragment only skips the toast; by then the setting is already saved and the
        // map style applied.
        if (null == fragment) {
            return;
        }

        fragment.showToast(context.getResources().getString(R.string.nav_hmi_change_current_position_icon_rotate_completed));
    }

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
