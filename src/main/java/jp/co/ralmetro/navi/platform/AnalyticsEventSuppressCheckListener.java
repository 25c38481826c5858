/*
 * Copies a checkbox's state into the debug fragment's static analytics-suppress flag, marks the
 * settings as changed and saves them through the fragment's activity on every toggle.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

public final class AnalyticsEventSuppressCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final InternalPlatformDebugDiagFragment fragment;

    public AnalyticsEventSuppressCheckListener(final InternalPlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        InternalPlatformDebugDiagFragment.analyticsEventSuppress = isChecked;
        InternalPlatformDebugDiagFragment.settingsChanged = true;
        // Runs after both static fields are assigned, so a save that reads them sees the new
        // values.
        InternalPlatformDebugDiagFragment.saveSettings(fragment.activity);
    }
}
