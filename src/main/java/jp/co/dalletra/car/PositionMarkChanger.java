/*
 * Sends an image for the car's position mark through RequestSender, in an exchange of two steps.
 * Each exchange first asks for the application service status, whose answer gives a confirmation
 * and the mark type the car uses. If an image is waiting in commandData, that answer triggers the
 * mark change request, and the change answer gives the final result. Answers arrive on
 * PositionMarkHandler's thread and timeouts on RequestSender's thread, and results are posted to
 * the main thread. Nothing is reported while commandData is null.
 */
package jp.co.dalletra.car;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import jp.co.ralmetro.hmi.util.HmiLog;

public class PositionMarkChanger {
    private static final String LOG_TAG = "CarPositionMarkChange";

    /**
     * The single callback; it is written under the instance lock and read under it before posting.
     */
    private MarkChangeCallback callback = null;
    /**
     * Null until sendMarkData runs. Whether it is set decides if a status answer goes on to the
     * change request, and if notifyRequestsResult reports anything.
     */
    private byte[] commandData;
    /**
     * Mark type from the last status answer with a valid length. It stays -1 until one arrives,
     * and getMarkType reports -1 as UNKNOWN.
     */
    private byte markType = -1;
    private final RequestSender request;

    private final PositionMarkHandler handler;

    public PositionMarkChanger(List ports) {
        HmiLog.traceIn(ports);

        // A timeout reports an error; while commandData is null this is only logged.
        request = new RequestSender(new RequestSender.TimeoutCallback() {
            @Override
            public void onTimeout(int lastIdentifier) {
                HmiLog.logError(LOG_TAG, "onTimeout : identifier = " + lastIdentifier);
                notifyRequestsResult(RESULT_ERROR);
            }
        });

        // The pair for port 2 is used when the list holds both ids. With neither id, the ports
        // stay unset and sendMarkData returns false.
        if (ports.contains(RQSID_POSITION_MARK_CHANGE2)) {
            request.setAplPort(APL_PORT2, RQSID_POSITION_MARK_CHANGE2);
        } else if (ports.contains(RQSID_POSITION_MARK_CHANGE4)) {
            request.setAplPort(APL_PORT4, RQSID_POSITION_MARK_CHANGE4);
        }

        HandlerThread thread = new HandlerThread(LOG_TAG);
        thread.start();

        handler = new PositionMarkHandler(thread.getLooper());
        // The status query sent at construction runs with commandData null, so its answer only
        // sets markType and reports nothing.
        requestConfirmingService();

        HmiLog.traceOut();
    }

    private void requestSendingData() {
        HmiLog.logDebug(LOG_TAG, "requestSendingData : start");
        int distribution;

        // Example: mark type 4 selects distribution 5, and type 1 selects 1. Any other value,
        // including -1, reports an error without sending.
        switch (markType) {
            case MARK_TYPE_PNG_72: {
                distribution = DATA_BROADCAST;
                break;
            }
            case MARK_TYPE_PNG_APNG_128: {
                distribution = DATA_BROADCAST_1391;
                break;
            }
            default: {
                notifyRequestsResult(RESULT_ERROR);
                return;
            }
        }

        // Byte 0 was set to the PNG-72 type in sendMarkData and is overwritten here with the
        // distribution value.
        commandData[0] = (byte) distribution;

        // LENGTH_DATA_LENGTH gives a four-byte length field, so commandData starts at byte 34 of
        // the packet.
        byte[] sendData = request.buildPacket(CMD_POSITION_MARK_CHANGE, LENGTH_DATA_LENGTH, commandData);
        // The identifier holds the device port in its upper 16 bits and the response command in
        // its lower 16. Example: port 264 gives 264 × 65536 + 18 = 17301522.
        int identifier = (request.getAplPortDevice() << 16 & ~0xffff) | CMD_POSITION_MARK_CHANGE_RESPONSE;
        request.registerResponseHandler(identifier, handler);

        request.sendRequest(sendData, true);

        HmiLog.logDebug(LOG_TAG, "requestSendingData : end");
    }

    public synchronized void unregisterCallback(MarkChangeCallback callback) {
        HmiLog.traceIn(callback);

        if (null == callback) {
            HmiLog.traceOut("parameter error (callback is null)");
            return;
        }

        if (callback != this.callback) {
            HmiLog.traceOut("parameter error (callback is not registered)");
            return;
        }

        this.callback = null;

        HmiLog.traceOut();
    }

    /**
     * Returns false for null or empty data or for unset ports. Otherwise it builds the command
     * payload, starts a new status query and returns true. The change request and the callback
     * follow later from the status answer.
     */
    public boolean sendMarkData(byte[] data, boolean isContingency, boolean isSimpleBuffer) {
        HmiLog.traceIn(isContingency, isSimpleBuffer);

        if (data == null) {
            HmiLog.traceOut("parameter error (data is null)");
            return false;
        } else if (data.length == 0) {
            HmiLog.traceOut("parameter error (data length is zero)");
            return false;
        }

        if (request.getAplPortDevice() == APL_PORT_NONE) {
            HmiLog.traceOut("not set apl port number (device)");
            return false;
        }
        if (request.getAplPortCar() == APL_PORT_NONE) {
            HmiLog.traceOut("not set apl port number (car)");
            return false;
        }

        // Payload layout: byte 0 is the type, byte 1 the emergency flag, byte 2 the simple-buffer
        // flag, bytes 3-6 the big-endian data length, and the image starts at byte 7.
        commandData = new byte[data.length + LENGTH_DEFAULT_SET_PNG_DATA];
        commandData[INDEX_MARK_TYPE] = MARK_TYPE_PNG_72;
        // For both flags, true is encoded as 0 and false as 1.
        commandData[INDEX_EMERGENCY_REQUEST] = (byte) (isContingency ? 0 : 1);
        commandData[INDEX_SIMPLE_BUFFER_NOTIFICATION] = (byte) (isSimpleBuffer ? 0 : 1);

        byte[] dataLength = new byte[LENGTH_DATA_LENGTH];
        // Example: 1000 bytes of data give the length bytes 0x00, 0x00, 0x03, 0xE8 and a payload
        // of 1007 bytes.
        for (int i = 0; dataLength.length > i; i++) {
            dataLength[i] = (byte) (data.length >> (dataLength.length - 1 - i) * 8 & 0xff);
        }
        System.arraycopy(dataLength, 0, commandData, INDEX_DATA_LENGTH, dataLength.length);

        System.arraycopy(data, 0, commandData, INDEX_DATA, data.length);

        // A fresh status query runs before each change, so markType is current when
        // requestSendingData picks the distribution.
        requestConfirmingService();

        HmiLog.traceOut(isContingency, isSimpleBuffer);
        return true;
    }

    private void requestConfirmingService() {
        HmiLog.logDebug(LOG_TAG, "requestConfirmingService : start");

        byte[] sendData = request.buildPacket(CMD_APPLI_SERVICE_STATUS, LENGTH_AREA_LENGTH);
        int identifier = CMD_APPLI_SERVICE_STATUS_RESPONSE | (request.getAplPortDevice() << 16 & ~0xffff);
        request.registerResponseHandler(identifier, handler);

        request.sendRequest(sendData, true);

        HmiLog.logDebug(LOG_TAG, "requestConfirmingService : end");
    }

    private void parseReadingData(byte[] data) {
        HmiLog.logDebug(LOG_TAG, "parseReadingData : start");

        // The destination port is big-endian at bytes 16-17. An answer addressed to any port other
        // than the device port ends the exchange with an error.
        int port = (data[OFFSET_DST_PORT] << 8) & 0x0000ff00;
        port |= data[OFFSET_DST_PORT + 1] & 0x000000ff;
        HmiLog.logDebug(LOG_TAG, "parseReadingData : port = " + port);

        if (port != request.getAplPortDevice()) {
            HmiLog.logDebug(LOG_TAG, "parseReadingData : apl port number does not match");
            request.cancelRetry();
            notifyRequestsResult(RESULT_ERROR);
            return;
        }

        int command = (data[OFFSET_CMD] << 8) & 0x0000ff00;
        command |= data[OFFSET_CMD + 1] & 0x000000ff;
        HmiLog.logDebug(LOG_TAG, "parseReadData : command = " + command);

        // Both known answers cancel the pending retry first; any other command leaves the retry
        // running.
        switch (command) {
            case CMD_APPLI_SERVICE_STATUS_RESPONSE:
                request.cancelRetry();
                if (parseConfirmingServiceResponse(data)) {
                    // With commandData null this answer belongs to the constructor's query, so the
                    // exchange ends here.
                    if (null != commandData) {
                        requestSendingData();
                    }
                } else {
                    notifyRequestsResult(RESULT_ERROR);
                }
                break;
            case CMD_POSITION_MARK_CHANGE_RESPONSE:
                request.cancelRetry();
                int result = parseSendingDataResponse(data) ? RESULT_SUCCESS : RESULT_ERROR;
                notifyRequestsResult(result);
                break;
            default:
                break;
        }

        HmiLog.logDebug(LOG_TAG, "parseReadingData : end");
    }

    private boolean parseSendingDataResponse(byte[] data) {
        HmiLog.logDebug(LOG_TAG, "parseSendingDataResponse : start");

        // Example: a valid change answer is 33 bytes long, with length field 1 at bytes 30-31 and
        // the confirmation at byte 32, where 0 means success.
        if (data.length < (OFFSET_UNIQUE_DATA + 0)) {
            HmiLog.logDebug(LOG_TAG, "parseSendingDataResponse : read data length (" + data.length + ") is different");
            return false;
        }

        int length  = (data[OFFSET_UNIQUE_DATA_LENGTH] << 8) & 0x0000ff00;
        length |= data[OFFSET_UNIQUE_DATA_LENGTH + 1] & 0x000000ff;
        HmiLog.logDebug(LOG_TAG, "parseSendingDataResponse : length = " + length);

        if (length != 1) {
            HmiLog.logError(LOG_TAG, "parseSendingDataResponse : unique data size does not match");
            return false;
        }

        if (data.length != (length + OFFSET_UNIQUE_DATA)) {
            HmiLog.logError(LOG_TAG, "parseSendingDataResponse : read data length (" + data.length + ") is different");
            return false;
        }

        byte confirmation = data[OFFSET_UNIQUE_DATA + INDEX_CONFIRMATION];
        HmiLog.logDebug(LOG_TAG, "parseSendingDataResponse : end, confirmation = " + confirmation);
        return confirmation == CONFIRMATION_OK;
    }

    public synchronized void registerCallback(MarkChangeCallback callback) {
        HmiLog.traceIn(callback);

        if (null == callback) {
            HmiLog.traceOut("parameter error (callback is null)");
            return;
        }

        this.callback = callback;

        HmiLog.traceOut();
    }

    public enum MarkType {
        UNKNOWN,
        PNG_72,
        PNG_APNG_128
    }

    /**
     * Reflects the last status answer. Before any answer arrives, or for a type other than 1 or 4,
     * it returns UNKNOWN.
     */
    public MarkType getMarkType() {
        HmiLog.traceIn();

        MarkType type = MarkType.UNKNOWN;

        switch (markType) {
            case MARK_TYPE_PNG_72:
                type = MarkType.PNG_72;
                break;
            case MARK_TYPE_PNG_APNG_128:
                type = MarkType.PNG_APNG_128;
                break;
            default:
                break;
        }

        HmiLog.traceOut(type);
        return type;
    }

    private boolean parseConfirmingServiceResponse(byte[] data) {
        HmiLog.logDebug(LOG_TAG, "parseConfirmingServiceResponse : start");

        // A valid status answer is 34 bytes long: length field 2, the confirmation at byte 32 and
        // the mark type at byte 33.
        if (data.length < OFFSET_UNIQUE_DATA) {
            HmiLog.logDebug(LOG_TAG, "parseConfirmingServiceResponse : read data length (" + data.length + ") is different");
            return false;
        }

        int length  = (data[OFFSET_UNIQUE_DATA_LENGTH] << 8) & 0x0000ff00;
        length |= data[OFFSET_UNIQUE_DATA_LENGTH + 1] & 0x000000ff;
        HmiLog.logDebug(LOG_TAG, "parseConfirmingServiceResponse : length = " + length);

        if (length != 2) {
            HmiLog.logError(LOG_TAG, "parseConfirmingServiceResponse : unique data size does not match");
            return false;
        }

        if (data.length != (length + OFFSET_UNIQUE_DATA)) {
            HmiLog.logError(LOG_TAG, "parseConfirmingServiceResponse : read data length (" + data.length + ") is different");
            return false;
        }

        byte confirmation = data[OFFSET_UNIQUE_DATA + INDEX_CONFIRMATION];
        // The mark type is stored even when the confirmation is not OK.
        markType = data[OFFSET_UNIQUE_DATA + 1];
        HmiLog.logDebug(LOG_TAG,
                        "parseConfirmingServiceResponse : end, confirmation = " + confirmation + ", markType = " + markType);
        return confirmation == CONFIRMATION_OK;
    }

    /**
     * Called from PositionMarkHandler's thread and from the timeout on RequestSender's thread. The
     * result reaches the callback on the main looper.
     */
    private void notifyRequestsResult(int response) {
        HmiLog.logDebug(LOG_TAG, "notifyRequestsResult : start, result = " + response);
        if (null == commandData) {
            //マーク変更が未完了のため，終端確認のみを実施する場合
            HmiLog.logDebug(LOG_TAG, "mCommandData is null (Send confirmation in constructor)");
            return;
        }
        // コールバックが未登録の場合
        MarkChangeCallback callback;
        synchronized (this) {
            callback = this.callback;
        }

        if (null == callback) {
            HmiLog.logDebug(LOG_TAG, "callback is null");
            return;
        }

        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new MarkResultNotifier(callback,response));

        HmiLog.logDebug(LOG_TAG, "notifyRequestsResult : end, result = " + response);
    }

    /**
     * Holds the callback and result captured when it was posted; any result other than
     * RESULT_SUCCESS calls onFailure.
     */
    private static class MarkResultNotifier implements Runnable {
        private final MarkChangeCallback callback;
        private final int result;

        public MarkResultNotifier(MarkChangeCallback callback,int result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            if (RESULT_SUCCESS == result) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    private class PositionMarkHandler extends Handler {
        public PositionMarkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            HmiLog.traceIn(msg.what, msg.arg1, msg.arg2);

            // Only MSG_READ messages are handled, and their payload is cast to a byte array.
            if( MSG_READ == msg.what ){
                parseReadingData( (byte[])msg.obj );
            }

            HmiLog.traceOut();
        }
    }

    /**
     * Offsets into commandData, the change payload. INDEX_CONFIRMATION is relative to byte 32 of
     * an answer.
     */
    private static final int INDEX_MARK_TYPE                 = 0;
    private static final int INDEX_EMERGENCY_REQUEST         = 1;
    private static final int INDEX_SIMPLE_BUFFER_NOTIFICATION = 2;
    private static final int INDEX_DATA_LENGTH               = 3;
    private static final int INDEX_DATA                      = 7;
    private static final int INDEX_CONFIRMATION              = 0;
    private static final byte MARK_TYPE_PNG_72               = 1;
    private static final byte MARK_TYPE_PNG_APNG_128         = 4;

    /**
     * LENGTH_AREA_LENGTH is the two-byte length field of the status query.
     * LENGTH_DEFAULT_SET_PNG_DATA is the seven header bytes ahead of the image in commandData.
     */
    private static final int LENGTH_AREA_LENGTH              = 2;
    private static final int LENGTH_DATA_LENGTH              = 4;
    private static final int LENGTH_DEFAULT_SET_PNG_DATA     = 7;

    /**
     * Offsets in an answer: destination port, command, two-byte length field, and the data.
     */
    private static final int OFFSET_DST_PORT                 = 16;
    private static final int OFFSET_CMD                      = 28;
    private static final int OFFSET_UNIQUE_DATA_LENGTH       = 30;
    private static final int OFFSET_UNIQUE_DATA              = 32;

    /**
     * Each response command is its request command plus one.
     */
    private static final int CMD_APPLI_SERVICE_STATUS          = 1;
    private static final int CMD_APPLI_SERVICE_STATUS_RESPONSE = 2;
    private static final int CMD_POSITION_MARK_CHANGE          = 17;
    private static final int CMD_POSITION_MARK_CHANGE_RESPONSE = 18;

    /**
     * -1 marks a port that is not set, matching RequestSender's own initial value.
     */
    private static final int APL_PORT_NONE                   = -1;
    /**
     * Device port and car port pairs, selected by which RQSID value the constructor's ports list
     * holds.
     */
    private static final int APL_PORT2                       = 264;
    private static final int APL_PORT4                       = 266;
    private static final int RQSID_POSITION_MARK_CHANGE2     = 392;
    private static final int RQSID_POSITION_MARK_CHANGE4     = 394;

    /**
     * Distribution values written to byte 0 of the change payload, chosen by mark type.
     */
    private static final int DATA_BROADCAST                  = 1;
    private static final int DATA_BROADCAST_1391             = 5;

    /**
     * In both kinds of answer, only this confirmation value counts as success.
     */
    private static final byte CONFIRMATION_OK                = 0;

    private static final int MSG_READ                        = 0;
    private static final int RESULT_ERROR                    = 0;
    private static final int RESULT_SUCCESS                  = 1;

    public interface MarkChangeCallback {
        void onSuccess();
        void onFailure();
    }
}
