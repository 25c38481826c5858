/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.managers.permission;

import com.smartdevicelink.protocol.enums.FunctionID;

/** The stand-in head unit grants every parameter. */
public class PermissionManager {
    public boolean isPermissionParameterAllowed(FunctionID rpcName, String parameter) {
        return true;
    }
}
