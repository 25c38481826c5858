/*
 * Sends one destination to the car as KML text and reports the car's answer to a registered
 * callback on the main thread. sendDestination checks the coordinates and has KmlBuilder wrap the
 * point in a document. It then registers RequestHandler with CarCommandController under a fixed
 * identifier and passes the text on. Result messages arrive on the handler's own looper thread,
 * where RequestHandler turns them into a success or error result. notifyRequestsResult then posts
 * a ResultNotifier to the main looper, and the single callback field is read and written under the
 * instance lock.
 */
package jp.co.dalletra.car;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.List;

import jp.co.ralmetro.hmi.util.HmiLog;

public class DestinationSender {
    /**
     * What a destination sent to the car is used as.
     */
    public enum DestinationType {
        DESTINATION,
        WAYPOINT
    }

    /**
     * Holds one point. The two set flags tell a coordinate that was never set apart from one set
     * to 0.0, since both double fields start at 0.0.
     */
    public static class Destination {
        private double latitude, longitude;
        private String name;
        private boolean latitudeSet = false, longitudeSet = false;

        public Destination() {
            name = null;
        }

        public String getName() {
            return name;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public boolean isLatitudeSet() {
            return latitudeSet;
        }

        public boolean isLongitudeSet() {
            return longitudeSet;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
            latitudeSet = true;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
            longitudeSet = true;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public interface DestinationCallback {
        void onSuccess();
        void onFailure();
    }

    private static final String LOG_TAG = "CarDestinationTransfer";

    /**
     * Results handed from RequestHandler to ResultNotifier; any value other than RESULT_SUCCESS is
     * reported as a failure.
     */
    private static final int RESULT_ERROR = 0;
    private static final int RESULT_SUCCESS = 1;

    /**
     * Values of Message.what that RequestHandler acts on; any other value is ignored and no
     * callback runs.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_ERROR_FORMAT = 2;

    /**
     * Identifier under which RequestHandler is registered for the answer to a KML request; the
     * same value is passed with the request itself.
     */
    private static final int IDENTIFIER_DESTINATION = 131072;

    private final RequestHandler handler;
    private DestinationCallback callback = null;
    public DestinationSender() {
        HmiLog.traceIn();

        // The thread must be started before getLooper is called, because getLooper waits for the
        // thread's looper to exist.
        HandlerThread thread = new HandlerThread("CarDestinationTransfer");
        thread.start();
        handler = new RequestHandler(thread.getLooper());

        HmiLog.traceOut();
    }

    public synchronized void unregisterCallback(DestinationCallback callback) {
        HmiLog.traceIn(callback);

        if (null == callback) {
            HmiLog.traceOut("parameter error (callback is null)");
            return;
        }

        // Clears only the callback currently held; passing any other instance leaves the
        // registration unchanged.
        if (callback != this.callback) {
            HmiLog.traceOut("parameter error (callback is not registered)");
            return;
        }

        this.callback = null;

        HmiLog.traceOut();
    }

    /**
     * A null destination or mode returns false without sending. A destination missing either
     * coordinate is not sent, and no callback runs for it. The mode text goes into the placemark's
     * EX_Replace element.
     */
    public boolean sendDestination(Destination destination, String mode) {
        HmiLog.traceIn(mode);

        if(null == destination) {
            HmiLog.traceOut("parameter error (data is null)");
            return false;
        }

        if (null == mode) {
            HmiLog.traceOut("parameter error (mode is null)");
            return false;
        }

        boolean isConfirmSuccess = confirmDestinationData(destination);
        if(isConfirmSuccess) {
            // The builder takes a list, so the single point is wrapped in an immutable one-element
            // list.
            List<Destination> destinations = Collections.singletonList(destination);
            sendKml(destinations, mode);
        }

        HmiLog.traceOut(isConfirmSuccess, mode);

        return true;
    }

    public synchronized void registerCallback(DestinationCallback callback) {
        HmiLog.traceIn(callback);

        if (null == callback) {
            HmiLog.traceOut("parameter error (callback is null)");
            return;
        }

        // Replaces any earlier callback, since only one is held at a time.
        this.callback = callback;

        HmiLog.traceOut();
    }

    /**
     * The handler is registered before the request goes out, so it is in place for the answer that
     * carries this identifier.
     */
    private void sendKml(List<Destination> destinations, String mode) {
        String kml = KmlBuilder.buildKml(destinations, mode);
        CarCommandController.getInstance().setHandler(IDENTIFIER_DESTINATION, handler);
        CarCommandController.getInstance().requestKML(kml, IDENTIFIER_DESTINATION);
    }

    /**
     * Requires both coordinate flags. The name is optional because KmlBuilder leaves it out when
     * it is null.
     */
    private boolean confirmDestinationData(Destination data) {
        if (null == data) {
            HmiLog.logDebug(LOG_TAG, "confirmDestinationData : parameter error (data is null)");
            return false;
        }

        if (!(data.isLatitudeSet())) {
            HmiLog.logDebug(LOG_TAG, "confirmDestinationData : content error (latitude not set)");
            return false;
        }

        if (!(data.isLongitudeSet())) {
            HmiLog.logDebug(LOG_TAG, "confirmDestinationData : content error (longitude not set)");
            return false;
        }

        return true;
    }

    private void notifyRequestsResult(int response) {
        HmiLog.logDebug(LOG_TAG, "notifyRequestsResult : start, result = " + response);

        // The field is copied under the lock and used outside it, so an unregister that happens
        // after this point still gets this result delivered.
        DestinationCallback callback;
        synchronized (this) {
            callback = this.callback;
        }

        if (null == callback) {
            HmiLog.logDebug(LOG_TAG, "callback is null");
            return;
        }

        // Callbacks run on the main thread, not on the handler thread that received the result.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new ResultNotifier(callback,response ));

        HmiLog.logDebug(LOG_TAG, "notifyRequestsResult : end, result = " + response);
    }

    /**
     * Carries the callback and result captured when it was posted.
     */
    private static class ResultNotifier implements Runnable {
        private final DestinationCallback callback;
        private final int result;

        public ResultNotifier(DestinationCallback callback,int result) {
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
    private class RequestHandler extends Handler {
        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            HmiLog.traceIn(msg.what, msg.arg1, msg.arg2);

            // Example: what 2 becomes RESULT_ERROR and then onFailure, while what 3 is ignored.
            switch (msg.what) {
                case MSG_SUCCESS:
                    notifyRequestsResult(RESULT_SUCCESS);
                    break;
                case MSG_ERROR_FORMAT:
                    notifyRequestsResult(RESULT_ERROR);
                    break;
                default:
                    break;
            }

            HmiLog.traceOut();
        }
    }
}
