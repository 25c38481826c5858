/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy;

import com.smartdevicelink.protocol.enums.FunctionID;

public class RPCNotification extends RPCMessage {

    protected RPCNotification(FunctionID functionID) {
        super(functionID);
    }
}
