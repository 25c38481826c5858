/*
 * Posted to the UI thread by PendingShowRunnable through runOnUiThreadSafe. It creates the
 * fragment's progress dialog with the pending title, message and listeners and shows it. It then
 * sets the state to WAITING_FOR_CLOSE and asks EventManager for the lock screen. If showing throws
 * IllegalStateException, the dialog reference is dropped and the state returns to NONE. On
 * success, a CloseDelayTask is scheduled on the fragment's timer one second later.
 */
package jp.co.ralmetro.hmi.fragment;

import java.util.Timer;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.HmiLog;

class ShowProgressRunnable implements Runnable {
    final PendingShowRunnable pending;

    ShowProgressRunnable(final PendingShowRunnable pending) {
        this.pending = pending;
    }

    @Override
    public void run() {
        // The listeners are stored on the fragment as well as set on the dialog.
        pending.fragment.progressCancelListener = pending.cancelListener;
        pending.fragment.progressDismissListener = pending.dismissListener;
        pending.fragment.progressDialog = ProgressDialogFragment.newInstance(
                pending.fragment,
                pending.title,
                pending.message
        );

        pending.fragment.progressDialog.setOnCancelListener(pending.cancelListener);
        pending.fragment.progressDialog.setOnDismissListener(pending.dismissListener);
        try {
            // show can throw IllegalStateException, for example once the fragment's state has been
            // saved. The catch below then drops the dialog and stops.
            pending.fragment.progressDialog.show(
                    pending.fragment.getChildFragmentManager(),
                    ProgressDialogFragment.TAG);
            // Set only after show succeeds, so CloseDelayTask's compareAndSet from
            // WAITING_FOR_CLOSE finds this state.
            pending.fragment.progressState.set(AbsFragment.ProgressState.WAITING_FOR_CLOSE);

            EventManager.getInstance().requestLockScreenByProgressDialog();

        } catch (IllegalStateException ignore) {
            HmiLog.logDebug(pending.fragment.getLogTag(), "IllegalStateException at showProgressDialog");
            pending.fragment.progressDialog = null;
            pending.fragment.progressState.set(AbsFragment.ProgressState.NONE);
            return;
        }

        // One Timer per fragment, created on first use and reused for later dialogs.
        if (pending.fragment.timeoutTimer == null) {
            pending.fragment.timeoutTimer = new Timer();
        }
        // These 1000 ms match the 1000 that CloseDelayTask subtracts from pendingStartTrigger.
        pending.fragment.timeoutTimer.schedule(new CloseDelayTask(this), 1000);
    }
}
