/*
 * Callback contract for attaching and detaching devices, by object or by ServiceType, and for
 * reporting errors.
 */
package jp.co.ralmetro.navi.platform;

interface IPeripheralListener {
    void onError(ServiceType type, int killPeripheralTimeoutMillis, int attachedApiCount);

    void attachDevice(Object device);

    void detachDevice(Object device);

    void attachDevice(ServiceType type);

    void detachDevice(ServiceType type);
}
