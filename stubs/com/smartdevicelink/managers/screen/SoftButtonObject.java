/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.managers.screen;

import com.smartdevicelink.proxy.rpc.OnButtonEvent;
import com.smartdevicelink.proxy.rpc.OnButtonPress;

public class SoftButtonObject {

    public interface OnEventListener {
        void onPress(SoftButtonObject softButtonObject, OnButtonPress onButtonPress);

        void onEvent(SoftButtonObject softButtonObject, OnButtonEvent onButtonEvent);
    }

    private final String name;
    private final SoftButtonState state;

    /**
     * Unlike the library, this stub drops the listener, so it is never called.
     */
    public SoftButtonObject(String name, SoftButtonState state, OnEventListener onEventListener) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setButtonId(int buttonId) {
        state.getSoftButton().setSoftButtonID(buttonId);
    }
}
