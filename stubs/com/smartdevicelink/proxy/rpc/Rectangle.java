/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class Rectangle extends RPCStruct {
    public Rectangle(Float x, Float y, Float width, Float height) {
        setValue("x", x);
        setValue("y", y);
        setValue("width", width);
        setValue("height", height);
    }
}
