/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCRequest;

public class AddCommand extends RPCRequest {
    public AddCommand() {
        super(FunctionID.ADD_COMMAND);
    }

    public AddCommand(Integer cmdID) {
        this();
        setValue("cmdID", cmdID);
    }

    public void setVrCommands(java.util.List<String> v) { setValue("vrCommands", v); }
}
