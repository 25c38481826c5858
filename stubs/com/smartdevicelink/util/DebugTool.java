/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.util;

public class DebugTool {
    private static boolean enabled = false;

    public static void enableDebugTool() {
        enabled = true;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }
}
