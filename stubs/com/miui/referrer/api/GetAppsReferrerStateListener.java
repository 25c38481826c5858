// Stand-in for Xiaomi's GetApps install-referrer library (com.miui.referrer, not served), which the
// served AppsFlyer SDK links against. There is no GetApps store here.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
