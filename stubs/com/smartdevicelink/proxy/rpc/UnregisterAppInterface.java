/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCRequest;

public class UnregisterAppInterface extends RPCRequest {
    public UnregisterAppInterface() {
        super(FunctionID.UNREGISTER_APP_INTERFACE);
    }

}
