/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.transport.utl;

import com.smartdevicelink.transport.enums.TransportType;

public class TransportRecord {
    private final TransportType type;
    private final String address;

    public TransportRecord(TransportType transportType, String address) {
        this.type = transportType;
        this.address = address;
    }

    public TransportType getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return type + "/" + address;
    }
}
