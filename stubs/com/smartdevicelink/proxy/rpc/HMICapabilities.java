/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class HMICapabilities extends RPCStruct {
    public void setVideoStreaming(Boolean v) { setValue("videoStreaming", v); }
    public boolean isVideoStreamingAvailable() {
        return Boolean.TRUE.equals(getValue("videoStreaming"));
    }
}
