/*
 * Sends the chosen point of interest to the car as either a destination or a waypoint. onCreate
 * checks the saved connection: a live connection shows the send dialog, and one still connecting
 * shows a connecting dialog. With no saved device, a SelectConnectTargetCarView is attached and
 * the check runs again when it ends. After the user picks destination or waypoint, the point is
 * sent and a progress dialog plus a 30-second timeout start. notifySendResult or the timeout then
 * reaches onSendCompleted, which shows a toast and ends with 0 on success or 1 otherwise.
 * onCarConnected and runSelectCarPendingAction are entry points for the owner to call on car
 * events.
 */
package jp.co.ralmetro.hmi.fragment.parts.subview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.dalletra.car.CarConnectionManager;
import jp.co.dalletra.car.DestinationSender;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.AppPreferences.NaviSettings;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.navi.PointOfInterest;

/**
 * 選択地点を車両に送信する流れ
 */
public class SendToCarView extends AbsSubView implements OnsDialog.Callback, ProgressDialogFragment.Callback {

    private final PointOfInterest poi;
    /**
     * Exists only while a send is in flight; onSendCompleted and onDestroy remove its pending
     * message.
     */
    private Handler timeoutHandler;

    // 送信対象 0:未送信 1:目的地 2:経由地
    private int sendTarget = 0;
    private OnsDialog sendDialog;

    private ProgressDialogFragment progressDialog;
    private OnsDialog connectingDialog;
    /**
     * Child view for choosing the connection target; it is non-null only while attached, so
     * runSelectCarPendingAction knows where to forward the call.
     */
    private SelectConnectTargetCarView selectCarView;

    public SendToCarView(PointOfInterest poi) {
        this.poi = poi;
    }

    /**
     * 送信結果をトーストで表示して終了
     */
    private synchronized void onSendCompleted(boolean success)
    {
        HmiLog.logDebug(TAG, "onSendCompleted(" + success + ")");
        // Ignores a result that arrives after this view has dismissed, and one that arrives before
        // any send, since sendTarget stays 0 until sendDestination sets it.
        if (isDismissed()) return;
        if (0 == sendTarget) return;

        // Stops the timeout (message what 1) so it cannot report a failure after a real result.
        if (null != timeoutHandler) {
            timeoutHandler.removeMessages(1);
            timeoutHandler = null;
        }

        if (null != progressDialog) {
            progressDialog.dismissDialog();
            progressDialog = null;
        }

        // sendTarget 1 picks the destination texts; any other nonzero value picks the waypoint
        // texts.
        if (success) {
            showToast(sendTarget == 1
                    ? R.string.nav_hmi_transfer_destination_information_completed
                    : R.string.nav_hmi_transfer_transit_point_information_completed
                , ()-> dismissWithResult(0));
        } else {
            showToast(sendTarget == 1
                            ? R.string.nav_hmi_transfer_destination_information_failed
                            : R.string.nav_hmi_transfer_transit_point_information_failed
                    , ()-> dismissWithResult(1));
        }
    }

    /**
     * 車両との接続状態を確認し、状態に応じて送信・接続中表示・接続先選択のいずれかに進む
     */
    private void checkCarConnectionAndShowAnyDialog() {
        HmiLog.logDebug(TAG, "checkCarConnectionAndShowAnyDialog()");
        final Context context = requireContext();
        final NaviSettings settings = AppPreferences.getNaviSettings(context);
        // Only a saved address with connectedToCar set leads to the connection-state checks;
        // otherwise the user must pick a device first.
        if (settings.connectedToCar && null != settings.connectedDeviceAddress) {
            if (CarConnectionManager.getInstance().isConnected()) {
                showSendDialog();
            } else if (CarConnectionManager.getInstance().isConnecting()) {
                showConnectingDialog();
            } else {
                // Starts connecting to the saved address and re-enters this method to pick the
                // dialog for the new state.
                EventManager.getInstance().connectToCar(context, settings.connectedDeviceAddress);
                checkCarConnectionAndShowAnyDialog();
            }
            return;
        }
        // Posted so the child is attached on a later message rather than during the current call,
        // such as onCreate.
        new Handler(Looper.myLooper()).post(() -> {
            selectCarView = new SelectConnectTargetCarView(false);
            selectCarView.setOnDismissListener(result -> {
                selectCarView = null;

                // 0 (new connection) and 1 (already the saved device) both run the check again,
                // which now finds a saved device; -1 ends this flow with 1.
                if (0 == result || 1 == result) {
                    checkCarConnectionAndShowAnyDialog();
                } else {
                    dismissWithResult(1);
                }
            });
            if (null != selectCarView)
                selectCarView.attachTo(this);
        });
    }

    private void onConnectingDialogClosed(int which)
    {
        HmiLog.logDebug(TAG, "onConnectingDialogClosed(" + which + ")");
        // 0 changes the target, 1 cancels, and 2 means the connection completed. Case 1 falls
        // through to default, so it logs and then ends with 1, like any unknown value.
        switch (which) {
            case 0:  // 接続先を変更
                new Handler(Looper.myLooper()).post(() -> {
                    // true lists paired devices without asking first. If the user backs out, the
                    // connecting dialog is shown again instead of ending the flow.
                    selectCarView = new SelectConnectTargetCarView(true);
                    selectCarView.setOnDismissListener(result -> {
                        selectCarView = null;

                        if (0 == result || 1 == result) {
                            checkCarConnectionAndShowAnyDialog();
                        } else {
                            showConnectingDialog();
                        }
                    });
                    if (null != selectCarView)
                        selectCarView.attachTo(this);

                    notifyParent("select_content", new LogBuilder()
                            .putString("content_type", "BT接続待機")
                            .putString("item_id", "接続先を変更")
                            .getBundle());
                });
                break;
            case 1:  // 後で送信
                notifyParent("select_content", new LogBuilder()
                        .putString("content_type", "BT接続待機")
                        .putString("item_id", "後で送信")
                        .getBundle());
            default:
                dismissWithResult(1);
                break;
            case 2:  // 接続完了後
                showSendDialog();  // 引き続き送信に進む
                break;
        }
    }

    /**
     * 接続中ダイアログ
     */
    private void showConnectingDialog()
    {
        HmiLog.logDebug(TAG, "showConnectingDialog()");

        final NaviSettings settings = AppPreferences.getNaviSettings(requireContext());
        // Falls back to a generic name when no device name is saved.
        final String deviceName = null != settings.connectedDeviceName
                ? settings.connectedDeviceName
                : getString(R.string.nav_hmi_transfer_connecting_title_unknown_device_name);

        final String title = getString(R.string.nav_hmi_transfer_connecting_title, deviceName);

        connectingDialog = new OnsDialog.OnsDialogBuilder(this)
                .setTitle(title)
                .setMessage(R.string.nav_hmi_transfer_connecting_message, Gravity.CENTER)
                .setProgressVisible(true)
                .setButtons(R.string.nav_hmi_connect_cancel_btn, R.string.nav_hmi_transfer_change_target_btn)
                .create();
        connectingDialog.setCancelable(false);
        connectingDialog.show(getChildFragmentManager(), "ConnectingDialog");
    }

    /**
     * 送信モーダル
     * 接続状態確認後
     */
    private void showSendDialog()
    {
        HmiLog.logDebug(TAG, "showSendDialog()");

        // The connection must also pass hasCarConnection before the send dialog appears; otherwise
        // a toast is shown and the flow ends with 1.
        if (!EventManager.getInstance().hasCarConnection()) {
            showToast(R.string.nav_hmi_transfer_disable, ()-> dismissWithResult(1));
            return;
        }

        // The list order sets the choice index: 0 is destination and 1 is waypoint, as read in
        // onSendDialogClosed.
        sendDialog = new OnsDialog.OnsDialogBuilder(this)
                .setMessage(R.string.nav_hmi_confirm_send_point_to_car, Gravity.CENTER)
                .addListItems(new ArrayList<>(Arrays.asList(
                        getString(R.string.nav_hmi_transfer_destination),
                        getString(R.string.nav_hmi_transfer_transit_point))
                ))
                .setButtons(R.string.nav_hmi_connect_cancel_btn, R.string.nav_hmi_connect_to_car_btn)
                .create();
        sendDialog.setCancelable(false);
        sendDialog.show(getChildFragmentManager(), "SendDialog");
    }

    public void onCarConnected() {
        // Acts only while the connecting dialog is showing. The field is nulled so a second call
        // is ignored, and the flow then continues as case 2.
        if (null != connectingDialog) {
            connectingDialog.dismiss();
            connectingDialog = null;

            onConnectingDialogClosed(2);
        }
    }

    public void runSelectCarPendingAction() {
        if (null != selectCarView) {
            selectCarView.runPendingAction();
        }
    }

    @Override
    public void onChangeInstance(@NonNull OnsDialog dialog) {
    }

    @Override
    public void onChangeInstance(@NonNull ProgressDialogFragment fragment) {
    }

    @Override
    public void onClickPrimaryBtn(@NonNull OnsDialog dialog) {
        // The primary button ends the flow on either dialog: the connecting dialog goes through
        // case 1, and the send dialog through result 1.
        if (dialog == connectingDialog) {
            connectingDialog = null;
            onConnectingDialogClosed(1);
        } else if (dialog == sendDialog) {
            sendDialog = null;
            onSendDialogClosed(1, -1);
        }
    }

    @Override
    public void onClickSecondaryBtn(@NonNull OnsDialog dialog) {
        // The secondary button on the connecting dialog goes to case 0, which reopens target
        // selection.
        if (dialog == connectingDialog) {
            connectingDialog = null;
            onConnectingDialogClosed(0);
        }
    }

    @Override
    public void onListItemSelected(@NonNull OnsDialog dialog, int which) {
        if (dialog == sendDialog) {
            sendDialog = null;
            onSendDialogClosed(0, which);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        checkCarConnectionAndShowAnyDialog();

        HmiLog.traceOut();
    }

    @Override
    public void onDialogCloseByCancelNotify() {

    }

    @Override
    public synchronized void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();

        // Removes a pending timeout so it cannot call onSendCompleted after destruction.
        if (null != timeoutHandler) timeoutHandler.removeMessages(1);
        timeoutHandler = null;

        HmiLog.traceOut();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        HmiLog.traceIn();
        super.onSaveInstanceState(outState);

        HmiLog.traceOut();
    }

    public void notifySendResult(boolean success) {
        onSendCompleted(success);
    }

    /**
     * 目的地 or 経由地 を送信する<br>
     */
    private void onSendDialogClosed(int result, int choice)
    {
        HmiLog.logDebug(TAG, "onSendDialogClosed(" + result + ", " + choice + ")");
        // Choice 0 sends the point as a destination; any other index, including 1, sends it as a
        // waypoint.
        if (result != 0) {
            dismissWithResult(1);
            return;
        }

        sendDestination(0 == choice);
    }

    /**
     * 車両に目的地を送信する<br>
     */
    private synchronized void sendDestination(boolean isDestination) {
        HmiLog.logDebug(TAG, "sendDestination(" + isDestination + ")");
        // Connecting is checked first, so a send made while connecting shows the connecting dialog
        // again. With neither state, a failure toast is shown and the flow ends with 1.
        if (CarConnectionManager.getInstance().isConnected() || CarConnectionManager.getInstance().isConnecting()) {
            if (CarConnectionManager.getInstance().isConnecting()) {
                showConnectingDialog();
                return;
            }
            if (!EventManager.getInstance().hasCarConnection()) {
                showToast(R.string.nav_hmi_transfer_disable, ()-> dismissWithResult(1));
                return;
            }
            progressDialog = ProgressDialogFragment.newInstance(SendToCarView.this, getString(R.string.nav_hmi_remote_car_link_in_progress), null);
            progressDialog.setCancelable(false);
            progressDialog.show(getChildFragmentManager(), "SendingProgressDialog");

            // 送信結果が来なければタイムアウトで失敗扱い
            timeoutHandler = new Handler(Looper.myLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    onSendCompleted(false);
                }
            };
            // 30000 ms, so if no result arrives within 30 seconds the send is treated as failed.
            timeoutHandler.sendEmptyMessageDelayed(1, 30000L);

            final DestinationSender.Destination destination = new DestinationSender.Destination();
            destination.setLatitude(poi.getCoordinates().getLatitude());
            destination.setLongitude(poi.getCoordinates().getLongitude());
            // An empty name falls back to the POI's address as the label sent to the car.
            if(!poi.getName().isEmpty()) {
                destination.setName(poi.getName());
            }
            else {
                destination.setName(poi.getAddress());
            }
            // Parameter "0" means destination and "1" means waypoint. sendTarget uses 1 and 2 for
            // the same choices, so that 0 can mean nothing has been sent.
            final String param = isDestination ? "0" : "1";
            sendTarget = isDestination ? 1 : 2;

            final boolean result = EventManager.getInstance().sendDestination(destination, param);
            notifyParent("send_to_car", new LogBuilder().putString("set_target", isDestination ? "目的地" : "経由地").getBundle());
            // A refused send fails at once; an accepted one waits for notifySendResult or the
            // timeout.
            if(!result) {
                onSendCompleted(false);
            }

        } else {
            showToast(R.string.nav_hmi_auto_connection_failure, () -> dismissWithResult(1));
        }
    }

    private static final String TAG = "SendToCarView";
}
