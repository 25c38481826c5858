/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.managers.lifecycle;

import com.smartdevicelink.managers.SdlManager;
import com.smartdevicelink.proxy.interfaces.OnSystemCapabilityListener;
import com.smartdevicelink.proxy.rpc.enums.SystemCapabilityType;
import standin.SdlHeadUnit;

/** What the head unit can do, as it reported it when the app registered. */
public class SystemCapabilityManager {
    private final SdlManager sdlManager;

    public SystemCapabilityManager(SdlManager sdlManager) {
        this.sdlManager = sdlManager;
    }

    public Object getCapability(SystemCapabilityType systemCapabilityType, OnSystemCapabilityListener listener, boolean forceUpdate) {
        Object capability = SdlHeadUnit.get().getCapability(systemCapabilityType);
        if (listener != null) {
            listener.onCapabilityRetrieved(capability);
        }
        return capability;
    }
}
