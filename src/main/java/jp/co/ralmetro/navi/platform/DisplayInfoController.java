/*
 * Prepares a fragment's display info panel. It creates a MemInfoReporter for this controller and
 * links the shared BatteryState singleton back to it. When a fragment is given, it hides the
 * memory and battery text views found in the fragment's activity. Hiding the battery view also
 * unregisters the battery state's receiver from that activity.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.ralmetro.navi.R;

public final class DisplayInfoController {
    public BatteryState diagController = null;
    public final Fragment fragment;

    public DisplayInfoController(Fragment fragment) {
        this.fragment = fragment;
        // The reporter instance is not stored in any field of this controller.
        new MemInfoReporter(this);
        this.diagController = BatteryState.INSTANCE;
        // This back-reference lives on a singleton, so each controller that is built replaces the
        // one set before it.
        this.diagController.controller = this;
        // With a null fragment, only the reporter and the back-reference are set up.
        if (this.fragment != null) {
            fragment.getActivity();
            boolean backupFileDelete = InternalPlatformDebugDiagFragment.backupFileDelete;
            // findViewById returns null when the activity's layout lacks the view, so each view is
            // checked before it is used.
            TextView memory = (TextView) fragment.getActivity().findViewById(R.id.textView_displayinfo_memory);
            if (memory != null) {
                memory.setVisibility(View.GONE);
            }
            fragment.getActivity();
            fragment.getActivity();
            TextView battery = (TextView) fragment.getActivity().findViewById(R.id.textView_displayinfo_battery);
            if (battery != null) {
                battery.setVisibility(View.GONE);
                BatteryState state = this.diagController;
                Context context = fragment.getActivity();
                state.getClass();
                try {
                    // unregisterReceiver throws IllegalArgumentException if the receiver is not
                    // registered, so the exception is caught here.
                    context.unregisterReceiver(state.receiver);
                } catch (IllegalArgumentException e) {
                    // receiver was not registered
                }
            }
        }
    }
}
