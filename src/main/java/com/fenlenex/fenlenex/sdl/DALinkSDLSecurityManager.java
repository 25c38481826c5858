/*
 * Fills the SDL security hook with no behaviour: initialize and shutDown do nothing, and the
 * handshake, decrypt and encrypt methods each return null without reading or writing the given
 * arrays.
 */
package com.fenlenex.fenlenex.sdl;

import com.smartdevicelink.security.SdlSecurityBase;

/**
 * Today, this class is empty implementation.
 */
public class DALinkSDLSecurityManager extends SdlSecurityBase {
    @Override
    public void initialize() {
    }

    @Override
    public Integer runHandshake(byte[] inData, byte[] outData) {
        return null;
    }

    @Override
    public Integer decryptData(byte[] encryptedData, byte[] decryptedData) {
        return null;
    }

    @Override
    public Integer encryptData(byte[] dataToEncrypt, byte[] encryptedData) {
        return null;
    }

    @Override
    public void shutDown() {
    }
}
