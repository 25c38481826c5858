/*
 * Manages one Bluetooth RFCOMM client link to a paired device and reports all progress through a
 * single callback. connect() looks up the adapter, checks that Bluetooth is enabled and the target
 * is bonded, then starts a ConnectThread that tries each device and profile UUID in turn. On
 * success, manageConnectedSocket hands the socket to a ConnectedThread, which reads incoming bytes
 * in a loop while write() sends through the same socket. An AclReceiver watches link-level connect
 * and disconnect broadcasts for the requested address. The public entry points and the receiver
 * synchronize on the service instance before changing the shared thread, state and flag fields.
 */
package jp.co.dalletra.car;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;

class BluetoothService {
    private static final String TAG = "BluetoothService";
    /**
     * Fixed at construction; every state change, received buffer and write outcome goes here,
     * often from a worker thread or the broadcast thread rather than the caller's thread.
     */
    private final BluetoothCallback callback;
    // スレッド
    private ConnectThread connectThread = null;
    /**
     * At most one of each thread is referenced at a time; both fields are replaced only while the
     * service lock is held.
     */
    private ConnectedThread connectedThread = null;

    // ステータス
    private BluetoothAdapter adapter = null;
    /**
     * Starts at 10 and is overwritten by every updateState call; only manageConnectedSocket reads
     * it, to drop a socket that connects once the state is 14.
     */
    private int state = 10;
    private Context context = null;
    /**
     * Set by the receiver on an ACL disconnect and by ConnectThread after a timed-out attempt;
     * cleared by cancel() and by an ACL connect. Each ConnectThread.run reads it as its starting
     * value.
     */
    private boolean lostConnection = false;
    private AclReceiver aclReceiver = null;

    public BluetoothService(final BluetoothCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs with the service lock held. Because cancel() sets isCanceled before closing the socket,
     * the reader's run ends without calling disconnect(), which would otherwise wait for the lock
     * held here.
     */
    private void cancelConnectedThread() {
        ConnectedThread t = connectedThread;
        if (t != null) {
            // スレッドの終了
            t.cancel();
            try {
                // Waits at most 1000 ms; the reference is dropped even if the thread is still
                // running.
                connectedThread.join(1000L);
            } catch (final InterruptedException e) {
                HmiLog.logDebug(TAG, "removeConnectedThread : thread has interrupted the current thread", e);
            }
            connectedThread = null;
        }
    }

    /**
     * Closing the socket makes a blocking connect() throw inside run. The thread's last step takes
     * the service lock, which the caller holds, so the join may end by its 1000 ms limit rather
     * than by the thread finishing.
     */
    private void cancelConnectThread() {
        ConnectThread t = connectThread;
        if (t != null) {
            t.cancel();
            // スレッドを中断
            connectThread.interrupt();
            try {
                // スレッドの終了を待つ
                connectThread.join(1000L);
            } catch (final InterruptedException e) {
                HmiLog.logDebug(TAG, "removeConnectThread : thread has interrupted the current thread", e);
            }
            connectThread = null;
        }
    }

    /**
     * Stops both threads and reports state 14. Unlike cancel(), it keeps the ACL receiver
     * registered and leaves lostConnection unchanged. ConnectedThread also calls it when a read
     * fails unexpectedly.
     */
    public synchronized void disconnect() {
        HmiLog.logDebug(TAG, "disconnect : start");

        cancelConnectThread();

        cancelConnectedThread();

        notifyState(14);

        HmiLog.logDebug(TAG, "disconnect : end");
    }

    /**
     * Reports 11 first, then tears down any earlier attempt or link. Early exits report 12 with a
     * code: -1 when there is no adapter, -2 when disabled, -3 when nothing is bonded, -6 for a
     * malformed address, -4 when the address is not bonded.
     */
    public synchronized void connect(final Context context, final String address, final UUID[] profiles) {
        notifyState(11);

        cancelConnectThread();

        cancelConnectedThread();

        if (adapter == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = (null != bluetoothManager) ? bluetoothManager.getAdapter() : null;
        }

        if (adapter == null) {
            // デバイス無し
            updateState(12, -1);
            return;
        }
        // Kept so that cancel() can unregister the receiver with the same context.
        this.context = context;

        // ACLの接続・切断の受信を登録
        if (address != null) {
            // The receiver is created only once, so it keeps watching the address from the first
            // connect until cancel clears it.
            if (aclReceiver == null) {
                final IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

                aclReceiver = new AclReceiver(address);
                this.context.registerReceiver(aclReceiver, filter);
            }
        }

        // Bluetoothの有効/無効
        if (!adapter.isEnabled()) {
            // The receiver is already registered at this point, so a disabled adapter still leaves
            // the ACL watch active.
            updateState(12, -2);
            return;
        }

        // ペアリング済みデバイス
        final Set<BluetoothDevice> mBondedDevices = adapter.getBondedDevices();
        // Both a null set and an empty set end here with code -3.
        if (mBondedDevices == null || mBondedDevices.size() < 1) {
            updateState(12, -3);
            return;
        }

        if (address != null) {
            // 直接接続

            // macアドレスチェック
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                // アドレス形式NG
                updateState(12, -6);
                return;
            }

            // RemoteDevice確認
            final BluetoothDevice device = adapter.getRemoteDevice(address);

            // A one-element array lets ConnectThread treat a direct connect and a scan of all
            // bonded devices the same way.
            final BluetoothDevice[] bluetoothDevices = {device};

            // BluetoothDevice equality compares hardware addresses, so a device object built from
            // the address matches its bonded entry.
            if (!mBondedDevices.contains(device)) {
                // ペアリング無し
                updateState(12, -4);
                return;
            }
            // Passing the address gives this attempt a tryCount of 1 per profile.
            connectThread = new ConnectThread(bluetoothDevices, profiles, address);
        } else {
            // ペアリング済みの全デバイスを対象
            connectThread = new ConnectThread(mBondedDevices.toArray(new BluetoothDevice[0]), profiles, null);
        }
        // スレッドをスタート
        connectThread.start();
    }

    /**
     * Full teardown: besides stopping both threads, it unregisters the receiver and clears
     * lostConnection, so the next connect starts without a stale link-loss flag.
     */
    public synchronized void cancel() {
        HmiLog.logDebug(TAG, "cancel : start");

        // 接続予約しているならそれも中止
        cancelConnectThread();

        // 接続を中止
        cancelConnectedThread();

        // リスナーの解除
        if (context != null && aclReceiver != null) {
            context.unregisterReceiver(aclReceiver);
        }
        // Nulled even when no context was stored, so the next connect registers a fresh receiver
        // for its address.
        aclReceiver = null;
        lostConnection = false;
        notifyState(14);

        HmiLog.logDebug(TAG, "cancel : end");
    }

    /**
     * Reads the thread under the lock but sends outside it, because ConnectedThread.write takes
     * the service lock itself. With no link, it reports event 2 with data.length at once, so data
     * must not be null.
     */
    public void write(final byte[] data, final int usageCode) {
        ConnectedThread r;
        synchronized (this) {
            r = connectedThread;
        }
        if (r != null) {
            r.write(data, usageCode);
        } else {
            callback.handleEvent(2, data.length, usageCode, data);
        }
    }

    /**
     * Runs on the ConnectThread once its socket has connected; the thread is blocked here until it
     * gets the service lock.
     */
    private synchronized void manageConnectedSocket(final BluetoothSocket socket) {
        HmiLog.logDebug(TAG, "connected : start, MAC Address = " + socket.getRemoteDevice().getAddress());

        // If disconnect, cancel or a link-down set state 14 while the connect was in flight, no
        // ConnectedThread is started and the socket just connected is closed.
        if (this.state == 14) {
            try {
                socket.close();
            } catch (final IOException e) {
                HmiLog.logDebug(TAG, "manageConnectedSocket : could not close the client socket", e);
            }
            return;
        }

        // Cleared without cancel because the calling thread is that ConnectThread, which ends
        // right after this returns.
        connectThread = null;

        // Any earlier reader is closed before the new one starts, so at most one ConnectedThread
        // reads the link.
        cancelConnectedThread();

        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        HmiLog.logDebug(TAG, "connected : end, MAC Address = " + socket.getRemoteDevice().getAddress());
    }

    /**
     * Shorthand for a state change with no specific result code.
     */
    private void notifyState(final int state) {
        updateState(state, -1);
    }

    /**
     * Records the state, then fires the callback with the code as amount, usage -1 and no payload.
     */
    private void updateState(final int state, final int code) {
        this.state = state;
        callback.handleEvent(state, code, -1, null);
    }

    public interface BluetoothCallback {
        void handleEvent(final int eventCode, final int amount, final int usageCode, final Object additional);
    }

    /**
     * Tries devices × UUIDs × tryCount attempts until one socket connects or the thread is
     * cancelled.
     */
    private class ConnectThread extends Thread {
        private BluetoothSocket socket = null;
        /**
         * isCanceled and socket are guarded by this thread object's monitor, so cancel() from
         * another thread always sees the socket currently in use.
         */
        private boolean isCanceled = false;
        private final BluetoothDevice[] devices;
        private final UUID[] uuids;
        private final int tryCount;

        public ConnectThread(final BluetoothDevice[] devices, final UUID[] uuids, final String address) {
            this.devices = devices;
            this.uuids = uuids;

            if (address != null) {
                // Example: a scan of 2 bonded devices with 2 UUIDs allows up to 2×2×5 = 20
                // attempts, with 1 s pauses between retries.
                tryCount = 1;
            } else {
                tryCount = 5;
            }
        }

        public void cancel() {
            try {
                synchronized (this) {
                    isCanceled = true;
                    if (socket != null) {
                        socket.close();
                    }
                }
            } catch (final IOException e) {
                HmiLog.logDebug(TAG, "ConnectThread#cancel : could not close the client socket", e);
            }
        }

        /**
         * The loop label makes success and cancellation leave all three loops at once.
         */
        @Override
        public void run() {
            // 接続できなかった場合に反映する切断状態
            boolean isLostConnection = lostConnection;

            // ペアリング済みのうちのどれかに接続できたら検索を終了
            innerLoop:
            for (final BluetoothDevice device : devices) {
                for (final UUID uuid : uuids) {
                    // プロファイルの接続ループ
                    HmiLog.logDebug(TAG, "ConnectThread#run : device = " + device + ", profile = " + uuid);
                    // Set true when one attempt ran past 3000 ms; the remaining UUIDs of that
                    // device are then skipped.
                    boolean ret = false;

                    for (int count = 0; count < tryCount; count++) {
                        final long startTime = System.currentTimeMillis();
                        final BluetoothSocket temporary;

                        try {
                            // UUIDに対応したRFCOMMソケットを初期化
                            temporary = device.createRfcommSocketToServiceRecord(uuid);
                            // 内部変数にセットしておかないと、別スレッドからのcancel()を受け取っても処理が実行できないので代入しておく
                            synchronized (this) {
                                socket = temporary;
                                if (isCanceled) {
                                    isLostConnection = false;
                                    break innerLoop;
                                }
                            }
                            try {
                                // Blocks until connected or failed; cancel() closing the socket
                                // from another thread makes it throw.
                                socket.connect();

                                // 成功したループを抜ける
                                isLostConnection = false;
                                break innerLoop;
                            } catch (final IOException e) {
                                // Counts socket creation plus the failed connect. Example: a
                                // failure after 3500 ms sets ret, ends the retries, marks
                                // isLostConnection true and moves on to the next device.
                                long estimatedTime = (System.currentTimeMillis() - startTime);
                                HmiLog.logError(TAG, "ConnectThread#run : could not connect the client socket", e);
                                try {
                                    socket.close();
                                } catch (final IOException e2) {
                                    HmiLog.logDebug(TAG, "ConnectThread#run : could not close the client socket", e2);
                                }

                                HmiLog.logDebug(TAG, "ConnectThread#run : estimatedTime = " + estimatedTime);

                                synchronized (this) {
                                    if (isCanceled) {
                                        isLostConnection = false;
                                        break innerLoop;
                                    }
                                }

                                // 許容時間：1回の試行で3000msを超えた場合は失敗とする
                                if (estimatedTime > 3000L) {
                                    // 次の試行は無意味なので次のデバイスへ処理を進める
                                    ret = true;
                                    // Leaves only the retry loop; the ret check below then skips
                                    // the rest of this device's UUIDs.
                                    break;
                                }
                                // リトライ前にバッファ時間を挟む
                                if (count + 1 < tryCount) {
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (final InterruptedException interruptE) {
                                        HmiLog.logDebug(TAG, "ConnectThread : interrupt occurred during sleep", interruptE);
                                    }
                                }
                            }
                        } catch (final IOException e) {
                            HmiLog.logError(TAG, "ConnectThread : socket's create() method failed", e);
                            // A creation failure abandons this UUID's remaining retries, but the
                            // next UUID is still tried.
                            break;
                        }
                    }
                    // 時間超過の場合は残りのプロファイルを飛ばして次のデバイスへ
                    if (ret) {
                        isLostConnection = true;
                        break;
                    }
                    // Reached when a UUID's attempts ended without a timeout, so the flag reflects
                    // the last UUID tried, not any earlier device.
                    isLostConnection = false;
                }
            }
            // まだソケットが生きている場合と死んでしまっている場合
            if (socket == null || !socket.isConnected()) {
                // 接続できなかった
                synchronized (BluetoothService.this) {
                    // Takes the service lock and then the thread lock, the same order that
                    // cancelConnectThread uses when it calls cancel(), so both paths nest the
                    // locks the same way.
                    synchronized (this) {
                        if (!isCanceled) {
                            // A cancelled attempt reports nothing here, so a failure report does
                            // not follow the 14 that cancel or disconnect just sent.
                            updateState(12, -4);
                        }
                    }
                    // Stored so that the next ConnectThread starts from this outcome.
                    lostConnection = isLostConnection;
                }
            } else {
                // 接続成功
                manageConnectedSocket(socket);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private boolean isCanceled = false;

        public ConnectedThread(final BluetoothSocket socket) {
            this.socket = socket;
            // Get the input and output streams, using temp objects because
            // member streams are final
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
            } catch (final IOException e) {
                HmiLog.logError(TAG, "Error occurred when creating input stream", e);
            }
            try {
                tmpOut = socket.getOutputStream();
            } catch (final IOException e) {
                HmiLog.logError(TAG, "Error occurred when creating output stream", e);
            }

            // Either stream stays null if getting it failed; only the exceptions are logged.
            inputStream = tmpIn;
            outputStream = tmpOut;

            // Fires 13 from the constructor, on the ConnectThread while manageConnectedSocket
            // holds the lock, before the reader starts.
            notifyState(13);
        }

        /**
         * Sends and reports under the service lock, so each send and its result callback (1 on
         * success, 2 on failure) never interleave with connect, cancel or other writes.
         */
        public void write(final byte[] data, final int usageCode) {
            int result;
            // 送信と結果の通知は排他で行う
            synchronized (BluetoothService.this) {
                try {
                    outputStream.write(data);
                    result = 1;
                } catch (final IOException e) {
                    HmiLog.logError(TAG, "Error occurred when sending data", e);
                    result = 2;
                }
                callback.handleEvent(result, data.length, usageCode, data);
            }
        }

        /**
         * Sets the flag before closing, so the read failure that the close causes is recognised in
         * run as a requested stop.
         */
        public void cancel() {
            isCanceled = true;
            try {
                socket.close();
            } catch (final IOException e) {
                HmiLog.logDebug(TAG, "ConnectedThread#cancel : could not close the client socket", e);
            }
        }

        @Override
        public void run() {
            // The same 256-byte buffer is reused for every read; the callback gets this array each
            // time, valid up to length, and the next read overwrites it.
            final byte buffer[] = new byte[256];
            while (!isCanceled) {
                try {
                    final int length = inputStream.read(buffer);
                    // 受信データを通知
                    callback.handleEvent(0, length, -1, buffer);
                } catch (final IOException e) {
                    HmiLog.logError(TAG, "ConnectedThread#run : input stream was disconnected", e);
                    break;
                }
            }
            // Only an unrequested end of reading calls disconnect(), which reports 14.
            if (!isCanceled) {
                disconnect();
            }
        }
    }

    /**
     * Matches broadcasts against the address passed to the first connect that created it.
     */
    private class AclReceiver extends BroadcastReceiver {
        private final String address;

        public AclReceiver(final String address) {
            this.address = address;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            HmiLog.logDebug(TAG, "BroadcastReceiver#onReceive : start");

            // onReceive runs on the broadcast thread; the lock keeps it from racing connect and
            // cancel over the thread fields and the flag.
            synchronized (BluetoothService.this) {
                final String action = intent.getAction();
                final BluetoothDevice device = (BluetoothDevice) CompatUtils.getParcelableExtraCompat(intent, BluetoothDevice.EXTRA_DEVICE,
                        android.bluetooth.BluetoothDevice.class);
                final String macAddress = device.getAddress();

                HmiLog.logDebug(TAG, "BroadcastReceiver#onReceive : action = " + action + ", MAC Address = " + macAddress);

                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    if (macAddress.equals(address)) {
                        lostConnection = false;
                        // A link-level connect for the watched address stops any connect attempt
                        // still in progress and reports 100; it does not start a reader.
                        cancelConnectThread();
                        notifyState(100);
                    }
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    if (macAddress.equals(address)) {
                        // Records the loss for the next ConnectThread and sets state 14, which
                        // makes manageConnectedSocket close a socket that connects afterwards. The
                        // threads are left running.
                        lostConnection = true;
                        notifyState(14);
                    }
                }
            }
            HmiLog.logDebug(TAG, "BroadcastReceiver#onReceive : end");
        }
    }
}
