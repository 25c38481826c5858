/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCRequest;

public class SetDisplayLayout extends RPCRequest {
    public SetDisplayLayout() {
        super(FunctionID.SET_DISPLAY_LAYOUT);
    }

    public void setDisplayLayout(String v) { setValue("displayLayout", v); }
}
