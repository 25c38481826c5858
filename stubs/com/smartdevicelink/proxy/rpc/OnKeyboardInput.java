/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;

public class OnKeyboardInput extends RPCNotification {
    public OnKeyboardInput() {
        super(FunctionID.ON_KEYBOARD_INPUT);
    }

    public void setEvent(com.smartdevicelink.proxy.rpc.enums.KeyboardEvent v) { setValue("event", v); }
    public com.smartdevicelink.proxy.rpc.enums.KeyboardEvent getEvent() { return (com.smartdevicelink.proxy.rpc.enums.KeyboardEvent) getValue("event"); }
    public void setData(String v) { setValue("data", v); }
    public String getData() { return (String) getValue("data"); }
}
