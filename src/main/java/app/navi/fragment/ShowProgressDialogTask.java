/*
 * Posted step that actually shows the progress dialog for a ShowProgressRunnable request. It
 * installs the request's listeners, shows the dialog through the owner's child fragment manager
 * and marks the owner WAITING_FOR_CLOSE. It then schedules a DismissProgressTimerTask one second
 * later on the owner's shared Timer.
 */
package app.navi.fragment;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import app.log.Logger;

import java.util.Timer;

class ShowProgressDialogTask implements Runnable {

    final ShowProgressRunnable runnable;

    ShowProgressDialogTask(ShowProgressRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        AbsNaviFragment.resetDismissListener(runnable.owner, null);
        runnable.owner.dismissListener = runnable.dismissListener;
        // A new dialog is created for each show, and it replaces the owner's previous reference.
        runnable.owner.progressDialog = ProgressDialogFragment.newInstance(runnable.owner, runnable.title, runnable.message);

        runnable.owner.progressDialog.setOnCancelListener(runnable.cancelListener);
        runnable.owner.progressDialog.setOnDismissListener(runnable.dismissListener);
        try {
            runnable.owner.progressDialog.show(runnable.owner.getChildFragmentManager(), ProgressDialogFragment.TAG);
            // The state changes only after show succeeds; the timer task's compare-and-set on
            // WAITING_FOR_CLOSE depends on this.
            runnable.owner.progressState.set(AbsNaviFragment.ProgressState.WAITING_FOR_CLOSE);
            NaviEventManager.getInstance().clearNaviState();
        } catch (IllegalStateException e) {
            Logger.debug(runnable.owner.getLogTag(), "IllegalStateException at showProgressDialog");
            runnable.owner.progressDialog = null;
            runnable.owner.progressState.set(AbsNaviFragment.ProgressState.NONE);
            return;
        }

        // The Timer is created lazily and reused by later shows on the same owner.
        if (runnable.owner.progressTimer == null) {
            runnable.owner.progressTimer = new Timer();
        }
        // DismissProgressTimerTask subtracts this 1000 ms offset from dismissTimeout when it posts
        // the dismiss.
        runnable.owner.progressTimer.schedule(new DismissProgressTimerTask(this), 1000);
    }
}
