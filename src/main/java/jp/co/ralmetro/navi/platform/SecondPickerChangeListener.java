/*
 * Second picker callback: every value change, whatever its old and new values, refreshes the
 * owning fragment's set button and clears its startTimeReset flag.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.NumberPicker;

public final class SecondPickerChangeListener implements NumberPicker.OnValueChangeListener {
    public final PlayStartPointFragment owner;

    public SecondPickerChangeListener(PlayStartPointFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        int zeroValue = PlayStartPointFragment.ZERO_VALUE;
        this.owner.updateSetButtonState();
        // Cleared only after updateSetButtonState runs, so that call sees the flag as it was
        // before this change.
        this.owner.startTimeReset = false;
    }
}
