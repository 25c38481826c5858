/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCRequest;

public class PerformAudioPassThru extends RPCRequest {
    public PerformAudioPassThru() {
        super(FunctionID.PERFORM_AUDIO_PASS_THRU);
    }

    public PerformAudioPassThru(com.smartdevicelink.proxy.rpc.enums.SamplingRate samplingRate, Integer maxDuration,
            com.smartdevicelink.proxy.rpc.enums.BitsPerSample bitsPerSample, com.smartdevicelink.proxy.rpc.enums.AudioType audioType) {
        this();
        setValue("samplingRate", samplingRate);
        setValue("maxDuration", maxDuration);
        setValue("bitsPerSample", bitsPerSample);
        setValue("audioType", audioType);
    }

    public void setInitialPrompt(java.util.Vector<TTSChunk> v) { setValue("initialPrompt", v); }
    public java.util.Vector<TTSChunk> getInitialPrompt() { return (java.util.Vector<TTSChunk>) getValue("initialPrompt"); }
    public void setAudioPassThruDisplayText1(String v) { setValue("audioPassThruDisplayText1", v); }
    public void setAudioPassThruDisplayText2(String v) { setValue("audioPassThruDisplayText2", v); }
    public void setMuteAudio(Boolean v) { setValue("muteAudio", v); }
}
