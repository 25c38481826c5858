/*
 * Groups the USB peripherals of an interface box under one service type and drives them through a
 * staged lifecycle. Construction wraps each USB device in a BufferReader. getVersion then checks
 * that the device count matches the descriptor table and that every peripheral reports 0.
 * getStatus needs that success first and then starts one worker task per recognised device on a
 * fresh executor. Any failure calls release, which resets the flags, stops the executor, clears
 * this type's entry in PeripheralManager, closes the native side and empties the device lists;
 * attach and detach events are buffered until their count matches the descriptor table and are
 * then forwarded to the registered listener.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * InterfaceBoxManager提供クラス
 */
final class InterfaceBoxManager extends AbstractPeripherals
        implements IPeripheralListener, PeripheralConstants {

    public final ServiceType type;                          // サービスタイプ
    /**
     * Filled only for IFBOX_USB_SERVICE, and getStatus casts every entry to BufferReader.
     */
    public final ArrayList<AbstractPeripherals> peripherals = new ArrayList<>();
    /**
     * Copied from the constructor argument, and replaced by attachDevice or detachDevice once all
     * expected devices have been seen.
     */
    public ArrayList<Object> devices;                       // 接続デバイス情報
    /**
     * Created by getStatus and dropped by connect after waiting up to one second for its tasks.
     */
    public ExecutorHolder executor = null;
    /**
     * Holds matching USB devices reported by attach or detach events, each kept once until the
     * count reaches the descriptor table size.
     */
    public final ArrayList<Object> attachedDevices = new ArrayList<>();
    /**
     * Bound to the main looper, so the default GPIO callbacks run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public IPeripheralListener listener = null;
    /**
     * Guarded by synchronizing on the list itself.
     */
    public final ArrayList<Peripherals.GpioSignalStatusCallback> callbacks = new ArrayList<>();
    /**
     * A successful getVersion sets initialized and a successful getStatus sets started, and
     * getStatus refuses to run without initialized.
     */
    public boolean initialized = false;
    public boolean started = false;

    public InterfaceBoxManager(final Context context, final ServiceType type, final ArrayList<?> devices) {
        this.type = type;
        this.devices = new ArrayList<>(devices);

        // Other service types get no peripherals, so their getVersion returns -102 and their
        // getStatus returns -100.
        if (type == ServiceType.IFBOX_USB_SERVICE) {
            for (Object obj : devices) {
                this.peripherals.add(new BufferReader(context, obj));
            }
        }
    }

    @Override
    public final void connect() {
        // Resets the lifecycle state, so getVersion and getStatus must both succeed again before
        // tasks run.
        initialized = false;
        started = false;
        attachedDevices.clear();

        if (executor != null) {
            try {
                // awaitTermination waits up to one second for running tasks, and if they have not
                // finished, shutdownNow interrupts them.
                if (!executor.service.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.service.shutdownNow();
                }
            } catch (InterruptedException e) {
                e.toString();
            }
            executor = null;
        }

        for (AbstractPeripherals peripheralData : peripherals) {
            peripheralData.connect();
        }

        // Stores null for this service type in the shared connection map before the native side is
        // closed.
        PeripheralManager.INSTANCE.connections.put(type, null);
        nativeClose();
    }

    @Override
    public final int getVersion() {
        // A second call after success returns 0 without touching the peripherals.
        if (initialized) {
            return 0;
        }

        int result = -102;

        // Needs one device per descriptor table entry; for example, a table with keys 0 and 1
        // needs exactly two devices. The first peripheral that returns nonzero stops the loop, and
        // its code is returned.
        if ((type == ServiceType.IFBOX_USB_SERVICE)
                && (devices.size() == _usb_device_descriptors_ifbox.size())) {
            initialized = true;

            for (final AbstractPeripherals peripherals : peripherals) {
                result = peripherals.getVersion();

                if (result != 0) {
                    initialized = false;
                    break;
                }
            }
        }

        // Any failure tears everything down through release, so a later retry finds no
        // peripherals.
        if (result != 0) {
            release();
        }

        return result;
    }

    @Override
    public final int getStatus() {
        // -100 means getVersion has not succeeded, and once started, repeated calls return 0
        // without creating new tasks.
        int result = -100;

        if (!initialized) {
            return result;
        } else if (started) {
            return 0;
        }

        executor = new ExecutorHolder();

        if (type == ServiceType.IFBOX_USB_SERVICE) {
            final ArrayList<Integer> isReady = new ArrayList<>();
            started = true;

            for (final AbstractPeripherals peripherals : peripherals) {
                final BufferReader readers = (BufferReader) peripherals;

                // Each reader is matched against every descriptor entry whose list holds both its
                // vendor id and its product id. Key 0 starts GNSS setup, key 1 starts polling, and
                // other keys are ignored. A NullPointerException from a reader stops matching for
                // that reader only.
                for (Map.Entry<Integer, List<Integer>> iterator
                        : _usb_device_descriptors_ifbox.entrySet()) {
                    final List<Integer> descriptors = iterator.getValue();

                    try {
                        if (descriptors.contains(readers.getVendorId())
                                && descriptors.contains(readers.getProductId())) {
                            final int key = iterator.getKey();

                            if (key == 0) {
                                executor.service.execute(
                                        new GnssUsbSettingTask(this, readers));
                                isReady.add(key);
                            } else if (key == 1) {
                                executor.service.execute(
                                        new UsbPollingTask(this, readers));
                                isReady.add(key);
                            }
                        }
                    } catch (NullPointerException error) {
                        error.getLocalizedMessage();
                        break;
                    }
                }
            }

            // Success needs one recorded key per table entry, including both 0 and 1. Example:
            // readers matching keys 0 and 1 give isReady [0,1] and result 0, while two readers
            // both matching key 1 give [1,1] and -102. Tasks already submitted keep running until
            // release stops the executor.
            if ((isReady.size() == _usb_device_descriptors_ifbox.size())
                    && (isReady.contains(0))
                    && (isReady.contains(1))) {
                result = 0;
            } else {
                result = -102;
                started = false;
            }
        }

        if (result != 0) {
            release();
        }

        return result;
    }

    @Override
    public final void disconnect() {
        listener = null;

        for (AbstractPeripherals peripheralData : peripherals) {
            peripheralData.disconnect();
        }
    }

    @Override
    public final void release() {
        // connect resets state and shuts down the executor and disconnect clears the listener;
        // only then are the peripherals released and both lists emptied.
        connect();
        disconnect();

        for (final AbstractPeripherals peripheralData : peripherals) {
            peripheralData.release();
        }

        peripherals.clear();
        devices.clear();
    }

    /**
     * Peripherals report to this manager through these ServiceType callbacks, which do nothing
     * here.
     */
    @Override
    public final void attachDevice(final ServiceType type) {
    }

    @Override
    public final void detachDevice(final ServiceType type) {
    }

    @Override
    public final void onError(final ServiceType type, final int errcode, final int extcode) {
    }

    @Override
    public final void attachDevice(final Object obj) {
        // Events are ignored until setListener has been called.
        if (listener == null) {
            return;
        } else if (type == ServiceType.IFBOX_USB_SERVICE) {
            final UsbDevice attachedDevice = (UsbDevice) obj;

            for (final Object deviceObject : devices) {
                final UsbDevice device = (UsbDevice) deviceObject;

                // Devices are matched by vendor and product id rather than by identity, and the
                // loop stops at the first known device that matches.
                if ((device.getVendorId() == attachedDevice.getVendorId())
                        && (device.getProductId() == attachedDevice.getProductId())) {
                    if (!attachedDevices.contains(obj)) {
                        attachedDevices.add(obj);
                        attachedDevices.size();

                        // When the buffer holds as many devices as the descriptor table has
                        // entries, those devices become the new device list and the listener is
                        // told that this service type is attached.
                        if ((type == ServiceType.IFBOX_USB_SERVICE)
                                && (attachedDevices.size() == _usb_device_descriptors_ifbox.size())) {
                            this.devices = new ArrayList<>(attachedDevices);
                            attachedDevices.clear();

                            this.listener.attachDevice(this.type);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void detachDevice(final Object obj) {
        if (listener == null) {
            return;
        } else if (type == ServiceType.IFBOX_USB_SERVICE) {
            final UsbDevice attachedDevice = (UsbDevice) obj;

            for (final Object deviceObject : devices) {
                final UsbDevice device = (UsbDevice) deviceObject;

                if ((device.getVendorId() == attachedDevice.getVendorId())
                        && (device.getProductId() == attachedDevice.getProductId())) {
                    // Detach events fill the same attachedDevices buffer as attach events, and the
                    // listener is notified once that buffer reaches the descriptor table size.
                    if (!attachedDevices.contains(obj)) {
                        attachedDevices.add(obj);
                        attachedDevices.size();

                        if ((type == ServiceType.IFBOX_USB_SERVICE)
                                && (attachedDevices.size() == _usb_device_descriptors_ifbox.size())) {
                            this.devices = new ArrayList<>(attachedDevices);
                            attachedDevices.clear();

                            this.listener.detachDevice(this.type);
                        }
                    }
                    break;
                }
            }
        }
    }

    public static void notifyError(final InterfaceBoxManager manager, final int errcode, final int extcode) {
        // Errors are forwarded only after getStatus has started the tasks. The listener is read
        // once into a local, so it cannot become null between the check and the call.
        if (manager.started) {
            try {
                final IPeripheralListener listener = manager.listener;
                if (listener != null) {
                    listener.onError(manager.type, errcode, extcode);
                }
            } catch (NullPointerException error) {
                error.getLocalizedMessage();
            }
        }
    }

    @Override
    public final void setListener(IPeripheralListener ifboxNotify) {
        // Each peripheral gets this manager as its listener, so their events pass through here
        // rather than going straight to ifboxNotify.
        listener = ifboxNotify;

        for (final AbstractPeripherals peripherals : peripherals) {
            peripherals.setListener(this);
        }
    }

    @Override
    public final boolean supportsFeatures(final List devices) {
        // Returns true only when both lists have the same size and every given device equals some
        // known device. Two empty lists return false because exists is never set.
        boolean exists = false;

        if (this.devices.size() == devices.size()) {
            for (final Object device : devices) {
                exists = false;

                for (final Object knownDevice : this.devices) {
                    if (knownDevice.equals(device)) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return exists;
    }

    @Override
    public final void unregisterGpioSignalCallback(final Peripherals.GpioSignalStatusCallback callback) {
        // Removal takes the same lock that registration uses.
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    @Override
    public final void registerGpioSignalCallback(final Peripherals.GpioSignalStatusCallback callback) {
        synchronized (callbacks) {
            // A callback is stored only once, yet each registration posts the three default signal
            // states to it on the main thread. Example: index 0 posts signalTypes[0] with
            // defaultLevels[0], so both GpioDefaults arrays must hold at least three entries.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        for (int result = 0; result < 3; result++) {
            handler.post(new GpioStatusCallbackTask(callback,
                    GpioDefaults.signalTypes[result], GpioDefaults.defaultLevels[result]));
        }
    }

    /* JNI設定：CANモジュール情報通知 */
    public native void nativeNotifyCANModuleInfo(final long handle, final long module_id,
                                                 final boolean detected, byte[] version,
                                                 final int size, final int[] information);

    /* JNI設定：GNSSモジュール情報通知 */
    public native void nativeNotifyGNSSModuleInfo(final long device_id, byte[] information,
                                                  final int size, final int active);

    /* JNI設定：close処理 */
    public native void nativeClose();
}
