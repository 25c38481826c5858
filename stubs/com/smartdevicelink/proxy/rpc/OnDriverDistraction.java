/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;

public class OnDriverDistraction extends RPCNotification {
    public OnDriverDistraction() {
        super(FunctionID.ON_DRIVER_DISTRACTION);
    }

    public void setState(com.smartdevicelink.proxy.rpc.enums.DriverDistractionState v) { setValue("state", v); }
    public com.smartdevicelink.proxy.rpc.enums.DriverDistractionState getState() { return (com.smartdevicelink.proxy.rpc.enums.DriverDistractionState) getValue("state"); }
}
