/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class HeadLampStatus extends RPCStruct {
    public void setHighBeamsOn(Boolean v) { setValue("highBeamsOn", v); }
    public Boolean getHighBeamsOn() { return (Boolean) getValue("highBeamsOn"); }
    public void setLowBeamsOn(Boolean v) { setValue("lowBeamsOn", v); }
    public Boolean getLowBeamsOn() { return (Boolean) getValue("lowBeamsOn"); }
    public void setAmbientLightStatus(com.smartdevicelink.proxy.rpc.enums.AmbientLightStatus v) { setValue("ambientLightStatus", v); }
    public com.smartdevicelink.proxy.rpc.enums.AmbientLightStatus getAmbientLightStatus() { return (com.smartdevicelink.proxy.rpc.enums.AmbientLightStatus) getValue("ambientLightStatus"); }
}
