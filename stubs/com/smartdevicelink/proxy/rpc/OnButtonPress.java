/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;

public class OnButtonPress extends RPCNotification {
    public OnButtonPress() {
        super(FunctionID.ON_BUTTON_PRESS);
    }

}
