/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.managers.screen;

import com.smartdevicelink.managers.file.filetypes.SdlArtwork;
import com.smartdevicelink.proxy.rpc.SoftButton;

public class SoftButtonState {
    private final String name;
    private final SoftButton softButton = new SoftButton();

    public SoftButtonState(String name, String text, SdlArtwork artwork) {
        this.name = name;
        softButton.setText(text);
    }

    public String getName() {
        return name;
    }

    public SoftButton getSoftButton() {
        return softButton;
    }
}
