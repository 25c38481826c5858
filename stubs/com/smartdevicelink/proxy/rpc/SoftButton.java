/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class SoftButton extends RPCStruct {
    public void setText(String v) { setValue("text", v); }
    public String getText() { return (String) getValue("text"); }
    public void setSoftButtonID(Integer v) { setValue("softButtonID", v); }
}
