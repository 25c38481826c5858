/*
 * Timer task that ShowProgressRunnable schedules one second after showing the progress dialog. It
 * moves the fragment from WAITING_FOR_CLOSE to READY_FOR_CLOSE. It then either carries out a
 * dismissal requested in the meantime or arms the fragment's timeout task.
 */
package jp.co.ralmetro.hmi.fragment;

import java.util.TimerTask;

class CloseDelayTask extends TimerTask {

    final ShowProgressRunnable showRunnable;

    CloseDelayTask(final ShowProgressRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public void run() {
        //  表示から一定時間経過後、閉じられる状態へ遷移する
        if (showRunnable.pending.fragment.progressState.compareAndSet(
                AbsFragment.ProgressState.WAITING_FOR_CLOSE, AbsFragment.ProgressState.READY_FOR_CLOSE)) {

            // Reached only when the compareAndSet succeeded. If the state had already moved on,
            // nothing here runs.
            if (showRunnable.pending.fragment.progressDismissPending.get()) {
                AbsFragment.dismissProgressFromFragment(showRunnable.pending.fragment);

            } else if (showRunnable.pending.fragment.pendingStartTrigger > 0) {
                // The delay is pendingStartTrigger minus the same 1000 ms this task waited. For
                // example, 5000 gives 4000 ms. Zero or a negative value arms no timeout.
                showRunnable.pending.fragment.mainHandler.postDelayed(
                        showRunnable.pending.fragment.progressTimeoutTask,
                        showRunnable.pending.fragment.pendingStartTrigger - 1000);
            }
        }
    }
}
