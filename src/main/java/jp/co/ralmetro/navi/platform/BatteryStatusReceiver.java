/*
 * Keeps a battery level and a timestamp in the shared BatteryState, and hides the battery info
 * text view on the state's controller fragment at set moments. Each broadcast first resolves a
 * level, and uses the sticky ACTION_BATTERY_CHANGED intent when the extra is missing. The first
 * call while state.level is 0 only records a baseline. Later calls update the time, the level or
 * both, depending on the action.
 */
package jp.co.ralmetro.navi.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import jp.co.ralmetro.navi.R;

public final class BatteryStatusReceiver extends BroadcastReceiver {
    public final BatteryState state;

    public BatteryStatusReceiver(BatteryState state) {
        this.state = state;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // -1 marks a broadcast that carries no level extra.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        if (level < 0) {
            // A null receiver only returns the last sticky battery intent and registers nothing.
            // It may return null, which leaves level at -1.
            Intent sticky = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (sticky != null) {
                level = sticky.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            }
        }
        int time = (int)(System.currentTimeMillis() / 1000);
        // Level 0 means no baseline yet. For example, a first broadcast at 85 stores 85 and the
        // current time, hides the view and returns. A level of -1 is also stored here, so the next
        // call skips this branch.
        if (this.state.level == 0) {
            this.state.level = level;
            this.state.time = time;
            // requireActivity throws if the fragment is no longer attached.
            TextView view = this.state.controller.fragment.requireActivity().findViewById(R.id.textView_displayinfo_battery);
            if (view != null) {
                this.state.controller.fragment.getActivity();
                boolean backupDelete = InternalPlatformDebugDiagFragment.backupFileDelete;
                view.setVisibility(View.GONE);
            }
            return;
        }

        boolean backupDelete = InternalPlatformDebugDiagFragment.backupFileDelete;
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            TextView view = this.state.controller.fragment.requireActivity().findViewById(R.id.textView_displayinfo_battery);
            if (view != null) {
                this.state.controller.fragment.getActivity();
                view.setVisibility(View.GONE);
            }
            int previousTime = this.state.time;
            this.state.time = time;
        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            this.state.time = time;
            this.state.level = level;
        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            int level_prev = this.state.level;
            // Level changes leave the time alone, so the time keeps the last power connect,
            // disconnect or baseline moment.
            this.state.level = level;
        }
    }
}
