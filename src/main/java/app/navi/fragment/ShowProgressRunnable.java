/*
 * Holds a progress-dialog request (owner fragment, listeners, title and message) and decides
 * whether the dialog should be shown. It returns early if a dialog already exists or the state is
 * not WAITING_FOR_SHOW. If a dismiss was already requested, it resets the state to NONE instead.
 * Otherwise it posts a ShowProgressDialogTask, which reads these fields.
 */
package app.navi.fragment;

import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;

class ShowProgressRunnable implements Runnable {

    /**
     * Fragment whose progressDialog, progressState and dismissRequested fields this request reads
     * and updates.
     */
    final AbsNaviFragment owner;
    final ProgressDialogFragment.CancelListener cancelListener;
    final ProgressDialogFragment.DismissListener dismissListener;
    final String title;
    final String message;

    ShowProgressRunnable(AbsNaviFragment owner, ProgressDialogFragment.CancelListener cancelListener, ProgressDialogFragment.DismissListener dismissListener, String title, String message) {
        this.owner = owner;
        this.cancelListener = cancelListener;
        this.dismissListener = dismissListener;
        this.title = title;
        this.message = message;
    }

    /**
     * プログレスダイアログの表示を行う。
     */
    @Override
    public void run() {
        if (owner.progressDialog != null) {
            return; // 既に表示済み
        }
        if (AbsNaviFragment.ProgressState.WAITING_FOR_SHOW != owner.progressState.get()) {
            return; // 表示要求がない
        }

        if (owner.dismissRequested.get()) {
            // 非表示要求がある場合は、表示をキャンセルする。
            owner.progressState.set(AbsNaviFragment.ProgressState.NONE);
            return;
        }

        // Showing happens in a second posted runnable, and ShowProgressDialogTask does not check
        // these conditions again before it shows the dialog.
        owner.postRunnable(new ShowProgressDialogTask(this));
    }
}
