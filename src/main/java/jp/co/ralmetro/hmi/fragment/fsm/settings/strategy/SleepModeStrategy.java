/*
 * Toggle strategy for sleep. The flag is saved in the navigation settings, and then the activity
 * window's keep-screen-on flag is adjusted through the fragment held by weak reference. Turning
 * sleep off always keeps the screen on, while turning it on clears that flag only when the service
 * is disabled and no guidance is running.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;

/**
 * スリープ設定：トグルのアクション処理実装クラス
 */
public class SleepModeStrategy implements SettingToggleItemStrategyInterface {

    private final WeakReference fragmentRef;

    /**
     * コンストラクタ
     * @param nv フラグメントのweak参照
     */
    public SleepModeStrategy(@NonNull WeakReference nv) {
        fragmentRef = nv;
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_setting_sleep;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_setting_sleep;
    }

    @Override
    public boolean getIsChecked(Context context) {
        return (AppPreferences.getNaviSettings(context).sleep);
    }

    @Override
    public void setFunctionExecutedOnClick(View v, boolean isCheck) {
        if (v == null) {
            return;
        }

        Context context = v.getContext();
        if (context == null) {
            return;
        }

        // 設定を保存
        AppPreferences.NaviSettings settings = AppPreferences.getNaviSettings(context);
        settings.sleep = isCheck;
        AppPreferences.saveNaviSettings(context, settings);
        // 設定を適用
        final Fragment fragment = (Fragment)fragmentRef.get();
        // The setting is saved first, so a missing fragment or activity still stores it but skips
        // the window change.
        if (null == fragment) {
            return;
        }
        final Activity activity = fragment.getActivity();
        if (null == activity) {
            return;
        }
        // Inverted sense: an unchecked switch means sleep is off, so the screen must stay on.
        if (false == isCheck) {
            // 画面の常時点灯をON
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // 画面の常時点灯をOFF：サービスが無効かつ案内中でない場合のみ
            if (!ServiceManagerBase.isEnabled()
                    && !EventManager.getInstance().getGuidanceState().getDataList()) {
                // Otherwise the flag stays set, so the screen stays on while the service is
                // enabled or guidance is running.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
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
