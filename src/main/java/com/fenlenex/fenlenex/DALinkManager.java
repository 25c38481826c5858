/*
 * Declares what a head-unit link must provide as abstract methods (connection, voice guidance,
 * screen size, keyboard, presentation, RTI layout and dialogs) and implements the listener fan-out
 * itself. DALinkController adds and removes connection and video-streaming listeners through the
 * package-private methods. A subclass calls the public notify methods when the link changes, and
 * each call reaches every registered listener in the order they were registered. Keyboard, touch
 * and vehicle events have no listener list and are only written to Log4z.
 */
package com.fenlenex.fenlenex;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.widget.EditText;

import com.fenlenex.fenlenex.util.Log4z;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of a head-unit link (DALinkSDLManager for SmartDeviceLink). It keeps the listeners that
 * DALinkController registers and tells them what the link reports.
 */
public abstract class DALinkManager {

    public enum State {
        NONE,
        SEARCHING_FOR_CONNECTION,
        CONNECTED
    }

    /**
     * Copy-on-write lists: each notify loop walks a snapshot, so a listener may add or remove
     * listeners inside its callback without a ConcurrentModificationException, and such changes
     * take effect from the next notification.
     */
    private final List<DALinkController.ConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    private final List<DALinkController.VideoStreamingListener> mVideoStreamingListeners = new CopyOnWriteArrayList<>();

    /**
     * These are implemented by the concrete link. The base class holds no connection state of its
     * own, so every query below is answered by the subclass.
     */
    public abstract void connect(Context context, String applicationId, String applicationName, int applicationIconId);
    public abstract void disconnect();
    public abstract boolean isConnected();
    public abstract void startVoiceNavigation(Object data);
    public abstract void startVoiceNavigation(Object data, boolean bargeIn);
    public abstract void stopVoiceNavigation();
    public abstract boolean isInitSequenceCompleted();
    public abstract void setInitSequenceCompleted(boolean completed);
    public abstract String getVendorType();
    public abstract void setVendorType(String vendor);
    public abstract Size getScreenSize();
    public abstract void setScreenSize(Size screenSize);
    public abstract String getECode();
    public abstract void setECode(String eCode);
    public abstract boolean isSoftwareKeyboardEnabled();
    public abstract void showKeyboard(Context context, EditText editText);
    public abstract void dismissKeyboard();
    public abstract void startPresentation(Context context, Class<? extends Presentation> presentation);
    public abstract void startPresentation(Context activityContext, View view);
    public abstract void setDisplay(Display display);
    public abstract Display getDisplay();
    public abstract void updateRTILayoutWithRootView(View rootView, DALinkController.RTILayoutCDRatioPattern cd_ratio, DALinkController.RTILayoutCursorControlPattern cursor);
    public abstract void updateRTILayoutWithViews(List<View> viewList, DALinkController.RTILayoutCDRatioPattern cd_ratio, DALinkController.RTILayoutCursorControlPattern cursor);
    public abstract void updateRTILayoutWithFrames(List<Rect> rectList, DALinkController.RTILayoutCDRatioPattern cd_ratio, DALinkController.RTILayoutCursorControlPattern cursor);
    public abstract void clearRTILayoutWithCompletion(DALinkController.RTILayoutListener listener);
    public abstract void playBeep(Context context);
    public abstract Context getContextForView();
    public abstract void onPause(Context applicationContext);
    public abstract void onRestart(Context applicationContext);
    public abstract void showDialog(String title, String description, String annotation, int duration, List<Map<String, Object>> buttons, DALinkController.DialogButtonListener buttonClickListener);

    /**
     * Null is ignored, and contains() compares with equals, so a listener registered twice still
     * gets one callback per event. The method is package-private, so only code in this package,
     * such as DALinkController, can register.
     */
    void addConnectionListener(DALinkController.ConnectionListener listener) {
        if (listener != null && !mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    /**
     * Removing null, or a listener that was never added, leaves the list unchanged.
     */
    void removeConnectionListener(DALinkController.ConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }

    void addVideoStreamingListener(DALinkController.VideoStreamingListener listener) {
        if (listener != null && !mVideoStreamingListeners.contains(listener)) {
            mVideoStreamingListeners.add(listener);
        }
    }

    void removeVideoStreamingListener(DALinkController.VideoStreamingListener listener) {
        mVideoStreamingListeners.remove(listener);
    }

    /**
     * Callbacks run one after another on the caller's thread; if a listener throws, the exception
     * leaves this method and the listeners after it miss this event.
     */
    public void notifyOnConnected() {
        for (DALinkController.ConnectionListener listener : mConnectionListeners) {
            listener.onConnected();
        }
    }

    public void notifyOnDisconnected(boolean retry) {
        for (DALinkController.ConnectionListener listener : mConnectionListeners) {
            listener.onDisconnected(retry);
        }
    }

    public void notifyOnDestroy() {
        for (DALinkController.ConnectionListener listener : mConnectionListeners) {
            listener.onDestroy();
        }
    }

    /**
     * Same fan-out as the connection events, but over the separate video-streaming list, so a
     * listener registered for one kind gets none of the other.
     */
    public void notifyOnVideoStreamingStarted() {
        for (DALinkController.VideoStreamingListener listener : mVideoStreamingListeners) {
            listener.onVideoStreamingStarted();
        }
    }

    public void notifyOnVideoStreamingStopped() {
        for (DALinkController.VideoStreamingListener listener : mVideoStreamingListeners) {
            listener.onVideoStreamingStopped();
        }
    }

    // The app registers no listener for the events below; they are logged.
    public void notifyOnKeyboardFinished(boolean success, String content) {
        Log4z.info("keyboard finished:", String.valueOf(success), " ", content);
    }

    public void notifyOnTouchReceived(DALinkController.TouchPoint touchPoint, DALinkController.TouchEvent event, int orientation) {
        // touchPoint must be non-null because its fields are read for the message; x and y are
        // joined as x,y, so a touch at 120 and 45 logs as 120,45.
        Log4z.info("touch:", String.valueOf(event), " ", touchPoint.x + "," + touchPoint.y);
    }

    public void notifyOnVehicleInformationChanged(boolean speedChanged, boolean pulseChanged) {
        Log4z.info("vehicle information:", String.valueOf(speedChanged), " ", String.valueOf(pulseChanged));
    }

    public void notifyOnSpeedPulseChanged(int type, float speed, float pulse) {
        Log4z.info("speed:", String.valueOf(speed), " pulse:", String.valueOf(pulse));
    }

    public void notifyOnAccumulatedPulseChanged(int accumulatedPulse) {
        Log4z.info("accumulated pulse:", String.valueOf(accumulatedPulse));
    }
}
