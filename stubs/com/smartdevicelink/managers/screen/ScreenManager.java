/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.managers.screen;

import java.util.List;

public class ScreenManager {
    /** The head unit stand-in shows no soft buttons. */
    public void setSoftButtonObjects(List<SoftButtonObject> list) {
    }
}
