/*
 * Passes each toggle of the switch on to the owning fragment's setDebugSettingSwitch. It sends the
 * button's context, the location-play-setting key's resource id and the new checked state.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

import jp.co.ralmetro.navi.R;

/**
 * Stores the location-log playback debug switch.
 */
public final class LocationPlaySettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final PlatformDebugDiagFragment fragment;

    public LocationPlaySettingSwitchListener(PlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The context comes from the button, so the call works without asking the fragment for
        // one.
        fragment.setDebugSettingSwitch(buttonView.getContext(), R.string.key_debugsetting_location_play_setting, isChecked);
    }
}
