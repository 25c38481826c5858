/*
 * Toggle strategy in which the real work happens in whetherTheConditionsAreMet, while
 * setFunctionExecutedOnClick does nothing. That check first tries to send the car icon to a
 * remotely connected car, and only when the request is sent does it save the stored rotation
 * preference. The fragment held by weak reference shows toasts and a progress dialog, and a
 * missing fragment or context refuses the change.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.MapDesignUtil;

/**
 * 現在地アイコンの車種表示：トグルのアクション処理実装クラス
 */
public class RemoteCarAutoConnectStrategy implements SettingToggleItemStrategyInterface {

    /**
     * Weak so the strategy does not keep the fragment alive; every use re-reads it and treats null
     * as failure.
     */
    private final WeakReference fragmentRef;

    /**
     * コンストラクタ
     * @param nv フラグメントのweak参照
     */
    public RemoteCarAutoConnectStrategy(@NonNull WeakReference nv) {
        fragmentRef = nv;
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_c;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_setting_car_rotation_type;
    }

    @Override
    public boolean getIsChecked(Context context) {
        // Reads the same preference that whetherTheConditionsAreMet writes.
        return (AppPreferences.getCarIconRotation(context));
    }

    @Override
    public void setFunctionExecutedOnClick(View v, boolean isCheck) {
        // Nothing do
    }

    @Override
    public boolean whetherTheConditionsAreMet(boolean newCheckedState) {
        // リモートコネクションを確立する
        if (!tryConnectRemoteCar(newCheckedState)) {
            // A refused or failed remote request leaves the preference unchanged.
            return false;
        }

        // Re-read here because the weak reference can be cleared at any point after the remote
        // request.
        final Fragment fragment = (Fragment)fragmentRef.get();
        if (null == fragment) {
            return false;
        }

        final Context context = fragment.getContext();
        if (null == context) {
            return false;
        }

        // 設定値を保存する
        AppPreferences.saveCarIconRotation(context, !newCheckedState);

        // Reached only after the request was sent; the saved value is the negation of
        // newCheckedState, so switching on stores false.
        return true;
    }

    /**
     * 車とのリモート連携で値を変更する
     * @param newCheckedState New checked state(true: checked, false: unchecked)
     * @return リモートでの変更要求の送信有無
     */
    private boolean tryConnectRemoteCar(boolean newCheckedState) {
        // The referent is cast to AbsFragment here because its toast and progress dialog methods
        // are used below.
        final AbsFragment fragment = (AbsFragment)fragmentRef.get();
        if (null == fragment) {
            return false;
        }

        final Context context = fragment.getContext();
        if (null == context) {
            return false;
        }

        // リモートコネクションが確立していればリモートで値を変更する
        switch (EventManager.getInstance().getRemoteCarState()) {
            // Only the connected state can send a request; every other state shows a toast or
            // nothing and then returns false.
            case REMOTE_CAR_AUTO_CONNECTION_CONNECTED: {
                // Connected but without a car session, the change is refused with a toast.
                if (false == EventManager.getInstance().hasCarSession()){
                    fragment.showToast(context.getResources().getString(R.string.nav_hmi_change_current_position_icon_disable));
                    return false;
                }

                String carIconPath = MapDesignUtil.getIconPath(context, AppPreferences.IconType.CAR);
                // With no selected car icon path there is nothing to send.
                if (null == carIconPath) {
                    fragment.showToast(context.getResources().getString(R.string.nav_hmi_change_current_position_icon_not_selected));
                    return false;
                }

                byte[] pngByteArray = MapDesignUtil.getPngByteArray(carIconPath);
                // The flag sent is the negation of newCheckedState, the same value saved
                // afterwards; on success a progress dialog with no cancel or dismiss listener is
                // shown and true is returned.
                if (EventManager.getInstance().changePositionMark(pngByteArray, (false == newCheckedState) ,false)) {
                    fragment.showProgressDialog(context.getString(R.string.nav_hmi_remote_car_link_in_progress), (String) null,
                            (ProgressDialogFragment.OnCancelListener) null,
                            (ProgressDialogFragment.OnDismissListener) null);
                    return true;
                } else {
                    // 送信に失敗した場合は値を書き換えない
                    fragment.showToast(context.getResources().getString(R.string.nav_hmi_change_current_position_icon_failed));
                    return false;
                }
            }
            case REMOTE_CAR_AUTO_CONNECTION_CONNECTING:
                // 連携中の場合は値を書き換えない
                fragment.showToast(context.getResources().getString(R.string.nav_hmi_remote_car_link_connecting_to_car));
                break;
            case REMOTE_CAR_DISCONNECTED:
                // 連携していない場合は値を書き換えない
                fragment.showToast(context.getResources().getString(R.string.nav_hmi_remote_car_link_not_connected_to_car));
                break;
            // Any other remote state returns false with no toast.
            default:
                break;
        }

        return false;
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
