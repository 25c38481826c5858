/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.security;

public abstract class SdlSecurityBase {
    public abstract void initialize();

    public abstract Integer runHandshake(byte[] inputData, byte[] outputData);

    public abstract Integer encryptData(byte[] inputData, byte[] outputData);

    public abstract Integer decryptData(byte[] inputData, byte[] outputData);

    public abstract void shutDown();
}
