/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc.enums;

public enum AmbientLightStatus {
    NIGHT, TWILIGHT_1, TWILIGHT_2, TWILIGHT_3, TWILIGHT_4, DAY
}
