/*
 * Lets the user choose a paired Bluetooth device as the car connection target, connects to it, and
 * reports the outcome through the base class's dismiss result. onCreate starts the chain: first a
 * permission check, then either a confirmation dialog or the device list, depending on the
 * constructor flag. Next comes the device list or a not-found dialog, and finally the connection.
 * Each OnsDialog is kept in a field so the shared callbacks can tell which dialog fired. Results
 * are 0 for a new connection, 1 when the chosen device is already the saved one, and -1 for
 * cancel, refusal or failure.
 */
package jp.co.ralmetro.hmi.fragment.parts.subview;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.AppPreferences.NaviSettings;
import jp.co.ralmetro.hmi.common.BluetoothHelper;
import jp.co.ralmetro.hmi.common.BluetoothHelper.BluetoothDeviceInfo;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.UrlLauncher;

/**
 * 車両との接続先を検索・選択する<br>
 */
public class SelectConnectTargetCarView extends AbsSubView implements OnsDialog.Callback {
    /**
     * Fixed at construction; true skips the confirmation dialog and loads paired devices right
     * after the permission check.
     */
    private final boolean useTargetDevices;
    /**
     * Holds the devices in the same order as the names shown in the list dialog, so an index from
     * onListItemSelected maps back to a device.
     */
    private final ArrayList<BluetoothDeviceInfo> targetDevices = new ArrayList<>();
    private OnsDialog autoConnectDialog;
    private OnsDialog selectDeviceDialog;
    private OnsDialog deviceNotFoundDialog;
    /**
     * Connect step waiting for the current car connection to be cancelled; it is set only in
     * onSelectDeviceDialogClosed and is used once by runPendingAction.
     */
    private Runnable pendingAction;

    /**
     * @param useTargetDevices trueなら確認ダイアログを出さずにすぐ接続先の一覧を表示する
     */
    public SelectConnectTargetCarView(boolean useTargetDevices) {
        this.useTargetDevices = useTargetDevices;
    }

    /**
     * BT接続先をユーザーに選択させる<br>
     */
    private void showSelectDeviceDialog(ArrayList<BluetoothDeviceInfo> devices)
    {
        HmiLog.logDebug(TAG, "showSelectDeviceDialog(" + devices + ")");
        final ArrayList<String> deviceNames = new ArrayList<>();
        for (BluetoothDeviceInfo device : devices) {
            deviceNames.add(device.getName());
        }

        final String messageText = getString(R.string.nav_hmi_confirm_connect_to_bluetooth_msg);
        final String linkText = getString(R.string.nav_hmi_confirm_connect_no_car_remote_link_txt);
        // The link spans only linkText, which starts after messageText and the two newline
        // characters. For example, a 10-char messageText and a 6-char linkText give the range
        // 12..18.
        final int linkStart = messageText.length() + 2;  // "\n\n"の後ろ
        final int linkEnd = linkStart + linkText.length();
        final SpannableString msg = new SpannableString(messageText + "\n\n" + linkText);
        // Tapping the link opens the remote-link setting URL. The color span uses the same range,
        // so the colored text is exactly the tappable text.
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                UrlLauncher.openUrl(requireContext(), getString(R.string.nav_hmi_connect_to_car_remote_link_setting_segment_url));
            }
        }, linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msg.setSpan(new ForegroundColorSpan(requireContext().getColor(R.color.nav_hmi_primary)), linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Names are added in the order of devices, which is the order of targetDevices, so list
        // index i refers to targetDevices.get(i).
        selectDeviceDialog = new OnsDialog.OnsDialogBuilder(this)
                .setTitleId(R.string.nav_hmi_connect_to_car_dialog_title)
                .setMessage(msg, Gravity.CENTER)
                .addListItems(deviceNames)
                .setButtons(R.string.nav_hmi_connect_cancel_btn, R.string.nav_hmi_connect_to_car_btn)
                .setLargeHeightLayout(true)
                .create();
        // Not cancelable, so the dialog ends only through a button or a list item, and each of
        // these reaches a callback that either continues or dismisses this view.
        selectDeviceDialog.setCancelable(false);
        selectDeviceDialog.show(getChildFragmentManager(), "SelectDeviceDialog");
    }

    /**
     * BT接続権限を確認し、無ければ要求する<br>
     */
    private void checkBluetoothPermission()
    {
        HmiLog.logDebug(TAG, "checkBluetoothPermission()");
        // BLUETOOTH_CONNECT is a runtime permission only from API level S; on older versions the
        // check is skipped and counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                    EventManager.getInstance().getContext(), Manifest.permission.BLUETOOTH_CONNECT
            )) {
                // The callback reads only BLUETOOTH_CONNECT from the result map; a missing or null
                // entry counts as denied through Boolean.TRUE.equals.
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    final Boolean granted = result.get(Manifest.permission.BLUETOOTH_CONNECT);
                    onCheckBluetoothPermissionFinished(Boolean.TRUE.equals(granted));
                }).launch(new String[]{ Manifest.permission.BLUETOOTH_CONNECT });
                // Returns so that the permission result callback, not this method, continues the
                // flow.
                return;
            }
        }
        // Android11以前、または許可済み
        onCheckBluetoothPermissionFinished(true);
    }

    /**
     * ペアリング済みデバイス一覧を取得<br>
     */
    private void loadTargetDevices() {
        HmiLog.logDebug(TAG, "getTargetDevices()");
        // The list is read synchronously and goes straight on to onGetTargetDevicesFinished.
        ArrayList<BluetoothDeviceInfo> pairedDeviceList = BluetoothHelper.getPairedDeviceList();
        onGetTargetDevicesFinished(pairedDeviceList);
    }

    /**
     * BT接続を開始するか<br>
     */
    private void showAutoConnectToOnDialog()
    {
        HmiLog.logDebug(TAG, "showAutoConnectToOnDialog()");

        autoConnectDialog = new OnsDialog.OnsDialogBuilder(this)
                .setTitleId(R.string.nav_hmi_confirm_connect_to_car_title)
                .setMessage(R.string.nav_hmi_confirm_connect_to_car_msg, Gravity.CENTER)
                .setButtons(R.string.nav_hmi_connect_cancel_btn, R.string.nav_hmi_confirm_connect_to_car_setting_btn)
                .create();
        autoConnectDialog.setCancelable(false);
        autoConnectDialog.show(getChildFragmentManager(), "AutoConnectToOnDialog");
    }

    /**
     * 見つからなかったダイアログ
     */
    private void showDeviceNotFoundDialog()
    {
        HmiLog.logDebug(TAG, "showDeviceNotFoundDialog()");
        final String messageText = getString(R.string.nav_hmi_confirm_connect_no_paring_device_msg);
        final String linkText = getString(R.string.nav_hmi_confirm_connect_no_car_remote_link_txt);
        // Same layout as in the device list dialog: the link starts after the message text and the
        // two newlines.
        final int linkStart = messageText.length() + 2;  // "\n\n"の後ろ
        final int linkEnd = linkStart + linkText.length();
        final SpannableString msg = new SpannableString(messageText + "\n\n" + linkText);
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                UrlLauncher.openUrl(requireContext(), getString(R.string.nav_hmi_connect_to_car_remote_link_setting_segment_url));
            }
        }, linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msg.setSpan(new ForegroundColorSpan(requireContext().getColor(R.color.nav_hmi_primary)), linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        deviceNotFoundDialog = new OnsDialog.OnsDialogBuilder(this)
                .setTitleId(R.string.nav_hmi_confirm_connect_no_paring_device_title)
                .setMessage(msg, Gravity.CENTER)
                .setButtons(R.string.nav_hmi_gpu002_ons_22_a, R.string.nav_hmi_gpu002_ons_22_b)
                .create();
        deviceNotFoundDialog.setCancelable(false);
        deviceNotFoundDialog.show(getChildFragmentManager(), "DeviceNotFoundDialog");
    }

    /**
     * 切断完了後に、保留していた接続処理を実行する<br>
     */
    public void runPendingAction() {
        // Cleared after running, so a second call does nothing. The action itself may end this
        // view.
        if (null != pendingAction) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void onChangeInstance(@NonNull OnsDialog dialog) {

    }

    /**
     * Each branch nulls its field first, so a repeated callback for the same dialog matches no
     * branch. For all three dialogs the primary button passes result 1, which ends the flow with
     * -1.
     */
    @Override
    public void onClickPrimaryBtn(@NonNull OnsDialog dialog) {
        if (dialog == autoConnectDialog) {
            autoConnectDialog = null;
            onAutoConnectToOnDialogClosed(1);
        } else if (dialog == deviceNotFoundDialog) {
            deviceNotFoundDialog = null;
            onDeviceNotFoundDialogClosed(1);
        } else if (dialog == selectDeviceDialog) {
            selectDeviceDialog = null;
            onSelectDeviceDialogClosed(1, null);
        }
    }

    /**
     * Result 0 continues the flow: it loads devices after the confirmation dialog, or opens the
     * settings after the not-found dialog.
     */
    @Override
    public void onClickSecondaryBtn(@NonNull OnsDialog dialog) {
        if (dialog == autoConnectDialog) {
            autoConnectDialog = null;
            onAutoConnectToOnDialogClosed(0);
        } else if (dialog == deviceNotFoundDialog) {
            deviceNotFoundDialog = null;
            onDeviceNotFoundDialogClosed(0);
        }
    }

    @Override
    public void onListItemSelected(@NonNull OnsDialog dialog, int which) {
        if (dialog == selectDeviceDialog) {
            selectDeviceDialog = null;
            // An index outside the list gives a null target, which is then treated like a cancel;
            // for example, which = 2 with two devices gives null.
            onSelectDeviceDialogClosed(0, which >= 0 && which < targetDevices.size() ? targetDevices.get(which) : null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        // The whole flow starts as soon as attachTo's transaction creates this fragment.
        checkBluetoothPermission();

        HmiLog.traceOut();
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();

        HmiLog.traceOut();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        HmiLog.traceIn();
        super.onSaveInstanceState(outState);

        HmiLog.traceOut();
    }

    /**
     * A refusal ends the view with -1; otherwise the constructor flag chooses between asking first
     * and listing devices right away.
     */
    private void onCheckBluetoothPermissionFinished(boolean success) {
        HmiLog.logDebug(TAG, "onCheckBluetoothPermissionFinished(" + success + ")");
        if (!success) {
            dismissWithResult(-1);
            return;
        }

        if (useTargetDevices) {
            loadTargetDevices();
        } else {
            showAutoConnectToOnDialog();
        }
    }

    /**
     * OS BT設定へのリンク
     */
    private void onDeviceNotFoundDialogClosed(int result)
    {
        HmiLog.logDebug(TAG, "onDeviceNotFoundDialogClosed(" + result + ")");
        // Result 0 opens the system Bluetooth settings; either way the view ends with -1, because
        // no device was chosen.
        if (result != 0) {
            dismissWithResult(-1);
            return;
        }

        try {
            // If no activity handles the settings intent, the error is only logged and the flow
            // still ends.
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        } catch (ActivityNotFoundException e) {
            HmiLog.logError(TAG, "cannot open Bluetooth Settings.");
        }

        dismissWithResult(-1);
    }

    private void onGetTargetDevicesFinished(ArrayList<BluetoothDeviceInfo> devices) {
        HmiLog.logDebug(TAG, "onGetTargetDevicesFinished(" + devices + ")");
        // Cleared first so that indexes cannot map into an older list; on an empty result it stays
        // empty and the not-found dialog is shown instead.
        targetDevices.clear();
        if (devices.size() == 0) {
            showDeviceNotFoundDialog();
            return;
        }
        targetDevices.addAll(devices);
        showSelectDeviceDialog(devices);
    }

    /**
     * BT接続設定へ進むか<br>
     */
    private void onAutoConnectToOnDialogClosed(int result)
    {
        HmiLog.logDebug(TAG, "onAutoConnectToOnDialogClosed(" + result + ")");
        // 0 goes on to load paired devices; any other value ends with -1.
        if (result != 0) {
            dismissWithResult(-1);
            return;
        }

        loadTargetDevices();
    }

    /**
     * 選択したデバイスに接続する<br>
     * 接続中なら一旦切断してから接続する<br>
     */
    private void onSelectDeviceDialogClosed(int result, BluetoothDeviceInfo target)
    {
        HmiLog.logDebug(TAG, "onSelectDeviceDialogClosed(" + result + ", " + target + ")");
        // Both a declined list and a selection without a device end with -1.
        if (result != 0) {
            dismissWithResult(-1);
            return;
        } else if (null == target) {
            dismissWithResult(-1);
            return;
        }

        final String name = target.getName();
        final String address = target.getAddress();
        final Context context = requireContext();
        final NaviSettings settings = AppPreferences.getNaviSettings(context);
        // Compares the saved name and address with the target; TextUtils.equals treats two nulls
        // as equal. A match ends with 1 without reconnecting.
        if (TextUtils.equals(settings.connectedDeviceName, target.getName())
                && TextUtils.equals(settings.connectedDeviceAddress, address)) {
            // 既に同じデバイスが接続先ならそのまま完了
            dismissWithResult(1);
            return;
        }
        // Writes to the settings object read above and saves it after the attempt, so a failed
        // attempt clears the saved device and sets connectedToCar to false.
        final Runnable doConnect = () -> {
            final boolean success = EventManager.getInstance().connectToCar(context, address);
            if (success) {
                settings.connectedToCar = true;
                settings.connectedDeviceName = name;
                settings.connectedDeviceAddress = address;
            } else {
                settings.connectedToCar = false;
                settings.connectedDeviceName = null;
                settings.connectedDeviceAddress = null;
            }
            AppPreferences.saveNaviSettings(context, settings);

            if (success) {
                dismissWithResult(0);
            } else {
                // On failure the view ends with -1 only after the toast's duration; if no toast
                // fragment is found, showToast runs the ending at once.
                showToast(R.string.nav_hmi_auto_connection_failure, () -> dismissWithResult(-1));
            }
        };
        // While a car is connected, the connect step is stored and runs only when the caller
        // reports the disconnection through runPendingAction; otherwise it runs now.
        if (EventManager.getInstance().isCarConnected()) {
            pendingAction = doConnect;
            EventManager.getInstance().cancelToCar();
            // 切断完了後にrunPendingAction()から実行
        } else {
            doConnect.run();
        }
    }

    private static final String TAG = "SelectConnectTargetCarView";
}
