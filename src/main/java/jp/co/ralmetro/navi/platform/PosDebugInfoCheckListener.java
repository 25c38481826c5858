/*
 * A switch listener that stores the checked state in InternalPlatformDebugDiagFragment's static
 * displayInfoPosDebugInfo, marks the settings as changed and saves them through the owner's
 * activity.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

public final class PosDebugInfoCheckListener
    implements CompoundButton.OnCheckedChangeListener {
  public final InternalPlatformDebugDiagFragment owner;

  public PosDebugInfoCheckListener(InternalPlatformDebugDiagFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public final void onCheckedChanged(CompoundButton switchButton, boolean checked) {
    InternalPlatformDebugDiagFragment.displayInfoPosDebugInfo = checked;
    InternalPlatformDebugDiagFragment.settingsChanged = true;
    InternalPlatformDebugDiagFragment.saveSettings(owner.activity);
  }
}
