/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.util;

import java.util.concurrent.atomic.AtomicInteger;

public class CorrelationIdGenerator {
    private static final AtomicInteger next = new AtomicInteger(65536);

    public static int generateId() {
        return next.getAndIncrement();
    }
}
