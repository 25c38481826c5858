/*
 * Runs one connection attempt for a service type. It first releases and removes any driver already
 * registered for that type in the manager's drivers map. Then, only for the IFBOX USB service, it
 * builds an InterfaceBoxManager from the copied info list. The box must return 0 from getVersion
 * and then 0 from getStatus before it is stored as the driver and the service state is sent to
 * native code. Every path ends with updateStatus under the manager's lock.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DeviceConnectRunnable implements Runnable {
    public final ServiceType serviceType;
    public final ArrayList infoList;
    public final PeripheralManager manager;
    public final Context context;

    public DeviceConnectRunnable(PeripheralManager manager, Context context, ServiceType service, List infoList) {
        this.manager = manager;
        this.context = context;
        this.serviceType = service;
        // The list is copied into a new ArrayList, so later changes to the caller's list do not
        // affect this attempt.
        this.infoList = new ArrayList(infoList);
    }

    @Override
    public final void run() {
        int result;
        // Taken before any work starts, and passed to nativeNotifyServiceState only when the
        // connection succeeds.
        long elapsedRealTimeNano = SystemClock.elapsedRealtimeNanos();
        ConnectionState state = ConnectionState.DISCONNECTED;
        // The previous driver, if any, is released and dropped first, so a failed attempt leaves
        // no driver registered for this type.
        AbstractPeripherals cntrl = (AbstractPeripherals) this.manager.drivers.get(this.serviceType);
        if (cntrl != null) {
            cntrl.release();
        }
        this.manager.drivers.remove(this.serviceType);
        Context contextApplication = this.context.getApplicationContext();
        PeripheralManager peripheralManager = this.manager;
        ServiceType service = this.serviceType;
        ArrayList infoList = this.infoList;
        InterfaceBoxManager ifbox = null;
        peripheralManager.getClass();
        Objects.toString(service);
        infoList.size();
        if (service == ServiceType.IFBOX_USB_SERVICE) {
            ifbox = new InterfaceBoxManager(contextApplication, service, infoList);
        }
        Objects.toString(service);
        infoList.size();
        // The result is -100 when no manager was built, which happens for every service type other
        // than IFBOX_USB_SERVICE.
        if (ifbox == null) {
            result = -100;
        } else {
            result = ifbox.getVersion();
            // A nonzero code from getVersion or getStatus becomes the result with state
            // DISCONNECTED. For example, a version of 0 followed by a status of 3 reports 3, and
            // no driver is stored.
            if (result == 0) {
                // The manager is set as the listener only after the version check passes, and
                // before the status is read.
                ifbox.setListener(this.manager);
                result = ifbox.getStatus();
                if (result == 0) {
                    this.manager.drivers.put(this.serviceType, ifbox);
                    state = ConnectionState.CONNECTED;
                    PeripheralManager peripheralManager2 = this.manager;
                    ServiceType service2 = this.serviceType;
                    peripheralManager2.getClass();
                    Objects.toString(service2);
                    if (service2 == ServiceType.IFBOX_USB_SERVICE) {
                        peripheralManager2.nativeNotifyServiceState(elapsedRealTimeNano, 0, 1);
                    }
                    Objects.toString(service2);
                }
            }
        }
        synchronized (this.manager) {
            this.manager.updateStatus(this.serviceType, result, state);
        }
    }
}
