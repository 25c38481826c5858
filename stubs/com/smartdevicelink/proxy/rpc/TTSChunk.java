/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCStruct;

public class TTSChunk extends RPCStruct {
    public TTSChunk(String text, com.smartdevicelink.proxy.rpc.enums.SpeechCapabilities type) {
        setValue("text", text);
        setValue("type", type);
    }
}
