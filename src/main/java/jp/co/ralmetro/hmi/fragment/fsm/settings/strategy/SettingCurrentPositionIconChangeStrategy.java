/*
 * Screen-change row for the current-position icon. It is allowed only when a car is connected,
 * position-mark change is linked, and the icon image format is known. Otherwise
 * whetherTheConditionsAreMet shows a message that fits the connection state and returns false. It
 * opens SettingCurrentPositionIconFragment with key 1 set to 13.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

import jp.co.dalletra.car.CarConnectionManager;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.RemoteCarConnectionState;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;

public class SettingCurrentPositionIconChangeStrategy implements SettingScreenChangeItemStrategyInterface{

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_change_current_position_icon_title;
    }

    /**
     * A null reference, fragment, context or state returns false without a message. So does a
     * state outside the three checked below.
     */
    @Override
    public boolean whetherTheConditionsAreMet(WeakReference _fragmentRef) {

        AbsFragment fragment = _fragmentRef == null ? null : (AbsFragment) _fragmentRef.get();
        if (fragment == null) {
            return false;
        }

        Context context = fragment.getContext();
        if (context == null) {
            return false;
        }

        // リモートカー接続出来ているか確認する
        RemoteCarConnectionState state = EventManager.getInstance().getRemoteCarState();
        if (state == null) {
            return false;
        }

        // Being connected is not enough on its own. The capability must be linked and the image
        // format must not be UNKNOWN, or the disable message is shown.
        if (RemoteCarConnectionState.REMOTE_CAR_AUTO_CONNECTION_CONNECTED == state) {
            // 車両接続後
            if (CarConnectionManager.getInstance().isServiceLinked(CarConnectionManager.CarCapability.POSITION_MARK_CHANGE)
                    && EventManager.IconFormat.UNKNOWN != EventManager.getInstance().getImageFormat()) {
                return true;
            } else {
                fragment.showMessage(context.getResources().getString(R.string.nav_hmi_change_current_position_icon_disable));
            }

        } else if (RemoteCarConnectionState.REMOTE_CAR_AUTO_CONNECTION_CONNECTING == state) {
            // 車両接続中
            fragment.showMessage(context.getResources().getString(R.string.nav_hmi_remote_car_link_connecting_to_car));

        } else if (RemoteCarConnectionState.REMOTE_CAR_DISCONNECTED == state) {
            // 未接続
            fragment.showMessage(context.getResources().getString(R.string.nav_hmi_remote_car_link_not_connected_to_car));
        }
        return false;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public String getTargetFragmentTag() {
        return "SettingCurrentPositionIconFragment";
    }

    @Override
    public SparseArray getArgs() {
        SparseArray args = new SparseArray();
        // Key 1 is the same key the image row fills with its tapped view's tag when it opens this
        // fragment.
        args.put(1, 13);

        return args;
    }
}
