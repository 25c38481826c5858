// Stand-in for the KARTE SDK (io.karte.android:core, not served): told whether an event was taken.
package io.karte.android.tracking;

public interface TrackCompletion {
    void onComplete(boolean success);
}
