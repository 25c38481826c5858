/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.managers.video;

import android.app.Presentation;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;

import com.smartdevicelink.managers.CompletionListener;
import com.smartdevicelink.managers.SdlManager;
import com.smartdevicelink.proxy.rpc.enums.TouchType;
import standin.SdlHeadUnit;
import com.smartdevicelink.streaming.video.SdlRemoteDisplay;
import com.smartdevicelink.streaming.video.VideoStreamingParameters;

/**
 * Streams a presentation to the head unit's screen. The stand-in shows the presentation on a
 * display of the head unit's size and hands it the head unit's touches.
 */
public class VideoStreamManager {
    public static final int SETTING_UP = 0x00;
    public static final int READY = 0x30;
    public static final int SHUTDOWN = 0x60;

    private final SdlManager sdlManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = SETTING_UP;
    private boolean streaming = false;
    private VirtualDisplay virtualDisplay;
    private SdlRemoteDisplay remoteDisplay;
    private long downTime;

    public VideoStreamManager(SdlManager sdlManager) {
        this.sdlManager = sdlManager;
    }

    public void start(CompletionListener listener) {
        boolean available = SdlHeadUnit.get().isVideoStreamingAvailable(sdlManager);
        if (available) {
            state = READY;
        }
        SdlHeadUnit.complete(listener, available);
    }

    /**
     * This stub ignores parameters and encrypted and only shows the presentation on a local
     * display; the library uses them to configure, and optionally encrypt, the encoded video it
     * sends to the head unit.
     */
    public void startRemoteDisplayStream(final Context context, final Class<? extends Presentation> remoteDisplayClass,
                                         VideoStreamingParameters parameters, boolean encrypted) {
        if (state != READY || remoteDisplayClass == null) {
            return;
        }
        streaming = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!streaming) {
                    return;
                }
                try {
                    remoteDisplay = (SdlRemoteDisplay) remoteDisplayClass.getConstructor(Context.class, Display.class)
                            .newInstance(context, createDisplay(context));
                    remoteDisplay.show();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private Display createDisplay(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        SdlHeadUnit unit = SdlHeadUnit.get();
        try {
            // The library draws the presentation onto its encoder's input surface; here the
            // virtual display gets a null surface, so nothing is encoded, and a failure falls back
            // to the device's default display.
            virtualDisplay = displayManager.createVirtualDisplay("SdlRemoteDisplay", unit.width, unit.height, 160, null,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
        } catch (RuntimeException e) {
            virtualDisplay = null;
        }
        return virtualDisplay != null ? virtualDisplay.getDisplay() : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
    }

    public void stopStreaming() {
        streaming = false;
        if (remoteDisplay != null) {
            remoteDisplay.stop();
            remoteDisplay = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    public void dispose() {
        stopStreaming();
        state = SHUTDOWN;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public int currentVideoStreamState() {
        return state;
    }

    public SdlRemoteDisplay getRemoteDisplay() {
        return remoteDisplay;
    }

    /** A touch on the head unit's screen, handed to the streamed presentation. */
    public void onTouch(TouchType type, int x, int y) {
        if (remoteDisplay == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        int action;
        switch (type) {
            case BEGIN:
                downTime = now;
                action = MotionEvent.ACTION_DOWN;
                break;
            case MOVE:
                action = MotionEvent.ACTION_MOVE;
                break;
            case END:
                action = MotionEvent.ACTION_UP;
                break;
            default:
                action = MotionEvent.ACTION_CANCEL;
                break;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        remoteDisplay.handleMotionEvent(event);
        event.recycle();
    }
}
