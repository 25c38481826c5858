/*
 * Stand-in for the SmartDeviceLink head unit (the car's display unit and SDL Core), which cannot be
 * had here. It is not part of the SDL library: the stand-in SdlManager talks to it directly. A try
 * or a test plays the car: it plugs the phone in, sets the vehicle data, touches the screen and
 * unplugs; it reads what the app shows and plays.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import com.smartdevicelink.managers.CompletionListener;
import com.smartdevicelink.managers.SdlManager;
import com.smartdevicelink.proxy.RPCMessage;
import com.smartdevicelink.proxy.RPCNotification;
import com.smartdevicelink.proxy.RPCRequest;
import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.rpc.AudioPassThruCapabilities;
import com.smartdevicelink.proxy.rpc.GetVehicleDataResponse;
import com.smartdevicelink.proxy.rpc.HMICapabilities;
import com.smartdevicelink.proxy.rpc.HeadLampStatus;
import com.smartdevicelink.proxy.rpc.ImageResolution;
import com.smartdevicelink.proxy.rpc.OnDriverDistraction;
import com.smartdevicelink.proxy.rpc.OnHMIStatus;
import com.smartdevicelink.proxy.rpc.OnTouchEvent;
import com.smartdevicelink.proxy.rpc.OnVehicleData;
import com.smartdevicelink.proxy.rpc.RegisterAppInterfaceResponse;
import com.smartdevicelink.proxy.rpc.Show;
import com.smartdevicelink.proxy.rpc.SubscribeVehicleData;
import com.smartdevicelink.proxy.rpc.TouchCoord;
import com.smartdevicelink.proxy.rpc.TouchEvent;
import com.smartdevicelink.proxy.rpc.UnregisterAppInterface;
import com.smartdevicelink.proxy.rpc.VehicleType;
import com.smartdevicelink.proxy.rpc.VideoStreamingCapability;
import com.smartdevicelink.proxy.rpc.GetVehicleData;
import com.smartdevicelink.proxy.rpc.enums.AmbientLightStatus;
import com.smartdevicelink.proxy.rpc.enums.DriverDistractionState;
import com.smartdevicelink.proxy.rpc.enums.HMILevel;
import com.smartdevicelink.proxy.rpc.enums.SystemCapabilityType;
import com.smartdevicelink.proxy.rpc.enums.TouchType;
import com.smartdevicelink.proxy.rpc.listeners.OnMultipleRequestListener;
import com.smartdevicelink.proxy.rpc.listeners.OnRPCResponseListener;
import com.smartdevicelink.streaming.video.SdlRemoteDisplay;
import com.smartdevicelink.transport.MultiplexTransportConfig;
import com.smartdevicelink.transport.enums.TransportType;
import com.smartdevicelink.transport.utl.TransportRecord;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the car for one SdlManager at a time, held in a single shared instance. The manager is
 * registered once both connect and plugIn have happened, in either order, and unplug disposes it.
 * Every callback to the app is posted to the Android main looper. When it runs, it is dropped if
 * that manager is no longer the current app or has been disposed. Each RPC the app sends passes
 * through answer, which records it in received, updates subscription, registration or display
 * state, and builds the response that receive or receiveAll hands back on the main looper.
 */
public final class SdlHeadUnit {
    private static final SdlHeadUnit INSTANCE = new SdlHeadUnit();

    public static SdlHeadUnit get() {
        return INSTANCE;
    }

    /** What the car is. */
    public boolean usb = true;
    public boolean videoStreaming = true;
    public int width = 800;
    public int height = 480;
    public String make = "Toyota";
    public String vin = "VIN-STANDIN-0001";

    /** What the app sent: every RPC, the text of the last Show, every clip played. */
    public final List<RPCMessage> received = new CopyOnWriteArrayList<>();
    public final String[] display = {"", "", ""};
    public final List<String> played = new CopyOnWriteArrayList<>();

    private boolean plugged = false;
    private SdlManager app;
    private boolean registered = false;
    private boolean subscribed = false;
    private boolean firstRun = true;
    private HMILevel level = HMILevel.HMI_NONE;
    private double speed = 0;
    private int odometer = 0;
    private double steeringWheelAngle = 0;
    private final HeadLampStatus headLampStatus = new HeadLampStatus();

    private SdlHeadUnit() {
        reset();
    }

    /** A new car: nothing plugged in, nothing received. */
    public synchronized void reset() {
        plugged = false;
        app = null;
        registered = false;
        received.clear();
        played.clear();
        display[0] = display[1] = display[2] = "";
        speed = 0;
        odometer = 0;
        steeringWheelAngle = 0;
        headLampStatus.setHighBeamsOn(false);
        headLampStatus.setLowBeamsOn(false);
        headLampStatus.setAmbientLightStatus(AmbientLightStatus.DAY);
    }

    public static void complete(final CompletionListener listener, final boolean success) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(success);
                }
            });
        }
    }

    private void post(final SdlManager manager, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (manager == app && !manager.isDisposed()) {
                    runnable.run();
                }
            }
        });
    }

    /** The phone is connected to the car; an app waiting for it registers. */
    public synchronized void plugIn() {
        plugged = true;
        if (app != null && !app.isDisposed()) {
            register(app);
        }
    }

    /** The phone is disconnected: the app's connection ends. */
    public synchronized void unplug() {
        plugged = false;
        final SdlManager manager = app;
        if (manager != null) {
            post(manager, new Runnable() {
                @Override
                public void run() {
                    manager.dispose();
                }
            });
        }
    }

    public synchronized void connect(SdlManager manager) {
        app = manager;
        registered = false;
        if (plugged) {
            register(manager);
        }
    }

    public synchronized void disconnect(SdlManager manager) {
        if (app == manager) {
            app = null;
            registered = false;
            level = HMILevel.HMI_NONE;
        }
    }

    public synchronized boolean isConnected(SdlManager manager) {
        return manager != null && manager == app && registered;
    }

    public synchronized SdlManager getApp() {
        return app;
    }

    /** The app registers, the transports are reported, and the driver opens the app (HMI FULL). */
    private void register(final SdlManager manager) {
        registered = true;
        subscribed = false;
        firstRun = true;
        level = HMILevel.HMI_NONE;
        VehicleType vehicleType = new VehicleType();
        vehicleType.setMake(make);
        RegisterAppInterfaceResponse response = new RegisterAppInterfaceResponse();
        response.setVehicleType(vehicleType);
        response.setSuccess(true);
        manager.setRegisterAppInterfaceResponse(response);
        post(manager, new Runnable() {
            @Override
            public void run() {
                MultiplexTransportConfig transport = manager.getTransport();
                if (transport != null && transport.getTransportListener() != null) {
                    List<TransportRecord> records = Collections.singletonList(
                            new TransportRecord(usb ? TransportType.USB : TransportType.BLUETOOTH, "standin"));
                    transport.getTransportListener().onTransportEvent(records, true, usb);
                }
            }
        });
        post(manager, new Runnable() {
            @Override
            public void run() {
                manager.getListener().onStart();
            }
        });
        setHmiLevel(HMILevel.HMI_FULL);
    }

    /** The driver opens (FULL), leaves (BACKGROUND) or closes (NONE) the app on the head unit. */
    public synchronized void setHmiLevel(final HMILevel hmiLevel) {
        final SdlManager manager = app;
        if (manager == null) {
            return;
        }
        post(manager, new Runnable() {
            @Override
            public void run() {
                if (!registered) {
                    return;
                }
                OnHMIStatus status = new OnHMIStatus();
                status.setHmiLevel(hmiLevel);
                status.setFirstRun(firstRun && hmiLevel == HMILevel.HMI_FULL);
                if (hmiLevel == HMILevel.HMI_FULL) {
                    firstRun = false;
                }
                level = hmiLevel;
                manager.onNotification(status);
            }
        });
    }

    public synchronized HMILevel getHmiLevel() {
        return level;
    }

    /** The car's sensors change; a subscribed app hears of it. */
    public synchronized void setVehicleData(double speed, int odometer, boolean highBeams, boolean lowBeams,
                                            AmbientLightStatus ambientLight, double steeringWheelAngle) {
        this.speed = speed;
        this.odometer = odometer;
        this.steeringWheelAngle = steeringWheelAngle;
        headLampStatus.setHighBeamsOn(highBeams);
        headLampStatus.setLowBeamsOn(lowBeams);
        headLampStatus.setAmbientLightStatus(ambientLight);
        if (app != null && subscribed) {
            OnVehicleData data = new OnVehicleData();
            data.setSpeed(speed);
            data.setOdometer(odometer);
            data.setHeadLampStatus(headLampStatus);
            data.setSteeringWheelAngle(steeringWheelAngle);
            notifyApp(data);
        }
    }

    public synchronized void setDriverDistraction(boolean on) {
        OnDriverDistraction notification = new OnDriverDistraction();
        notification.setState(on ? DriverDistractionState.DD_ON : DriverDistractionState.DD_OFF);
        notifyApp(notification);
    }

    /** A touch on the head unit's screen: the streamed view gets it, and the app hears of it. */
    public synchronized void touch(final TouchType type, final int x, final int y) {
        final SdlManager manager = app;
        if (manager == null || !registered) {
            return;
        }
        post(manager, new Runnable() {
            @Override
            public void run() {
                manager.getVideoStreamManager().onTouch(type, x, y);
            }
        });
        TouchEvent touchEvent = new TouchEvent();
        touchEvent.setId(0);
        touchEvent.setTouchCoordinates(Collections.singletonList(new TouchCoord(x, y)));
        OnTouchEvent notification = new OnTouchEvent();
        notification.setType(type);
        notification.setEvent(Collections.singletonList(touchEvent));
        notifyApp(notification);
    }

    /** The presentation now on the head unit's screen, or null. */
    public synchronized SdlRemoteDisplay getRemoteDisplay() {
        return app != null ? app.getVideoStreamManager().getRemoteDisplay() : null;
    }

    private void notifyApp(final RPCNotification notification) {
        final SdlManager manager = app;
        if (manager == null || !registered) {
            return;
        }
        post(manager, new Runnable() {
            @Override
            public void run() {
                manager.onNotification(notification);
            }
        });
    }

    public synchronized boolean isVideoStreamingAvailable(SdlManager manager) {
        return isConnected(manager) && videoStreaming && usb;
    }

    public synchronized boolean play(SdlManager manager, String uri) {
        if (!isConnected(manager)) {
            return false;
        }
        played.add(uri);
        return true;
    }

    public synchronized Object getCapability(SystemCapabilityType type) {
        switch (type) {
            case HMI:
                HMICapabilities hmi = new HMICapabilities();
                hmi.setVideoStreaming(videoStreaming);
                return hmi;
            case VIDEO_STREAMING:
                ImageResolution resolution = new ImageResolution();
                resolution.setResolutionWidth(width);
                resolution.setResolutionHeight(height);
                VideoStreamingCapability video = new VideoStreamingCapability();
                video.setPreferredResolution(resolution);
                return video;
            // Any type other than HMI and VIDEO_STREAMING gets an empty audio pass-thru capability
            // here, rather than a capability of the type asked for.
            default:
                return new AudioPassThruCapabilities();
        }
    }

    public void receive(SdlManager manager, RPCMessage message, OnRPCResponseListener unused) {
        final RPCResponse response = answer(message);
        if (message instanceof RPCRequest) {
            final RPCRequest request = (RPCRequest) message;
            final OnRPCResponseListener listener = request.getOnRPCResponseListener();
            if (listener != null) {
                post(manager, new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(correlationId(request), response);
                    }
                });
            }
        }
    }

    public void receiveAll(SdlManager manager, List<RPCMessage> messages, final OnMultipleRequestListener listener) {
        int remaining = messages.size();
        for (final RPCMessage message : messages) {
            final RPCResponse response = answer(message);
            final int left = --remaining;
            post(manager, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResponse(correlationId(message), response);
                        listener.onUpdate(left);
                    }
                }
            });
        }
        post(manager, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }

    private static int correlationId(RPCMessage message) {
        Integer id = message instanceof RPCRequest ? ((RPCRequest) message).getCorrelationID() : null;
        return id != null ? id : 0;
    }

    /**
     * Every message gets a successful response here, unlike SDL Core, which can reject requests.
     * GetVehicleData gets all five values whatever the request asked for, where SDL Core returns
     * only the requested items.
     */
    private synchronized RPCResponse answer(RPCMessage message) {
        received.add(message);
        RPCResponse response;
        if (message instanceof GetVehicleData) {
            GetVehicleDataResponse data = new GetVehicleDataResponse();
            data.setVin(vin);
            data.setSpeed(speed);
            data.setOdometer(odometer);
            data.setHeadLampStatus(headLampStatus);
            data.setSteeringWheelAngle(steeringWheelAngle);
            response = data;
        } else {
            response = new RPCResponse(message.getFunctionID());
            if (message instanceof SubscribeVehicleData) {
                subscribed = true;
            } else if (message instanceof UnregisterAppInterface) {
                registered = false;
                level = HMILevel.HMI_NONE;
            } else if (message instanceof Show) {
                Show show = (Show) message;
                display[0] = show.getMainField1();
                display[1] = show.getMainField2();
                display[2] = show.getMainField3();
            }
        }
        response.setSuccess(true);
        return response;
    }
}
