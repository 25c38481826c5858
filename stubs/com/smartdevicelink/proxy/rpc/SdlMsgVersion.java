/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class SdlMsgVersion extends RPCStruct {
    public void setMajorVersion(Integer v) { setValue("majorVersion", v); }
    public void setMinorVersion(Integer v) { setValue("minorVersion", v); }
}
