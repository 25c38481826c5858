/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.transport.enums;

public enum TransportType {
    USB, BLUETOOTH
}
