/*
 * Drives the row that turns automatic connection to a car on or off and shows the connection
 * status. Turning it off cancels the connection and clears the saved car name and address. Turning
 * it on opens a car-selection view over the fragment, and closing that view refreshes the list.
 * The detail text id and its argument are fields that updateConnectCarView recomputes from the
 * saved car name and EventManager's remote-car state. onConnectStateChanged refreshes them on
 * CONNECTED and otherwise lets an open selection view run its pending action.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Objects;

import jp.co.dalletra.car.CarConnectionManager;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.parts.subview.SelectConnectTargetCarView;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.UrlLauncher;

public class SettingAutoConnectionToCarToggleLinkStrategy implements SettingToggleItemWithLinkStrategyInterface {

    // 接続先車両選択View
    private SelectConnectTargetCarView subView;

    /**
     * Starts as the disconnected description and is replaced by updateConnectCarView. A state
     * outside its switch keeps the last value.
     */
    private int detailTextId = R.string.nav_hmi_nts001_fsm_00_connect_to_car_description;
    /**
     * Null until updateConnectCarView first runs with a live fragment. After that it holds the
     * saved car name or a default label.
     */
    private String detailTextArg = null;

    /**
     * Held weakly so the strategy does not keep the fragment alive. Each use checks get() for null
     * and skips its work if the fragment is gone.
     */
    private final WeakReference<AbsFragment> fragmentRef;

    public SettingAutoConnectionToCarToggleLinkStrategy(WeakReference<AbsFragment> _fragmentRef){
        fragmentRef = Objects.requireNonNull(_fragmentRef);
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_auto_connection_to_car;
    }

    /**
     * Refreshes both detail fields first, so the returned id and a following getDetailTextArg call
     * match the current connection state.
     */
    @Override
    public int getDetailTextId() {
        updateConnectCarView();
        return detailTextId;
    }

    @Override
    public int getLinkTitleTextId() {
        return R.string.nav_hmi_connect_to_car_remote_link_setting_segment_button_text;
    }

    @Override
    public boolean getIsChecked(Context context) {
        return AppPreferences.getNaviSettings(context).connectedToCar;
    }

    @Override
    public String getClassName() {
        return "setting";
    }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_nts001_fsm_00_auto_connection_to_car;
    }

    @Override
    public String getDetailTextArg() {
        return detailTextArg;
    }

    @Override
    public String getScreenName() {
        return "\u8a2d\u5b9a";
    }

    /**
     * On uncheck the change is saved here at once. On check nothing is saved here; the adapter is
     * notified when the view is dismissed, so the switch is redrawn from whatever getIsChecked
     * then reads.
     */
    @Override
    public void setFunctionExecutedOnClick(View view, boolean isChecked, BaseSettingFragment.SettingListAdapter adapter) {

        if (null == view) {
            return;
        }
        Context context = view.getContext();
        if (null == context) {
            return;
        }

        AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
        if (!isChecked) {
            EventManager.getInstance().cancelToCar();
            naviSettings.connectedToCar = false;
            // ペアリング済みの車両名とアドレスを初期化する
            naviSettings.connectedDeviceName = null;
            naviSettings.connectedDeviceAddress = null;
            AppPreferences.saveNaviSettings(context, naviSettings);
        } else {
            subView = new SelectConnectTargetCarView(true);
            subView.setOnDismissListener(dialog -> {
                subView = null;
                // チェック状態に合わせるようアップデート
                if(null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            });
            AbsFragment fragment = fragmentRef.get();
            // If the fragment is gone, the view is not attached but subView still holds it.
            if (null != fragment && null != subView) {
                subView.attachTo(fragment);
            }
        }
        updateConnectCarView();
    }

    @Override
    public void setFunctionExecutedOnClickLink(Context context) {
        final String FIRM_UPDATE_SETTINGS_URL_CONNECT_TO_CAR_REMOTE = context.getString(R.string.nav_hmi_connect_to_car_remote_link_setting_segment_url);
        UrlLauncher.openUrl(context, FIRM_UPDATE_SETTINGS_URL_CONNECT_TO_CAR_REMOTE);
    }

    /**
     * Does nothing when the fragment or its context is gone, leaving both detail fields unchanged.
     */
    private void updateConnectCarView() {
        AbsFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
        // 接続状態によって処理を分岐
        detailTextArg = context.getString(R.string.nav_hmi_nts001_fsm_00_auto_connection_to_car_default);
        if (null != naviSettings.connectedDeviceName) {
            detailTextArg = naviSettings.connectedDeviceName;
        }
        switch (EventManager.getInstance().getRemoteCarState()) {
            case REMOTE_CAR_AUTO_CONNECTION_CONNECTED:
                HmiLog.logDebug("SettingTopFragment",
                        "updateConnectCarView | CONNECTED");
                // 現在地マーク変更が有効かどうか取得
                boolean enableChangePositionMark = CarConnectionManager.getInstance().isServiceLinked(CarConnectionManager.CarCapability.POSITION_MARK_CHANGE);
                // 地点送信が有効かどうか取得
                boolean enableSendPoint = EventManager.getInstance().hasCarConnection();

                HmiLog.logDebug("SettingTopFragment",
                        "onChangeRemoteCarConnectState | enableChangePositionMark: "
                                + enableChangePositionMark + " | enableSendPoint: " + enableSendPoint);
                // The two flags give four cases. For example, position-mark change linked with no
                // car connection for sending points gives the change-icon text, and both false
                // gives the both-disable text.
                if (!enableChangePositionMark && !enableSendPoint) {
                    detailTextId = R.string.nav_hmi_connected_description_both_disable;
                } else if (enableChangePositionMark && enableSendPoint){
                    detailTextId = R.string.nav_hmi_connected_description_both_enable;
                } else if (enableChangePositionMark) {
                    detailTextId = R.string.nav_hmi_connected_description_change_icon_enable;
                } else {
                    detailTextId = R.string.nav_hmi_connected_description_send_point_enable;
                }
                // markProgressReady is called for connected and disconnected, but not while
                // connecting.
                fragment.markProgressReady();
                break;
            case REMOTE_CAR_AUTO_CONNECTION_CONNECTING:
                HmiLog.logDebug("SettingTopFragment",
                        "updateConnectCarView | CONNECTING");
                detailTextId = R.string.nav_hmi_connecting_description;
                break;
            case REMOTE_CAR_DISCONNECTED:
                HmiLog.logDebug("SettingTopFragment",
                        "updateConnectCarView | DISCONNECTED");
                detailTextId = R.string.nav_hmi_nts001_fsm_00_connect_to_car_description;
                fragment.markProgressReady();
                break;
            default:
                break;
        }
    }

    /**
     * On CONNECTED only the detail fields are refreshed. For any other state, an open selection
     * view runs its pending action.
     */
    public void onConnectStateChanged(ConnectionState state) {
        if (ConnectionState.CONNECTED == state) {
            updateConnectCarView();
            return;
        }

        // The field is copied to a local once, because the dismiss listener can set it to null.
        SelectConnectTargetCarView view = subView;
        if (null == view) {
            return;
        }
        view.runPendingAction();
    }
}
