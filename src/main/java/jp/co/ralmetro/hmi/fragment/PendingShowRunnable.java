/*
 * Deferred request to show a fragment's progress dialog. When run, it acts only if no dialog
 * exists, the state is still WAITING_FOR_SHOW and no dismissal was requested. The actual showing
 * goes to a ShowProgressRunnable on the UI thread.
 */
package jp.co.ralmetro.hmi.fragment;

import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;

class PendingShowRunnable implements Runnable {
    /**
     * The fragment whose progress fields are read here and written by ShowProgressRunnable and
     * CloseDelayTask.
     */
    final AbsFragment fragment;
    final ProgressDialogFragment.OnCancelListener cancelListener;
    final ProgressDialogFragment.OnDismissListener dismissListener;
    final String title;
    final String message;

    PendingShowRunnable(
            final AbsFragment fragment,
            final ProgressDialogFragment.OnCancelListener cancelListener,
            final ProgressDialogFragment.OnDismissListener dismissListener,
            final String title,
            final String message) {
        this.fragment = fragment;
        this.cancelListener = cancelListener;
        this.dismissListener = dismissListener;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        //  既にダイアログが表示されている場合は、何もしない
        if (fragment.progressDialog == null) {
            if (AbsFragment.ProgressState.WAITING_FOR_SHOW == fragment.progressState.get()) {
                // A dismissal requested before showing cancels the show and resets the state to
                // NONE, so no dialog appears.
                if (fragment.progressDismissPending.get()) {
                    fragment.progressState.set(AbsFragment.ProgressState.NONE);

                } else {
                    fragment.runOnUiThreadSafe(new ShowProgressRunnable(this));
                }
            }
        }
    }
}
