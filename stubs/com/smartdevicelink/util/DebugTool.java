/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.util;

public class DebugTool {
    public static void enableDebugTool() {
    }
}
