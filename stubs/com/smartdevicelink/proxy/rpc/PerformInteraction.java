/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCRequest;

public class PerformInteraction extends RPCRequest {
    public PerformInteraction() {
        super(FunctionID.PERFORM_INTERACTION);
    }

    public void setInitialText(String v) { setValue("initialText", v); }
    public void setInitialPrompt(java.util.Vector<TTSChunk> v) { setValue("initialPrompt", v); }
    public java.util.Vector<TTSChunk> getInitialPrompt() { return (java.util.Vector<TTSChunk>) getValue("initialPrompt"); }
    public void setInteractionMode(com.smartdevicelink.proxy.rpc.enums.InteractionMode v) { setValue("interactionMode", v); }
    public void setInteractionChoiceSetIDList(java.util.List<Integer> v) { setValue("interactionChoiceSetIDList", v); }
    public void setInteractionLayout(com.smartdevicelink.proxy.rpc.enums.LayoutMode v) { setValue("interactionLayout", v); }
}
