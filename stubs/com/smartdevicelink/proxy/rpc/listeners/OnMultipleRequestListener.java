/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy.rpc.listeners;

/** Told of each response, of how many requests remain, and when all are answered. */
public abstract class OnMultipleRequestListener extends OnRPCResponseListener {
    public abstract void onUpdate(int remainingRequests);

    public abstract void onFinished();
}
