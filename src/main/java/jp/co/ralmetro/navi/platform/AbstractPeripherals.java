/*
 * Base for Peripherals implementations: connection, listener, version and status methods stay
 * abstract, while feature checks and GPIO signal callbacks get defaults that a subclass overrides
 * only if it supports them.
 */
package jp.co.ralmetro.navi.platform;

import java.util.List;

public abstract class AbstractPeripherals implements Peripherals {

    @Override
    public abstract void setListener(IPeripheralListener listener);
    @Override
    public abstract void connect();
    @Override
    public abstract void disconnect();
    @Override
    public abstract void release();
    @Override
    public abstract int getVersion();
    @Override
    public abstract int getStatus();

    /**
     * Returns false for any feature list, empty or not.
     */
    @Override
    public boolean supportsFeatures(List<Integer> features) {
        // default implementation is Nothing is supported.
        return false;
    }

    /**
     * Both GPIO callback methods throw UnsupportedOperationException unless overridden, so callers
     * must be ready for the exception.
     */
    @Override
    public void registerGpioSignalCallback(GpioSignalStatusCallback callback) {
        // not supported by default.
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterGpioSignalCallback(GpioSignalStatusCallback callback) {
        // not supported by default.
        throw new UnsupportedOperationException();
    }
}
