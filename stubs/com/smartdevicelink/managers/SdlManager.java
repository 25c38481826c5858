/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.managers;

import android.content.Context;

import com.smartdevicelink.managers.audio.AudioStreamManager;
import com.smartdevicelink.managers.file.filetypes.SdlArtwork;
import com.smartdevicelink.managers.lifecycle.SystemCapabilityManager;
import com.smartdevicelink.managers.permission.PermissionManager;
import com.smartdevicelink.managers.screen.ScreenManager;
import com.smartdevicelink.managers.video.VideoStreamManager;
import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCMessage;
import com.smartdevicelink.proxy.RPCNotification;
import com.smartdevicelink.proxy.rpc.RegisterAppInterfaceResponse;
import com.smartdevicelink.proxy.rpc.enums.AppHMIType;
import com.smartdevicelink.proxy.rpc.listeners.OnMultipleRequestListener;
import com.smartdevicelink.proxy.rpc.listeners.OnRPCNotificationListener;
import standin.SdlHeadUnit;
import com.smartdevicelink.transport.MultiplexTransportConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's connection to the head unit (here the stand-in SdlHeadUnit). */
public class SdlManager {

    public static class Builder {
        private final SdlManager manager;

        public Builder(Context context, String appId, String appName, SdlManagerListener listener) {
            manager = new SdlManager(context, appId, appName, listener);
        }

        /**
         * Ignores the list, where the library's builder keeps the app types to register them with
         * the head unit.
         */
        public Builder setAppTypes(List<AppHMIType> hmiTypes) {
            return this;
        }

        public Builder setTransportType(MultiplexTransportConfig transport) {
            manager.transport = transport;
            return this;
        }

        public Builder setAppIcon(SdlArtwork icon) {
            manager.appIcon = icon;
            return this;
        }

        public SdlManager build() {
            return manager;
        }
    }

    private final Context context;
    private final String appId;
    private final String appName;
    private final SdlManagerListener listener;
    private MultiplexTransportConfig transport;
    private SdlArtwork appIcon;
    private final Map<FunctionID, List<OnRPCNotificationListener>> notificationListeners = new HashMap<>();
    private final AudioStreamManager audioStreamManager = new AudioStreamManager(this);
    private final VideoStreamManager videoStreamManager = new VideoStreamManager(this);
    private final ScreenManager screenManager = new ScreenManager();
    private final PermissionManager permissionManager = new PermissionManager();
    private final SystemCapabilityManager systemCapabilityManager = new SystemCapabilityManager(this);
    private RegisterAppInterfaceResponse registerAppInterfaceResponse;
    private boolean resumed = false;
    private boolean disposed = false;

    private SdlManager(Context context, String appId, String appName, SdlManagerListener listener) {
        this.context = context;
        this.appId = appId;
        this.appName = appName;
        this.listener = listener;
    }

    /** Connects to the head unit; onStart and the head unit's notifications follow on the main thread. */
    public void start() {
        // Ignores the transport set on the builder and hands this manager to SdlHeadUnit, rather
        // than opening that transport as the library does.
        SdlHeadUnit.get().connect(this);
    }

    /** Ends the connection; the listener hears onDestroy at once. */
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        videoStreamManager.dispose();
        SdlHeadUnit.get().disconnect(this);
        listener.onDestroy();
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void setResume(boolean resumed) {
        this.resumed = resumed;
    }

    public void sendRPC(RPCMessage message) {
        if (!disposed) {
            SdlHeadUnit.get().receive(this, message, null);
        }
    }

    /** Each request is answered through the listener, then onFinished follows. */
    public void sendRPCs(List<? extends RPCMessage> rpcs, OnMultipleRequestListener listener) {
        if (disposed) {
            return;
        }
        List<RPCMessage> pending = new ArrayList<>(rpcs);
        SdlHeadUnit.get().receiveAll(this, pending, listener);
    }

    public void addOnRPCNotificationListener(FunctionID functionID, OnRPCNotificationListener l) {
        List<OnRPCNotificationListener> list = notificationListeners.get(functionID);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            notificationListeners.put(functionID, list);
        }
        list.add(l);
    }

    public void removeOnRPCNotificationListener(FunctionID functionID, OnRPCNotificationListener l) {
        List<OnRPCNotificationListener> list = notificationListeners.get(functionID);
        if (list != null) {
            list.remove(l);
        }
    }

    /** A notification from the head unit. */
    public void onNotification(RPCNotification notification) {
        List<OnRPCNotificationListener> list = notificationListeners.get(notification.getFunctionID());
        if (list != null && !disposed) {
            for (OnRPCNotificationListener l : list) {
                l.onNotified(notification);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public MultiplexTransportConfig getTransport() {
        return transport;
    }

    public SdlManagerListener getListener() {
        return listener;
    }

    public void setRegisterAppInterfaceResponse(RegisterAppInterfaceResponse response) {
        this.registerAppInterfaceResponse = response;
    }

    public RegisterAppInterfaceResponse getRegisterAppInterfaceResponse() {
        return registerAppInterfaceResponse;
    }

    public AudioStreamManager getAudioStreamManager() {
        return audioStreamManager;
    }

    public VideoStreamManager getVideoStreamManager() {
        return videoStreamManager;
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public SystemCapabilityManager getSystemCapabilityManager() {
        return systemCapabilityManager;
    }
}
