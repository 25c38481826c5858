/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.transport;

import android.content.Context;

import com.smartdevicelink.transport.utl.TransportRecord;

import java.util.List;

public class MultiplexTransportConfig {

    public interface TransportListener {
        void onTransportEvent(List<TransportRecord> connectedTransports, boolean audioStreamTransportAvail, boolean videoStreamTransportAvail);
    }

    /**
     * Stored but never read in this stub; the SDL library uses it to bind the router service.
     */
    private final Context context;
    private final String appId;
    private TransportListener transportListener;

    public MultiplexTransportConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void setTransportListener(TransportListener listener) {
        this.transportListener = listener;
    }

    public TransportListener getTransportListener() {
        return transportListener;
    }

    public String getAppId() {
        return appId;
    }
}
