/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class HapticRect extends RPCStruct {
    public HapticRect(Integer id, Rectangle rect) {
        setValue("id", id);
        setValue("rect", rect);
    }
}
