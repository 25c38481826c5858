/*
 * Builds request packets, sends them through CarCommandController, and resends the last one on a
 * timer until an answer cancels it or the retries run out. A sender holds one pair of application
 * ports, used in every packet it builds, and one pending retry, which each sendData replaces.
 * RetryTask runs on the sender's own handler thread. Once the limit is reached, it removes the
 * last registered response handler and calls the timeout callback.
 */
package jp.co.dalletra.car;

import android.os.Handler;
import android.os.HandlerThread;

import jp.co.ralmetro.hmi.util.HmiLog;

class RequestSender {

    private static final int APL_PORT_NONE = -1;

    private static final int IDENTIFIER_NONE = -1;

	private int aplPortDevice = APL_PORT_NONE;

	private int aplPortCar = APL_PORT_NONE;

    /**
     * Identifier of the last sent packet; it is passed again with each resend and to the timeout
     * callback.
     */
    private int lastIdentifier = IDENTIFIER_NONE;

    /**
     * Only the most recent registration is remembered, and only that one is removed on timeout.
     */
    private int registeredId = IDENTIFIER_NONE;

    private final Handler handler;

    private final RetryTask retryTask;

    public RequestSender(TimeoutCallback timeoutCallback) {
        super();

        HandlerThread thread = new HandlerThread("CarRequest");
        thread.start();

        retryTask = new RetryTask(timeoutCallback);

        handler = new Handler(thread.getLooper());
    }

	/**
	 * 第2パラメータに指定ハンドラ登録する
	 *
	 * @param identifier ハンドラを一意に識別する識別子
	 * @param handler    登録するハンドラ
	 */
    public void registerResponseHandler(int identifier, Handler handler) {
        registeredId = identifier;

        CarCommandController.getInstance().setHandler(identifier, handler);
    }

    /**
     * 再送回数を設定する
     *
     * @param count 再送回数
     */
    public void setMaxRetries(int count) {
        retryTask.setMaxRetries(count);
    }

    public int getAplPortDevice() {
        return aplPortDevice;
    }

    public void setAplPort(int device, int car) {
        HmiLog.logDebug("CarRequest","setAplPort : aplPortDevice = " + device + ", aplPortCar = " + car);
        aplPortDevice = device;
        aplPortCar = car;
    }

    public void removeResponseHandler(int identifier) {
        CarCommandController.getInstance().removeHandler(identifier);
    }

    /**
     * Sends with IDENTIFIER_NONE, which is also the identifier the resends and the timeout report
     * then use.
     */
    public void sendRequest(byte[] sendData, boolean isRetry) {
        sendData(sendData, IDENTIFIER_NONE, isRetry);
    }

    public synchronized void sendData(byte[] sendData, int identifier, boolean isRetry) {
        lastIdentifier = identifier;

        // Any retry for an earlier packet is dropped, so at most one packet is being retried at a
        // time.
        handler.removeCallbacks(retryTask);

        CarCommandController.getInstance().request(sendData, identifier);

        if (isRetry) {
            // The count restarts, and the first resend or timeout check comes retryInterval, 3500
            // ms, after this send.
            retryTask.resetRetryCount();
            retryTask.setPacket(sendData);

            handler.postDelayed(retryTask, retryTask.retryInterval);
        }
    }
    public int getAplPortCar() {
        return aplPortCar;
    }

    public void cancelRetry() {
        handler.removeCallbacks(retryTask);
    }

    public byte[] buildPacket(int command, int lengthLength) {
        return buildPacket(command, lengthLength, null);
    }

	/**
	 * パケットを生成
	 *
	 * @param command      コマンドクラス
	 * @param lengthLength ユニークデータ長のバイト長
	 * @param data         ユニークデータ
	 * @return             パケットデータ
	 */
    public byte[] buildPacket(int command, int lengthLength, byte[] data) {
        int dataSize   = (data == null) ? 0 : data.length;
        int detailsLen = lengthLength + 2 + dataSize;

        // The 28-byte header is followed by detailsLen bytes: command, length field and data.
        // Example: buildPacket(1, 2) gives detailsLen 4 and a 32-byte packet whose length field is
        // 0.
        byte[] sendData = new byte[detailsLen + 28];
        sendData[0] = 0;
        sendData[1] = 1;
        // Device port goes at bytes 14-15, car port at 16-17, detailsLen big-endian at 18-21 and
        // the command at 28-29. Bytes not written stay 0.
        sendData[14] = (byte) (aplPortDevice >> 8 & 0xff);
        sendData[15] = (byte) (aplPortDevice & 0xff);
        sendData[16] = (byte) (aplPortCar >> 8 & 0xff);
        sendData[17] = (byte) (aplPortCar & 0xff);
        sendData[18] = (byte) (detailsLen >> 24 & 0xff);
        sendData[19] = (byte) (detailsLen >> 16 & 0xff);
        sendData[20] = (byte) (detailsLen >> 8 & 0xff);
        sendData[21] = (byte) (detailsLen & 0xff);
        sendData[28] = (byte) (command >> 8 & 0xff);
        sendData[29] = (byte) (command & 0xff);

        // The data size is written big-endian in lengthLength bytes from byte 30; a size needing
        // more bytes keeps only its low part.
        for (int i = 0; i < lengthLength; i++) {
            sendData[30 + i] = (byte) (dataSize >> (lengthLength - i - 1) * 8 & 0xff);
        }

        if (0 < dataSize) {
            // The data is placed at the end of the packet, which starts at byte 30 + lengthLength.
            System.arraycopy(data, 0, sendData, sendData.length - dataSize, dataSize);
        }
        return sendData;
    }

    private class RetryTask implements Runnable {
    	
        private byte[] packet;
        private int retryCount = 0;
        private int maxRetries = 0;
        /**
         * Milliseconds between a send and each resend or timeout check.
         */
        private int retryInterval = 3500;

        private final TimeoutCallback timeoutCallback;

        public RetryTask(TimeoutCallback callback) {
            timeoutCallback = callback;
        }

        @Override
        public void run() {
            // Takes the same lock as sendData, so a resend and a new send do not change the shared
            // packet state at the same time.
            synchronized (RequestSender.this) {
                // With maxRetries left at 0, the first run already times out, 3500 ms after the
                // send. With 2, two resends follow, and the timeout comes 10500 ms after the send.
                if (maxRetries <= retryCount) {
                    // Without a timeout callback the task just stops, and the registered handler
                    // stays in place.
                    if (null != timeoutCallback) {
                        CarCommandController.getInstance().removeHandler(registeredId);
                        timeoutCallback.onTimeout(lastIdentifier);
                    }
                } else {
                    retryCount++;

                    CarCommandController.getInstance().request(packet, lastIdentifier);

                    handler.postDelayed(this, retryInterval);
                }
            }
        }

        public void setMaxRetries(int count) {
            maxRetries = count;
        }

        public void setPacket(byte[] sendData) {
            packet = sendData;
        }

        public void resetRetryCount() {
            retryCount = 0;
        }
    }

    public interface TimeoutCallback {
        void onTimeout(int identifier);
    }

}
