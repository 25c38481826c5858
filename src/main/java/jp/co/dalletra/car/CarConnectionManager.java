package jp.co.dalletra.car;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * A class that manages connection and communication processing with external devices
 */
public class CarConnectionManager {

    /**
     * Bluetooth connection error information
     */
    public enum ConnectionError {
        /** Bluetooth is not supported */
        BLUETOOTH_NOT_SUPPORT(-1),

        /** Bluetooth is disabled */
        BLUETOOTH_INVALID(-2),

        /** No paired device */
        BLUETOOTH_NO_PAIRED(-3),

        /** Cannot find device */
        BLUETOOTH_NOT_FOUND(-4),

        /** Sync error */
        SYNC_FAILED(-5),

        /** Invalid address */
        BLUETOOTH_ADDRESS_INVALID(-6);

        private final int code;

        /**
         * コンストラクタ
         *
         * @param aCode 添え字
         */
        ConnectionError(int aCode) {
            code = aCode;
        }

        /**
         * Returns the subscript.
         * @return Subscript
         */
        public int getCode() {
            return code;
        }
    }

    /**
     * Interface for receiving various events related to the Car Connection Manager
     * 
     * callback definition
     */
    public interface ConnectionCallback {
        /**
         * Called when Bluetooth connection processing starts.
         */
        void onConnecting();

        /**
         * Called when Bluetooth connection is completed.
         * When this method is called, you can send and receive each service.
         */
        void onConnected();

        /**
         * Called when the Bluetooth connection is disconnected.
         */
        void onDisconnected();

        /**
         * Called when a connection error occurs.
         *
         * @param aError Error information
         */
        void onError(ConnectionError aError);
    }

    /**
     * Services that can be linked with the device
     */
    public enum CarCapability {
        DESTINATION_TRANSFER,
        POSITION_MARK_CHANGE,
        AUDIO,
        ECO,
        IMADOKO_NAVI,
        NAVI_INFO_ACQUISITION,
        POSITION_INFO_SHARING,
        COMMON_CONTROL
    }

    /**
     * Task for reconnection
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            synchronized(CarConnectionManager.this) {
                if (address != null) {
                    CarCommandController.getInstance().connect(appContext, address, workerHandler);
                }
            }
        }
    };

    /** Callback for receiving various events related to the Car Connection Manager  */
    private ConnectionCallback callback = null;

    /**
     * Connection status
     * (11: connecting, 12: error, 13: connected, 14: disconnected)
     */
    private int connectionState = 10;

    /** Whether Bluetooth connection has been established  */
    private boolean connected = false;

    /** Whether Bluetooth is currently connecting */
    private boolean connecting = false;

    /** List of services that are linked and available during Bluetooth connection (valid only when connected) */
    private final List<CarCapability> linkedServices = new ArrayList<>();

    /** List of ports reported in the confirming service response */
    private final List<Integer> reportedPorts = new ArrayList<>();

    /** Handler for request processing */
    private final RequestSender timeoutHandler = new RequestSender(
        new RequestSender.TimeoutCallback() {
            // expired processing
            @Override
            public void onTimeout(int tag) {
                HmiLog.logError("Car", "onTimeout : identifier = " + tag);

                notifyConnectionState(12, -5);
            }
        }
    );

    /** Destination transfer service manager */
    private DestinationSender destinationManager = null;

    /** Current position mark change service manager */
    private PositionMarkChanger positionMarkManager = null;

    /** Common control service manager */
    private DrivingRegulationManager commonControlManager = null;

    /** Application's Context object */
    private Context appContext = null;

    /** Handler for message processing */
    private final ConnectionHandler workerHandler;

    /** Handler for event notification on the main thread side */
    private final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

    /** Instance of this class */
    private static final CarConnectionManager INSTANCE = new CarConnectionManager();

    /** Address to connect (valid during connection/connected state only) */
    private String address;

    /**
     * Starts the worker thread for message processing.
     */
    private CarConnectionManager() {
        HandlerThread thread = new HandlerThread("Car");
        thread.start();
        workerHandler = new ConnectionHandler(thread.getLooper());
    }

    /**
     * 内部ヘルパーメソッド群
     */

    /**
     * This is a helper method for requesting the confirming service.
     */
    private void requestConfirmingService() {
        HmiLog.logDebug("Car", "requestConfirmingService : start");

        // Do nothing if not connecting
        synchronized(this) {
            if (connectionState != 11) {
                HmiLog.logDebug("Car", "requestSync : state error (not starting)");
                return;
            }
        }

        // create request data
        byte[] request = timeoutHandler.buildPacket(17, 2);

        // send request
        timeoutHandler.registerResponseHandler(18, workerHandler);
        timeoutHandler.setMaxRetries(0);
        timeoutHandler.sendRequest(request, true);

        HmiLog.logDebug("Car", "requestConfirmingService : end");
    }

    /**
     * This is a method to start sync
     */
    private void requestSync() {
        HmiLog.logDebug("Car", "requestSync : start");

        // Do nothing if not connecting
        synchronized(this) {
            if (connectionState != 11) {
                HmiLog.logDebug("Car", "requestSync : state error (not starting)");
                return;
            }
        }

        // create request data
        timeoutHandler.setAplPort(0, 128);
        byte[] request = timeoutHandler.buildPacket(1, 2);

        // send request
        timeoutHandler.registerResponseHandler(2, workerHandler);
        timeoutHandler.setMaxRetries(2);
        timeoutHandler.sendRequest(request, true);

        HmiLog.logDebug("Car", "requestSync : end");
    }

    /**
     * A method that responds to confirmation of startup
     */
    private void respondConfirmingStartup() {
        HmiLog.logDebug("Car", "respondConfirmingStartup : start");

        // create response data
        byte[] response = timeoutHandler.buildPacket(51, 2);

        // send response
        timeoutHandler.sendRequest(response, false);

        HmiLog.logDebug("Car", "respondConfirmingStartup : end");
    }

    /**
     * Arrange to be able to receive a response from the startup confirmation
     */
    private void prepareRespondedConfirmingStartup() {
        HmiLog.logDebug("Car", "prepareRespondedConfirmingStartup : start");

        // Receive startup confirmation request in advance
        CarCommandController.getInstance().setHandler(50, workerHandler);

        HmiLog.logDebug("Car", "prepareRespondedConfirmingStartup : end");
    }

    /**
     * 外部メソッド群
     */

    /**
     * Returns whether Bluetooth is connected.
     * @return Returns true if it is connected, false otherwise.
     */
    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Returns whether Bluetooth is connecting.
     * @return Returns true if connecting, false otherwise.
     */
    public synchronized boolean isConnecting() {
        return connecting;
    }

    /**
     * Returns an instance of this class.
     * @return Instance of CarConnectionManager
     */
    public static CarConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Close the connection from this side.
     *
     * サービスをシャットしてもいいかの確認（通知）
     */
    private void requestNotificationShutdown(int subscript) {
        HmiLog.logDebug("Car", "requestNotificationShutdown : start");

        // Do not receive startup confirmation requests
        CarCommandController.getInstance().removeHandler(50);

        // create request data
        RequestSender sender = new RequestSender(null);
        byte[] request = sender.buildPacket(49, 2);

        // send request
        int tag = subscript | 0x31;
        sender.registerResponseHandler(tag, workerHandler);
        sender.sendData(request, tag, false);

        HmiLog.logDebug("Car", "requestNotificationShutdown : end");
    }

    /**
     * The service |capability| linked during Bluetooth connection.
     * 最初にBluetooth connection中に確認する
     */
    public synchronized boolean isServiceLinked(CarCapability capability) {

        return linkedServices.contains(capability);
    }

    /**
     * Get the read data |response| and analyze it.
     *
     * @param response 読み取ったデータ
     */
    private void parseReadingData(byte[] response) {
        HmiLog.logDebug("Car", "parseReadingData : start");

        // Check if port number matches at the time of response
        int aplSrcPort = (response[16] << 8 & 0xFF00) | ((response[17]) & 0xFF);
        if (aplSrcPort != 0) {
            HmiLog.logDebug("Car", "parseReadingData : apl port number does not match");

            timeoutHandler.cancelRetry();

            notifyConnectionState(12, -5);
            return;
        }

        int command = (response[28] << 8 & 0xFF00) | ((response[29]) & 0xFF);
        if (command == 2) {

            // Cancel retry
            timeoutHandler.cancelRetry();

            // Analyze the received sync response
            if (parseSyncResponse(response)) {
                // request a confirmation service
                requestConfirmingService();
            } else {
                // Inform the connection error
                notifyConnectionState(12, -5);
            }
        } else if (command == 18) {

            // Cancel retry
            timeoutHandler.cancelRetry();

            // Analyze the received service confirmation response
            if (parseConfirmingServiceResponse(response)) {
                // notify established state
                notifyConnectionState(13, -1);

                // prepare to receive startup confirmation requests
                prepareRespondedConfirmingStartup();
            } else {
                // Inform the connection error
                notifyConnectionState(12, -5);
            }
        } else if (command == 50) {
            // Respond to the startup confirmation request.
            respondConfirmingStartup();
        }

        HmiLog.logDebug("Car", "parseReadingData : end");
    }

    /**
     * 外部からの接続要求をする
     *
     * @param context Application Context オブジェクト
     * @param address デバイスアドレス
     * @param myCallback イベント報告用コールバック
     * @return Whether to start connection processing
     */
    public synchronized boolean connect(Context context, String address, ConnectionCallback myCallback) {
        // establish connection
        return startConnection(context, address, myCallback, 1);
    }

    /**
     * 接続のキャンセル
     */
    public synchronized void cancel() {
        HmiLog.logDebug("Car", "cancel : start");

        address = null;

        requestNotificationShutdown(0);

        HmiLog.logDebug("Car", "cancel : end");
    }

    /**
     * Call each service.
     * <p>
     * サービスの取得
     *
     * @param capability サービスの種類
     * @return Each service class. None if there is no service or the connection is not established.
     */
    public synchronized Object getCarManager(CarCapability capability) {
        Object manager = null;

        if (!connected) {
            HmiLog.logDebug("Car", "getCarManager : state error (not connected to device)");
            return null;
        }

        switch (capability) {
        case DESTINATION_TRANSFER:
            if (destinationManager == null) {
                destinationManager = new DestinationSender();
            }
            manager = destinationManager;
            break;
        case POSITION_MARK_CHANGE:
            if (positionMarkManager == null) {
                positionMarkManager = new PositionMarkChanger(reportedPorts);
            }
            manager = positionMarkManager;
            break;
        case COMMON_CONTROL:
            if (commonControlManager == null) {
                commonControlManager = new DrivingRegulationManager();
            }
            manager = commonControlManager;
            break;
        default:
            // error output
            HmiLog.logDebug("Car", "getCarManager : parameter error (capability[ " + capability + " ] is not supported)");
            break;
        }

        return manager;
    }

    /**
     * Analyze the sync response.
     *
     * @param response 読み取り結果
     * @return true: success false: failure
     */
    private boolean parseSyncResponse(byte[] response) {
        HmiLog.logDebug("Car", "parseSyncResponse : start");

        timeoutHandler.removeResponseHandler(2);

        int length;

        // Get sync response data
        if (response.length != 32) {
            HmiLog.logDebug("Car", "parseSyncResponse : read data length (" + response.length + ") is different");
            return false;
        }

        length = (response[30]  << 8 & 0xFF00) | ((response[31]) & 0xFF);

        HmiLog.logDebug("Car", "parseSyncResponse : end, length = " + length);

        return length == 0;
    }

    /**
     * Reconnect according to the connection process request |connectionState| and its value |error|.
     *
     * @param connectionState connection state
     * @param error error cause
     */
    private void reconnect(final int connectionState, final int error) {
        HmiLog.logDebug("Car", "reconnect : start, connectionMessage = " + connectionState + ", errorCauseId = " + error);

        // Finish reconnection for intentionally cancelled
        if (address == null) {
            HmiLog.logDebug("Car", "reconnect : no need to reconnect");
            return;
        }

        // Reconnect only for abnormal disconnection
        if (connectionState == 11 || connectionState == 13) {
            HmiLog.logDebug("Car", "reconnect : no need to reconnect");
            return;
        } else if (connectionState == 12 && error == -6) {
            HmiLog.logDebug("Car", "reconnect : no need to reconnect");
            return;
        } else {
            // change the state to connecting
            changeConnectionState(11);

            // Add a task to reconnect after 3 seconds
            mainHandler.postDelayed(reconnectTask, 3 * 1000);

            HmiLog.logDebug("Car", "reconnect : end, connectionMessage = " + connectionState + ", errorCauseId = " + error);
        }
    }

    /**
     * 内部ヘルパーメソッド群
     */

    /**
     * Actually, a process to connect.
     *
     * 接続要求
     *
     * @param context Application Context オブジェクト
     * @param address デバイスアドレス
     * @param aCallback イベント報告用コールバック
     * @param aKey Connection source information
     * @return Whether to start connection processing
     */
    private boolean startConnection(Context context, String address, ConnectionCallback aCallback, int aKey) {

        HmiLog.logDebug("Car", "connect : start, key = " + aKey);

        // Error if already connecting or connected
        if (connected || connecting) {
            HmiLog.logDebug("Car", "connect : connected or connecting");
            return false;
        } else if (null == context) {
            HmiLog.logDebug("Car", "connect : parameter error (context is null)");
            return false;
        }

		// input parameter check
        if (aKey == 1 && address == null) {
            HmiLog.logDebug("Car", "connect : parameter error (address is null)");
            return false;
        } else if (null == aCallback) {
            HmiLog.logDebug("Car", "connect : parameter error (callback is null)");
            return false;
        }

        appContext = context.getApplicationContext();

        // Save address and callback
        this.address = address;
        this.callback = aCallback;

        // Initialize various variables
        linkedServices.clear();
        reportedPorts.clear();
        destinationManager = null;
        positionMarkManager = null;
        commonControlManager = null;

        // change the state to connecting
        changeConnectionState(11);

        // Connect
        CarCommandController.getInstance().connect(appContext, address, workerHandler);

        HmiLog.logDebug("Car", "connect : end, key = " + aKey);

        return true;
    }

    /**
     * Notification of connection status
     *
     * @param connectionState 状態
     * @param error エラー情報
     */
    private synchronized void notifyConnectionState(final int connectionState, final int error) {
        HmiLog.logDebug("Car", "notifyConnectionState : start, connectionMessage = " + connectionState + ", errorCauseId = " + error);

        // after disconnection, only connecting and message 100 are accepted
        if (this.connectionState == 14) {
            if (connectionState != 11 && connectionState != 100) {
                return;
            }
        }

        changeConnectionState(connectionState);

        if (this.connectionState != connectionState) {
            this.connectionState = connectionState;

            if (14 == connectionState) {
                linkedServices.clear();
                reportedPorts.clear();
                destinationManager = null;
                positionMarkManager = null;
                commonControlManager = null;

                timeoutHandler.cancelRetry();
            }

            // notify state change
            if (null != callback) {
                mainHandler.post(new ConnectionStateNotifier(connectionState, error));
            }

            // processing for reconnection
            reconnect(connectionState, error);

            HmiLog.logDebug("Car", "notifyConnectionState : end, connectionMessage = " + connectionState + ", errorCauseId = " + error);
        }
    }

    /**
     * send result confirmation
     *
     * @param message メッセージ種別
     * @param identifier 処理結果データのタグ
     */
    private void confirmSendingResult(int message, int identifier) {
        HmiLog.logDebug("Car", "confirmSendingResult : start, message = " + message + ", identifier = " + identifier);

        if (identifier == 4145) {
            HmiLog.logDebug("Car", "confirmSendingResult : call disconnect");

            // actively disconnect Bluetooth
            CarCommandController.getInstance().disconnect();
        } else if (identifier == 49) {
            HmiLog.logDebug("Car", "confirmSendingResult : call cancel");

            // cancel connection process
            CarCommandController.getInstance().cancel();
        } else {
            HmiLog.logDebug("Car", "confirmSendingResult : end, message = " + message + ", identifier = " + identifier);
        }
    }

    /**
     * Find error information from |aError| for connection error notification.
     *
     * @param aError Error information
     * @return Error information for connection error notification. null if no corresponding connection error information exists
     */
    private ConnectionError findErrorCause(int aError) {

        for (ConnectionError cause : ConnectionError.values()) {
            if (cause.getCode() == aError) {
                return cause;
            }
        }

        return null;
    }

    /**
     * Analyze the response data of confirming service |response|.
     *
     * @param response 読み取り結果
     * @return true: Success false: failure
     */
    private boolean parseConfirmingServiceResponse(byte[] response) {
        HmiLog.logDebug("Car", "parseConfirmingServiceResponse : start");

        timeoutHandler.removeResponseHandler(18);

        // Is the header complete?
        if (response.length < 32) {
            HmiLog.logDebug("Car", "parseSyncResponse : read data length (" + response.length + ") is different");
            return false;
        }

        int length = (response[30]  << 8 & 0xFF00) | ((response[31]) & 0xFF);

        if (response.length != length + 32) {
            HmiLog.logDebug("Car", "parseSyncResponse : read data length (" + response.length + ") is different");
            return false;
        }

        if (length < 2) {
            HmiLog.logDebug("Car", "parseSyncResponse : unique data length (" + length + ") is different");
            return false;
        }

        // Response Data Part
        int numberPort = (response[32]  << 8 & 0xFF00) | ((response[33]) & 0xFF);

        HmiLog.logDebug("Car", "parseConfirmingServiceResponse : length = " + length + ", numberPort = " + numberPort);

        if (length != numberPort * 2 + 2) {
            HmiLog.logDebug("Car", "parseSyncResponse : unique data length (" + length + ") is different");
            return false;
        }

        // Parse port list
        for (int index = 0; index < numberPort; index++) {
            int port = (response[34 + index * 2]  << 8 & 0xFF00) | ((response[35 + index * 2]) & 0xFF);

            HmiLog.logDebug("Car", "parseConfirmingServiceResult : port = " + port);

            reportedPorts.add(port);

            CarCapability capability = null;
            switch (port) {
            case 385:          // Eco information
            case 386:
            case 388:
                capability = CarCapability.ECO;
                break;
            case 387:          // Imadoko navigation information
                capability = CarCapability.IMADOKO_NAVI;
                break;
            case 130:          // Destination information
                capability = CarCapability.DESTINATION_TRANSFER;
                break;
            case 390:          // Navi information acquisition
                capability = CarCapability.NAVI_INFO_ACQUISITION;
                break;
            case 391:          // Current position information sharing
            case 393:
                capability = CarCapability.POSITION_INFO_SHARING;
                break;
            case 392:          // Change current mark
                capability = CarCapability.POSITION_MARK_CHANGE;
                break;
            case 129:          // audio
                capability = CarCapability.AUDIO;
                break;
            case 128:          // Common control
                capability = CarCapability.COMMON_CONTROL;
                break;
            default:
                break;
            }

            if (capability != null && !linkedServices.contains(capability)) {
                linkedServices.add(capability);
            }
        }

        HmiLog.logDebug("Car", "parseConfirmingServiceResult : end, link service number = " + linkedServices.size());

        return true;
    }

    /**
     * Change Bluetooth connection status based on |connectionState|.
     *
     * @param connectionState connection state
     */
    private void changeConnectionState(int connectionState) {
        HmiLog.logDebug("Car", "changeConnectionState : start, connectionMessage = " + connectionState);

        switch (connectionState) {
        case 14:
        case 12:
            connected = false;
            connecting = false;
            break;
        case 11:
            connected = false;
            connecting = true;
            break;
        case 13:
            connected = true;
            connecting = false;
            break;
        default:
            break;
        }

        HmiLog.logDebug("Car", "changeConnectionState : end, connectionMessage = " + connectionState);
    }

    /**
     * Handler for various event messages.
     */
    private class ConnectionHandler extends Handler {

        public ConnectionHandler(Looper aLooper) {
            super(aLooper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case 11:         // 接続中
            case 12:         // Connection error
            case 14:         // Disconnected
            case 100:
                notifyConnectionState(message.what, message.arg1);
                break;

            case 0:          // データ読み出し
                parseReadingData((byte[]) message.obj);
                break;

            case 1:          // Sending result
            case 2:
                confirmSendingResult(message.what, message.arg2);
                break;

            case 13:         // Connected: start sync
                requestSync();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Notify connection events to listeners.
     */
    private class ConnectionStateNotifier implements Runnable {

        private final int connectionState;
        private final int errorCause;

        public ConnectionStateNotifier(int aConnectionState, int aError) {
            connectionState = aConnectionState;
            errorCause = aError;
        }

        @Override
        public void run() {
            switch (connectionState) {
            case 11:
                // fire the connecting event
                callback.onConnecting();
                break;
            case 13:
                // fire the connect event
                callback.onConnected();
                break;
            case 14:
                // disconnected
                callback.onDisconnected();
                break;
            case 12:
                // connection error
                callback.onError(findErrorCause(errorCause));
                break;
            default:
                break;
            }
        }
    }

}
