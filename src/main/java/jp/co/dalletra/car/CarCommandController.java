package jp.co.dalletra.car;

import android.content.Context;
import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * This class controls information collected from external devices.
 */
class CarCommandController {
    /** Service UUID constants */
    private static final UUID SERVICE_UUID_COMMON = UUID.fromString("DAE3E193-1DE6-45cc-96F4-0BA1070B55F8");
    private static final UUID SERVICE_UUID_SUB = UUID.fromString("DDEC0A06-D89D-4860-BF52-2444EBF08768");
    private static final UUID[] SERVICE_UUIDS = new UUID[] { SERVICE_UUID_COMMON, SERVICE_UUID_SUB };

    /** Instance of this class */
    private static final CarCommandController instance = new CarCommandController();

    /** Executor for sending data */
    private ExecutorService executor;

    /** Handler notified of connection results */
    private Handler handler;

    /** Reception handlers by identifier */
    private final Map handlers = new HashMap<>();

    /**
     * Callback called by {@link BluetoothService}.
     */
    private final BluetoothService.BluetoothCallback dispatchCallback = new BluetoothService.BluetoothCallback() {
        @Override
        public void handleEvent(int message, int option1, int option2, Object payload) {
            HmiLog.logDebug("CarCommandController", "onHandleMessage : message = " + message + ", option1 = " + option1 + ", option2 = " + option2);

            switch (message) {
            case 11:         // 接続中
            case 12:         // Connection error
            case 13:         // 接続完了
            case 14:         // Disconnected
            case 100:
                respondConnectionResult(message, option1, option2, payload);
                break;

            case 0:          // データ読み出し
                byte[] data = (byte[]) payload;
                // Accumulate data
                for (int index = 0; index < option1; index++) {
                    receivedBytes.add( data[index] );
                }

                // analyze the read data
                parseReadingData(receivedBytes);
                break;

            case 1:          // Sending result
            case 2:
                respondRequestsResult(message, option1, option2, payload);
                break;

            default:
                break;
            }
        }
    };

    /** Communication port object */
    private final BluetoothService commandPort = new BluetoothService(dispatchCallback);

    /** Receive data */
    private final List receivedBytes = new ArrayList<>();

    /**
     * Get an instance of this class.
     * @return the instance
     */
    public static CarCommandController getInstance() {
        return instance;
    }

    /**
     * Disconnect from remote Bluetooth device
     */
    public synchronized void disconnect() {
        HmiLog.logDebug("CarCommandController", "disconnect : start");

        commandPort.disconnect();

        HmiLog.logDebug("CarCommandController", "disconnect : end");
    }

    /**
     * Start a connection thread.
     *
     * @param context Application Contextのインスタンス
     * @param address 接続先Bluetoothアドレス
     * @param aHandler 管理スレッドへのメッセージハンドラ
     */
    public synchronized void connect(Context context, String address, Handler aHandler) {

        HmiLog.logDebug("CarCommandController", "connect : start");

        handler = aHandler;

        // Shut down the thread if it is still left
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        // create a new one
        executor = Executors.newSingleThreadExecutor();

        // connect to a device
        commandPort.connect(context, address, SERVICE_UUIDS);

        HmiLog.logDebug("CarCommandController", "connect : end");
    }

    /**
     * Broadcast the data obtained with Bluetooth.
     *
     * @param message 状態
     * @param option1 メッセージのデータサイズ arg1
     * @param option2 メッセージのデータタグ arg2
     * @param payload 付帯データ
     */
    private void respondRequestsResult(int message, int option1, int option2, Object payload) {
        HmiLog.logDebug("CarCommandController", "respondRequestsResult : start, message = " + message + ", option1 = " + option1 + ", option2 = " + option2);

        // If an invalid tag is received, do nothing
        if (-1 == option2) {
            return;
        }

        // Notify only if there is a handler for the identifier.
        Handler identifierHandler;
        // Do not set and delete the handler if receiving
        synchronized (handlers) {
            identifierHandler = (Handler) handlers.get(option2);
        }
        if (identifierHandler != null) {
            if (payload instanceof List) {
                @SuppressWarnings("unchecked")
                List<Byte> data = (List<Byte>) payload;
                // 解析完了パケットの再構築
                byte[] buf = new byte[option1];
                for (int index = 0 ; index < option1 ; index++) {
                    buf[index] = data.get(index);
                }
                identifierHandler.obtainMessage(message, option1, option2, buf).sendToTarget();
            } else {
                identifierHandler.obtainMessage(message, option1, option2, payload).sendToTarget();
            }
        }

        HmiLog.logDebug("CarCommandController", "respondRequestsResult : end, message = " + message + ", option1 = " + option1 + ", option2 = " + option2);
    }

    /**
     * Cancel the connection.
     */
    public synchronized void cancel() {
        HmiLog.logDebug("CarCommandController", "cancel : start");

        commandPort.cancel();

        HmiLog.logDebug("CarCommandController", "cancel : end");
    }

    /**
     * KMLデータの送信(リクエスト)
     *
     * Send data to a connected Bluetooth device (Request)
     * @param kml リクエストKML
     * @param aIdentifier パケットの識別番号
     */
    public synchronized void requestKML(final String kml, final int aIdentifier) {
        HmiLog.logDebug("CarCommandController", "requestKML : start, identifier = " + aIdentifier);

        byte[] data = kml.getBytes(StandardCharsets.UTF_8);

        if (executor != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    commandPort.write(kml.getBytes(StandardCharsets.UTF_8), aIdentifier);
                }
            });

            HmiLog.logDebug("CarCommandController", "requestKML : end, identifier = " + aIdentifier);
        } else {
            HmiLog.logDebug("CarCommandController", "requestKML : already disconnected");

            respondRequestsResult(2, data.length, aIdentifier, data);
        }
    }

    /**
     * Send data to a connected Bluetooth device
     *
     * @param data 送信データ
     * @param aIdentifier パケットの識別番号
     */
    public synchronized void request(final byte[] data, final int aIdentifier) {
        HmiLog.logDebug("CarCommandController", "request : start, identifier = " + aIdentifier);

        if (executor != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    commandPort.write(data, aIdentifier);
                }
            });

            HmiLog.logDebug("CarCommandController", "request : end, identifier = " + aIdentifier);
        } else {
            HmiLog.logDebug("CarCommandController", "request : already disconnected");

            respondRequestsResult(2, data.length, aIdentifier, data);
        }
    }

    /**
     * Register data reception handler.
     * @param identifier 受信データの識別番号
     * @param aHandler 受信ハンドラ
     */
    public void setHandler(int identifier, Handler aHandler) {
        HmiLog.logDebug("CarCommandController", "setHandler : start, identifier = " + identifier);

        // Do nothing if handler is not specified
        if (aHandler == null) {
            HmiLog.logDebug("CarCommandController", "connect : parameter error (handler is null)");
            return;
        }

        // Do not set and delete the handler if receiving
        synchronized (handlers) {
            handlers.put(identifier, aHandler);
        }

        HmiLog.logDebug("CarCommandController", "setHandler : end, identifier = " + identifier);
    }

    /**
     * Remove data reception handler.
     * @param identifier 受信データの識別番号
     */
    public void removeHandler(int identifier) {
        HmiLog.logDebug("CarCommandController", "removeHandler : start, identifier = " + identifier);

        // Do not set and delete the handler if receiving
        synchronized (handlers) {
            handlers.remove(identifier);
        }

        HmiLog.logDebug("CarCommandController", "removeHandler : end, identifier = " + identifier);
    }

    /**
     * Broadcast the data obtained with Bluetooth.
     *
     * メッセージ解析ハンドラ
     *
     * @param list Receive data (accumulation)
     */
    private void parseReadingData(List list) {
        HmiLog.logDebug("CarCommandController", "parseReadingData : start");

        // Each message is a 28-byte header followed by a data part
        // whose size is stored in bytes 18-21 of the header.

        // Get a variable-length message
        while (true) {
            // Minimum header length check
            if (28 > list.size()) {
                break;
            }

            // Check the data part size
            int partSize = (((byte) list.get(18)) << 24 & 0xff000000)
                    + (((byte) list.get(19)) << 16 & 0x00ff0000)
                    + (((byte) list.get(20)) << 8  & 0x0000ff00)
                    + (((byte) list.get(21))       & 0x000000ff);

            HmiLog.logDebug("CarCommandController", "parseReadingData : dataSize = " + partSize);

            // Internal data size check (size re-synchronization due to data corruption): a data part
            // holds the 2-byte command, the 2-byte length at bytes 30-31 and at most 0xFFFF bytes
            if (0 > partSize || partSize > 2 + 2 + 0xFFFF) {

                HmiLog.logError("CarCommandController", "parseReadingData : data part size (" + partSize + ") is different");

                // size re-synchronization
                list.clear();
                break;
            }

            // Wait until the whole message has been received
            final int messageSize = partSize + 28;
            if (list.size() < messageSize) {
                break;
            }

            // version information
            int version = (((byte) list.get(0)) << 8 & 0xff00)
                    + (((byte) list.get(1)) & 0x00ff);

            HmiLog.logDebug("CarCommandController", "parseReadingData : version = " + version);

            // Get sections
            List part = list.subList(0, messageSize);

            if (version == 1) {
                // Does it have a length of 2 bytes or more?
                if (partSize >= 2) {
                    int dstPort = (((byte) list.get(16)) << 8 & 0xff00)
                            + (((byte) list.get(17)) & 0x00ff);

                    int command = (((byte) list.get(28)) << 8 & 0xff00)
                            + (((byte) list.get(29)) & 0x00ff);

                    // Identifier for handler selection: upper 16 bits destination port, lower 16 bits command
                    final int identifier = (dstPort << 16 & 0xffff0000) + (command & 0x0000ffff);

                    HmiLog.logDebug("CarCommandController", "parseReadingData : dstPort = " + dstPort + ", command = " + command + ", identifier = " + identifier);

                    // Analyzed message transmission
                    respondRequestsResult(0, messageSize, identifier, part);
                }
            }

            // Delete analyzed messages from list
            part.clear();

            // Save the size of the remaining part of the list
            int listSize = list.size();

            HmiLog.logDebug("CarCommandController", "parseReadingData : remain data size = " + listSize);
        }

        HmiLog.logDebug("CarCommandController", "parseReadingData : end");
    }

    /**
     * 内部メッセージハンドラ
     *
     * @param message 状態
     * @param option1 メッセージのデータサイズ arg1
     * @param option2 メッセージのデータタグ arg2
     * @param payload 付帯データ
     */
    private void respondConnectionResult(int message, int option1, int option2, Object payload) {
        HmiLog.logDebug("CarCommandController", "respondConnectionResult : start, message = " + message);

        // Finish up when disconnected
        if (message == 14) {
            synchronized (this) {
                if (executor != null && !executor.isShutdown()) {
                    executor.shutdownNow();
                }
            }

            // Clear data
            receivedBytes.clear();
        }

        // delete read data
        else if (message == 13) {
            // receive clear
            receivedBytes.clear();
        }

        if (handler != null) {
            handler.obtainMessage(message, option1, option2, payload).sendToTarget();
        }

        HmiLog.logDebug("CarCommandController", "respondConnectionResult : end, message = " + message);
    }
}
