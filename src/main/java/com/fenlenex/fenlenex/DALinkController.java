/*
 * Gives the app one place to drive the head-unit link. Each instance method forwards to the
 * DALinkManager that DALinkSDLManager.getInstance() returns, looked up again on every call rather
 * than held. The controller keeps no link state of its own, so listeners registered here live in
 * that manager's lists. init() calls DALinkSDLManager.init() and then replaces the controller
 * singleton.
 */
package com.fenlenex.fenlenex;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.fenlenex.fenlenex.sdl.DALinkSDLManager;

/**
 * The app's entry to the head-unit link: a facade over DALinkSDLManager.
 */
public class DALinkController {

    /** Read by DALinkSDLService when the head unit reaches HMI FULL. */
    public static boolean mIsAppBackground = false;

    /**
     * Made lazily by getInstance or replaced by init; both are synchronized on the class, so two
     * concurrent first calls cannot build two instances.
     */
    private static DALinkController sInstance = null;

    public interface ConnectionListener {
        void onConnected();
        void onDisconnected(boolean retry);
        void onDestroy();
    }

    public interface VideoStreamingListener {
        void onVideoStreamingStarted();
        void onVideoStreamingStopped();
    }

    public interface RTILayoutListener {
        void onSuccess();
    }

    public interface DialogButtonListener {
        void onDialogButtonClick(Integer buttonId);
    }

    public static class TouchPoint {
        public int x;
        public int y;
    }

    public enum TouchEvent {
        BEGIN,
        MOVE,
        END,
        CANCEL
    }

    public enum RTILayoutCDRatioPattern {
    }

    public enum RTILayoutCursorControlPattern {
    }

    /** Drops the current link (disconnecting it) and its listeners. */
    public static synchronized void init() {
        DALinkSDLManager.init();
        sInstance = new DALinkController();
    }

    /**
     * Returns the instance made by the last init(), or makes one if init() has not run. An
     * instance kept from before init() still works, because every method looks the manager up
     * afresh.
     */
    public static synchronized DALinkController getInstance() {
        if (sInstance == null) {
            sInstance = new DALinkController();
        }
        return sInstance;
    }

    /**
     * Looked up per call, so each call reaches whatever DALinkSDLManager.getInstance() returns at
     * that moment, including after a later init().
     */
    private DALinkManager manager() {
        return DALinkSDLManager.getInstance();
    }

    public void connect(Context context, String applicationId, String applicationName, int applicationIconId) {
        manager().connect(context, applicationId, applicationName, applicationIconId);
    }

    public void disconnect() {
        manager().disconnect();
    }

    public boolean isConnected() {
        return manager().isConnected();
    }

    public Context getContextForView() {
        return manager().getContextForView();
    }

    public String getVendorType() {
        return manager().getVendorType();
    }

    public void startPresentation(Context context, View view) {
        manager().startPresentation(context, view);
    }

    /** Plays the clip on the head unit; without a connection there is no audio stream to play on. */
    public void startVoiceNavigation(Uri uri, boolean interrupt) {
        // The uri is passed to startVoiceNavigation(Object, boolean) as its Object data, with
        // interrupt as its bargeIn flag.
        if (manager().isConnected()) {
            manager().startVoiceNavigation(uri, interrupt);
        }
    }

    public void onPause(Context context) {
        manager().onPause(context);
    }

    public void onRestart(Context context) {
        manager().onRestart(context);
    }

    /**
     * The manager ignores null and a listener that is already registered, and it holds the
     * listener, not this controller.
     */
    public void addConnectionListener(ConnectionListener listener) {
        manager().addConnectionListener(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        manager().removeConnectionListener(listener);
    }

    public void addVideoStreamingListener(VideoStreamingListener listener) {
        manager().addVideoStreamingListener(listener);
    }

    public void removeVideoStreamingListener(VideoStreamingListener listener) {
        manager().removeVideoStreamingListener(listener);
    }
}
