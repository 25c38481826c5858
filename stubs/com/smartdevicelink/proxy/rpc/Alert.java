/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCRequest;

public class Alert extends RPCRequest {
    public Alert() {
        super(FunctionID.ALERT);
    }

    public void setAlertText1(String v) { setValue("alertText1", v); }
    public void setAlertText2(String v) { setValue("alertText2", v); }
    public void setAlertText3(String v) { setValue("alertText3", v); }
    public void setDuration(Integer v) { setValue("duration", v); }
    public Integer getDuration() { return (Integer) getValue("duration"); }
    public void setSoftButtons(java.util.List<SoftButton> v) { setValue("softButtons", v); }
}
