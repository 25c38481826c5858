/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.streaming.video;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

/** The presentation whose content is streamed to the head unit's screen. */
public abstract class SdlRemoteDisplay extends Presentation {

    public SdlRemoteDisplay(Context context, Display display) {
        super(context, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** The content frame: what the head unit shows. */
    public View getMainView() {
        return findViewById(android.R.id.content);
    }

    /** A touch on the head unit, in the coordinates of the streamed screen. */
    public void handleMotionEvent(MotionEvent motionEvent) {
        View mainView = getMainView();
        if (mainView != null) {
            mainView.dispatchTouchEvent(motionEvent);
        }
    }

    public void stop() {
        dismiss();
    }

    public abstract void onViewResized(int width, int height);
}
