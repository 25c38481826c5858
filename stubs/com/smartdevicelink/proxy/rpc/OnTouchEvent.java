/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;

public class OnTouchEvent extends RPCNotification {
    public OnTouchEvent() {
        super(FunctionID.ON_TOUCH_EVENT);
    }

    public void setType(com.smartdevicelink.proxy.rpc.enums.TouchType v) { setValue("type", v); }
    public com.smartdevicelink.proxy.rpc.enums.TouchType getType() { return (com.smartdevicelink.proxy.rpc.enums.TouchType) getValue("type"); }
    public void setEvent(java.util.List<TouchEvent> v) { setValue("event", v); }
    public java.util.List<TouchEvent> getEvent() { return (java.util.List<TouchEvent>) getValue("event"); }
}
