/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;

public class OnCommand extends RPCNotification {
    public OnCommand() {
        super(FunctionID.ON_COMMAND);
    }

    public Integer getCmdID() { return (Integer) getValue("cmdID"); }
}
