/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.managers.audio;

import android.net.Uri;

import com.smartdevicelink.managers.CompletionListener;
import com.smartdevicelink.managers.SdlManager;
import standin.SdlHeadUnit;

/** Plays audio on the head unit: the stand-in records each clip it is given. */
public class AudioStreamManager {
    private final SdlManager sdlManager;
    private boolean started = false;
    private boolean streaming = false;

    public AudioStreamManager(SdlManager sdlManager) {
        this.sdlManager = sdlManager;
    }

    public void start(CompletionListener listener) {
        started = SdlHeadUnit.get().isConnected(sdlManager);
        SdlHeadUnit.complete(listener, started);
    }

    public void startAudioStream(boolean encrypted, CompletionListener listener) {
        streaming = started;
        SdlHeadUnit.complete(listener, streaming);
    }

    public void stopAudioStream(CompletionListener listener) {
        streaming = false;
        SdlHeadUnit.complete(listener, true);
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void pushAudioSource(Uri audioSource, CompletionListener listener) {
        SdlHeadUnit.complete(listener, streaming && SdlHeadUnit.get().play(sdlManager, audioSource.toString()));
    }

    public void pushResource(int resourceId, CompletionListener listener) {
        // Passes the head unit an android.resource URI built from the package name and id, where
        // the library decodes the clip and streams its audio.
        String uri = "android.resource://" + sdlManager.getContext().getPackageName() + "/" + resourceId;
        SdlHeadUnit.complete(listener, streaming && SdlHeadUnit.get().play(sdlManager, uri));
    }
}
