/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;

public class OnButtonEvent extends RPCNotification {
    public OnButtonEvent() {
        super(FunctionID.ON_BUTTON_EVENT);
    }

}
