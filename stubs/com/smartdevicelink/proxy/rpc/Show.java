/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCRequest;

public class Show extends RPCRequest {
    public Show() {
        super(FunctionID.SHOW);
    }

    public void setMainField1(String v) { setValue("mainField1", v); }
    public String getMainField1() { return (String) getValue("mainField1"); }
    public void setMainField2(String v) { setValue("mainField2", v); }
    public String getMainField2() { return (String) getValue("mainField2"); }
    public void setMainField3(String v) { setValue("mainField3", v); }
    public String getMainField3() { return (String) getValue("mainField3"); }
    public void setAlignment(com.smartdevicelink.proxy.rpc.enums.TextAlignment v) { setValue("alignment", v); }
    public com.smartdevicelink.proxy.rpc.enums.TextAlignment getAlignment() { return (com.smartdevicelink.proxy.rpc.enums.TextAlignment) getValue("alignment"); }
}
