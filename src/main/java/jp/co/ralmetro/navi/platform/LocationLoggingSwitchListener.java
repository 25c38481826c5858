/*
 * Passes each toggle of the switch on to the owning fragment's setDebugSettingSwitch. It sends the
 * button's context, the location-logging key's resource id and the new checked state.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

import jp.co.ralmetro.navi.R;

/**
 * Stores the location-logging debug switch.
 */
public final class LocationLoggingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final PlatformDebugDiagFragment fragment;

    public LocationLoggingSwitchListener(PlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the key resource id sets this listener apart from the playback listener. Both call
        // the same fragment method.
        fragment.setDebugSettingSwitch(buttonView.getContext(), R.string.key_debugsetting_location_logging, isChecked);
    }
}
