/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class VideoStreamingCapability extends RPCStruct {
    public void setPreferredResolution(ImageResolution v) { setValue("preferredResolution", v); }
    public ImageResolution getPreferredResolution() { return (ImageResolution) getValue("preferredResolution"); }
}
