/*
 * Holds an event's name, label, enabled and visible flags and optional extras, which are set only
 * through the constructors.
 */
package app.log;

import android.os.Bundle;

/**
 * イベントパラメータ.
 * 
 */
public class EventParams {

    private String name;

    private String label;

    private boolean enabled;

    private boolean visible;

    private Bundle extras = null;

    public EventParams(String name, String label, boolean enabled, boolean visible) {
        this.name = name;
        this.label = label;
        this.enabled = enabled;
        this.visible = visible;
    }

    public EventParams(String name, String label, boolean enabled, boolean visible, Bundle extras) {
        this.name = name;
        this.label = label;
        this.enabled = enabled;
        this.visible = visible;
        // Copies the given extras into a new Bundle, so later changes to the caller's Bundle do
        // not reach this object. A null argument, like the four-argument constructor, leaves
        // getExtras returning null.
        if (extras != null) {
            this.extras = new Bundle();
            this.extras.putAll(extras);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public Bundle getExtras() {
        return extras;
    }

}
