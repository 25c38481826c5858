// Stand-in for Xiaomi's GetApps install-referrer library (com.miui.referrer, not served).
package com.miui.referrer.api;

public class GetAppsReferrerDetails {
    /**
     * Nulls and zeros here; the library reports real referrer data.
     */
    public String getInstallReferrer() {
        return null;
    }

    public String getInstallVersion() {
        return null;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return 0;
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return 0;
    }
}
