// Stand-in for the KARTE SDK (io.karte.android:core, not served): view events are kept in memory
// (there is no KARTE server); an event is taken once the SDK has been set up.
package io.karte.android.tracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.karte.android.KarteApp;

public final class Tracker {
    /** The view events taken, each as its name, title and values. */
    public static final List<Map<String, Object>> VIEWS = Collections.synchronizedList(new ArrayList<>());

    private Tracker() {
    }

    public static void view(String viewName, String title, Map<String, ?> values, TrackCompletion completion) {
        boolean taken = KarteApp.isSetup();
        if (taken) {
            Map<String, Object> event = new HashMap<>();
            event.put("view_name", viewName);
            event.put("title", title);
            event.put("values", values);
            VIEWS.add(event);
        }
        if (completion != null) {
            completion.onComplete(taken);
        }
    }
}
