// Stand-in for the KARTE SDK (io.karte.android:core, not served): the app's set-up and link hand-over
// calls. The stand-in has no KARTE service to talk to; it only notes that it was set up.
package io.karte.android;

import android.content.Context;
import android.content.Intent;

public final class KarteApp {
    private static Context context;

    private KarteApp() {
    }

    public static void setup(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean isSetup() {
        return context != null;
    }

    public static void onNewIntent(Intent intent) {
    }
}
