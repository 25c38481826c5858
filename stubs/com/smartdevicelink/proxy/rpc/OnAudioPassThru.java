/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;

public class OnAudioPassThru extends RPCNotification {
    public OnAudioPassThru() {
        super(FunctionID.ON_AUDIO_PASS_THRU);
    }

}
