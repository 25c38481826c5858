/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;

public class OnHMIStatus extends RPCNotification {
    public OnHMIStatus() {
        super(FunctionID.ON_HMI_STATUS);
    }

    public void setHmiLevel(com.smartdevicelink.proxy.rpc.enums.HMILevel v) { setValue("hmiLevel", v); }
    public com.smartdevicelink.proxy.rpc.enums.HMILevel getHmiLevel() { return (com.smartdevicelink.proxy.rpc.enums.HMILevel) getValue("hmiLevel"); }
    public void setFirstRun(Boolean v) { setValue("firstRun", v); }
    public Boolean getFirstRun() { return (Boolean) getValue("firstRun"); }
}
