/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCRequest;

public class SendHapticData extends RPCRequest {
    public SendHapticData() {
        super(FunctionID.SEND_HAPTIC_DATA);
    }

    public void setHapticRectData(java.util.List<HapticRect> v) { setValue("hapticRectData", v); }
}
