/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.util;

/** What the head unit reports about itself when the app registers. */
public class SystemInfo {
}
