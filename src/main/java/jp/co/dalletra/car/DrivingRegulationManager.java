/*
 * Driving regulation packets reach ReceiveHandler through CarCommandController, which the
 * constructor sets up under the table number. A message whose what is GET carries the byte array.
 * parseReadingData filters it by destination port and command, parseDrivingRegulationsState checks
 * the lengths and the two state bytes, and notifyDrivingRegulationsState compares them with the
 * stored pair. Only a changed pair is stored and passed on. The stored states and the callback are
 * both guarded by the instance lock.
 */
package jp.co.dalletra.car;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * Receives raw packets on its own handler thread and keeps the last valid display and operation
 * regulation states. The destination port is at byte 16, the command at 28, the table length at 30
 * and the table items from 32. A change of the pair goes to one callback on the main thread.
 */
public class DrivingRegulationManager {
    // Command
    private static final int GET            = 0;

    // Position
    private static final int OFFSET_DST_PORT = 16;
    /**
     * Offsets of the big-endian command, the two-byte table length field and the first table item
     * in a received packet.
     */
    private static final int OFFSET_CMD      = 28;
    private static final int OFFSET_LEN      = 30;
    private static final int OFFSET_DATA     = 32;

    // Destination port expected for driving regulation data
    private static final int APL_PORT        = 0;

    // Driving regulations state
    private static final int SID_DRIVING_REGULATION                      = 0x0051; // Table Number 0x51
    /**
     * The length field must hold exactly this count, so a valid packet is OFFSET_DATA + 3 = 35
     * bytes long. Only the first two items are read.
     */
    private static final int TABLE_ITEM_NUM_DRIVING_REGULATION           = 3;
    private static final int OFFSET_TABLE_ITEM_DISPLAY_REGULATION_STATE  = OFFSET_DATA + 0;
    private static final int OFFSET_TABLE_ITEM_OPERATION_REGULATION_STATE  = OFFSET_DATA + 1;

    private static final String LOG_TAG = "CarCommonControlManager";

    /**
     * The last states passed on. Both start at 0, so a first table that reports 0 and 0 counts as
     * no change and produces no callback.
     */
    private int  displayState = 0;
    private int  operationState = 0;

    private final ReceiveHandler handler;

    /**
     * Only one callback is held; it is written under the instance lock and read under it before
     * posting.
     */
    private RegulationCallback callback = null;

    public interface RegulationCallback {
        void onRegulationChanged(int displayState, int operationState);
    }

    public DrivingRegulationManager() {
        HmiLog.traceIn();

        HandlerThread thread = new HandlerThread("CarCommonControlManager");
        thread.start();
        handler = new ReceiveHandler(thread.getLooper());
        // The unit sends the table unasked, to the phone's port 0: its identifier is the command.
        CarCommandController.getInstance().setHandler(SID_DRIVING_REGULATION, handler);

        HmiLog.traceOut();
    }
    private void parseReadingData(byte[] data) {
        HmiLog.logDebug(LOG_TAG, "parseReadingData : start");

        // At least 30 bytes are needed so the port at bytes 16-17 and the command at bytes 28-29
        // can be read. The table itself is length-checked later.
        if (data.length < OFFSET_LEN) {
            HmiLog.logDebug(LOG_TAG, "parseReadingData : read data length(" + data.length + ") is too short");
            return;
        }

        // Two bytes form a big-endian unsigned value. The masks remove the sign extension of Java
        // bytes, so 0xFF, 0x80 gives 65408 instead of a negative number.
        int dstPort = (data[OFFSET_DST_PORT] << 8) & 0x0000ff00;
        dstPort |= (data[OFFSET_DST_PORT + 1]) & 0x000000ff;

        // Packets addressed to any port other than 0 are dropped without a callback.
        if (dstPort != APL_PORT) {
            HmiLog.logDebug(LOG_TAG, "parseReadingData : wrong destination port number -> " + dstPort);
            return;
        }

        int cmd = (data[OFFSET_CMD] << 8) & 0x0000ff00;
        cmd |= (data[OFFSET_CMD + 1]) & 0x000000ff;

        // Only table 0x51 is parsed; any other command is passed over silently.
        if (cmd == SID_DRIVING_REGULATION) {
            parseDrivingRegulationsState(data);
        }
        HmiLog.logDebug(LOG_TAG, "parseReadingData : end");
    }

    private void parseDrivingRegulationsState(byte[] data) {
        HmiLog.logDebug(LOG_TAG, "parseDrivingRegulationsState : start");

        // Makes sure the two-byte length field at bytes 30-31 exists before it is read.
        if (OFFSET_DATA > data.length) {
            HmiLog.logDebug(LOG_TAG, "parseDrivingRegulationsState : read data length(" + data.length + ") is different");
            return;
        }

        int len = (data[OFFSET_LEN] << 8) & 0x0000ff00;
        len |= (data[OFFSET_LEN + 1]) & 0x000000ff;

        if (TABLE_ITEM_NUM_DRIVING_REGULATION != len) {
            HmiLog.logError(LOG_TAG, "parseDrivingRegulationsState : unique data size(" + len + ") does not match");
            return;
        }

        // Example: length field 3 with a 35-byte packet passes. A 36-byte packet with the same
        // field is rejected, so trailing bytes are not allowed.
        if (data.length != len + OFFSET_DATA) {
            HmiLog.logError(LOG_TAG, "parseDrivingRegulationsState : read data length(" + data.length + ") is different");
            return;
        }

        // Byte 32 is the display state and byte 33 the operation state. Both are read as signed
        // bytes, and only 0 and 1 pass the checks that follow.
        byte tmpDisplayRegulations = data[OFFSET_TABLE_ITEM_DISPLAY_REGULATION_STATE];
        byte tmpOperationRegulations = data[OFFSET_TABLE_ITEM_OPERATION_REGULATION_STATE];

        // Valid states are 0 and 1 only
        if (tmpDisplayRegulations != 0 && tmpDisplayRegulations != 1) {
            HmiLog.logDebug(LOG_TAG, "parseDrivingRegulationsState : wrong display regulation state -> " + tmpDisplayRegulations);
            return;
        }

        if (tmpOperationRegulations != 0 && tmpOperationRegulations != 1) {
            HmiLog.logDebug(LOG_TAG, "parseDrivingRegulationsState : wrong operation regulation state -> " + tmpOperationRegulations);
            return;
        }

        notifyDrivingRegulationsState(tmpDisplayRegulations, tmpOperationRegulations);

        HmiLog.logDebug(LOG_TAG, "parseDrivingRegulationsState : end");
    }

    private void notifyDrivingRegulationsState(final int displayRegulations, final int operationRegulations) {
        HmiLog.logDebug(LOG_TAG,
                "notifyDrivingRegulationsState : start, displayState = "
                        + displayRegulations + ", operationState = " + operationRegulations);

        // The compare and the store form one locked step. Example: with 0,0 stored, an incoming
        // 1,0 is stored and reported, and a following 1,0 returns here.
        synchronized (this) {
            if (displayRegulations == this.displayState &&
                    operationRegulations == this.operationState) {
                HmiLog.logDebug(LOG_TAG, "notifyDrivingRegulationsState : no change driving regulation state");
                return;
            }
            this.displayState = displayRegulations;
            this.operationState = operationRegulations;
        }

        // The callback is read only after the states are stored. With no callback the new pair is
        // still kept, and later packets are compared with it.
        final RegulationCallback callback;
        synchronized (this) {
            callback = this.callback;
        }
        if (null == callback) {
            HmiLog.logDebug(LOG_TAG, "notifyDrivingRegulationsState : callback is null");
            return;
        }
        // The values are captured in final parameters, so the main-thread run reports this
        // packet's pair even if a later packet changes the stored pair first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegulationChanged(displayRegulations, operationRegulations);
            }
        });
    }

    public synchronized void registerCallback(RegulationCallback callback) {
        HmiLog.traceIn(callback);

        if (null == callback) {
            HmiLog.traceOut("parameter error (callback is null)");
            return;
        }

        this.callback = callback;

        HmiLog.traceOut();
    }

    public synchronized void unregisterCallback(RegulationCallback callback) {
        HmiLog.traceIn(callback);

        // Clears only the instance held. Passing null while none is registered matches the empty
        // field and leaves it null.
        if (callback != this.callback) {
            HmiLog.traceOut("parameter error (callback is not registered)");
            return;
        }

        this.callback = null;

        HmiLog.traceOut();
    }

    private class ReceiveHandler extends Handler {
        public ReceiveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            HmiLog.traceIn(msg.what, msg.arg1, msg.arg2);

            // Messages with any other what are ignored; a GET payload is cast to a byte array.
            switch (msg.what) {
                case GET:
                    parseReadingData((byte[]) msg.obj);
                    break;
                default :
                    break;
            }

            HmiLog.traceOut();
        }
    }
}
