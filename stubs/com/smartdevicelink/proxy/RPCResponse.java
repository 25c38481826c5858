/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy;

import com.smartdevicelink.protocol.enums.FunctionID;

public class RPCResponse extends RPCMessage {

    public RPCResponse(FunctionID functionID) {
        super(functionID);
    }

    public Boolean getSuccess() {
        return (Boolean) getValue("success");
    }

    public void setSuccess(Boolean success) {
        setValue("success", success);
    }
}
