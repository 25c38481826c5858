/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class ImageResolution extends RPCStruct {
    public void setResolutionWidth(Integer v) { setValue("resolutionWidth", v); }
    public Integer getResolutionWidth() { return (Integer) getValue("resolutionWidth"); }
    public void setResolutionHeight(Integer v) { setValue("resolutionHeight", v); }
    public Integer getResolutionHeight() { return (Integer) getValue("resolutionHeight"); }
}
