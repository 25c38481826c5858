/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class TouchEvent extends RPCStruct {
    public void setId(Integer v) { setValue("id", v); }
    public Integer getId() { return (Integer) getValue("id"); }
    public void setTouchCoordinates(java.util.List<TouchCoord> v) { setValue("c", v); }
    public java.util.List<TouchCoord> getTouchCoordinates() { return (java.util.List<TouchCoord>) getValue("c"); }
}
