/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class TouchCoord extends RPCStruct {
    public TouchCoord(Integer x, Integer y) {
        setValue("x", x);
        setValue("y", y);
    }

    public Integer getX() {
        return (Integer) getValue("x");
    }

    public Integer getY() {
        return (Integer) getValue("y");
    }
}
