/*
 * Timer task that runs on the Timer thread once the progress dialog has been shown. The
 * compare-and-set lets it act at most once per show: it either dismisses at once or posts
 * dismissRunnable on the owner's handler.
 */
package app.navi.fragment;

import java.util.TimerTask;

class DismissProgressTimerTask extends TimerTask {

    final ShowProgressDialogTask dialogTask;

    DismissProgressTimerTask(ShowProgressDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void run() {
        // In any other state, such as NONE after a failed show, the task does nothing.
        if (dialogTask.runnable.owner.progressState.compareAndSet(AbsNaviFragment.ProgressState.WAITING_FOR_CLOSE, AbsNaviFragment.ProgressState.READY_FOR_CLOSE)) {
            if (dialogTask.runnable.owner.dismissRequested.get()) {
                dialogTask.runnable.owner.dismissProgressDialog();
            } else if (dialogTask.runnable.owner.dismissTimeout > 0) {
                // Subtracts the 1000 ms the task already waited after the show, so the total time
                // from the show is dismissTimeout; for example, 3000 posts after 2000 ms.
                dialogTask.runnable.owner.handler.postDelayed(
                        dialogTask.runnable.owner.dismissRunnable,
                        dialogTask.runnable.owner.dismissTimeout - 1000
                );
            }
        }
    }
}
