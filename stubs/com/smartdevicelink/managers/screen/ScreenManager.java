/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.managers.screen;

import java.util.ArrayList;
import java.util.List;

public class ScreenManager {
    private List<SoftButtonObject> softButtonObjects = new ArrayList<>();

    public void setSoftButtonObjects(List<SoftButtonObject> list) {
        softButtonObjects = new ArrayList<>(list);
    }

    public List<SoftButtonObject> getSoftButtonObjects() {
        return softButtonObjects;
    }
}
