/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.managers.file.filetypes;

import com.smartdevicelink.proxy.rpc.enums.FileType;

public class SdlArtwork {
    private final String name;
    private final FileType type;
    private final int resourceId;
    private final boolean persistent;

    public SdlArtwork(String fileName, FileType fileType, int id, boolean persistentFile) {
        this.name = fileName;
        this.type = fileType;
        this.resourceId = id;
        this.persistent = persistentFile;
    }

    public String getName() {
        return name;
    }

    public int getResourceId() {
        return resourceId;
    }
}
