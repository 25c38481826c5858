/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.interfaces;

public interface OnSystemCapabilityListener {
    void onCapabilityRetrieved(Object capability);
}
