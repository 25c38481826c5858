/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy;

import com.smartdevicelink.protocol.enums.FunctionID;

public class RPCMessage extends RPCStruct {
    private final FunctionID functionID;

    protected RPCMessage(FunctionID functionID) {
        this.functionID = functionID;
    }

    public FunctionID getFunctionID() {
        return functionID;
    }
}
