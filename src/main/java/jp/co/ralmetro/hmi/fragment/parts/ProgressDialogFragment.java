/*
 * Shows a non-cancelable progress dialog with an optional message and an optional button, built
 * from the arguments that newInstance stores. Dismissal has to go through the fragment lifecycle:
 * dismissDialog succeeds only while the fragment is added and resumed, and otherwise records the
 * failure for the caller to retry. onPause dismisses the dialog and records that it did, so a
 * later dismissDialog only reports completion. A show that throws IllegalStateException is caught
 * and marks a retry as needed. The parent fragment, when it implements Callback, receives the
 * instance on attach and hears about closes made with the button.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

public class ProgressDialogFragment extends BaseDialogFragment {
    public static final String TAG = ProgressDialogFragment.class.getName();

    private Callback callback = null;
    private OnCancelListener cancelListener = null;
    /**
     * Set when dismissDialog is refused because the fragment is not added or not resumed; read by
     * isDismissFailed and isDismissRetryNeeded.
     */
    private boolean dismissFailed = false;
    /**
     * Set when show throws IllegalStateException; read by isRetryNeeded and isRetryShowNeeded.
     */
    private boolean retryNeeded = false;
    /**
     * Set in onPause after the dialog has been dismissed, and cleared after a successful show.
     */
    private boolean dismissedWhilePaused = false;
    private OnResumeListener resumeListener = null;
    private OnDismissListener dismissListener = null;

    /**
     * Returns true when the dialog is gone or was already dismissed by onPause, and false when the
     * dismissal has to be retried later. The dismiss listener is notified only on a true result.
     */
    public boolean dismissDialog() {
        if (dismissedWhilePaused) {
            HmiLog.logDebug(TAG, "already dismissed while onPause at dismissDialog");
            if (dismissListener != null) {
                dismissListener.onProgressDialogDismissFinished();
            }
            return true;
        }

        // Calling dismiss outside these states is refused, so the failure is recorded for
        // isDismissRetryNeeded rather than acted on.
        if ((isAdded() == false) || (isResumed() == false)) {
            dismissFailed = true;

            HmiLog.logDebug(TAG, "not added or resumed at dismiss");
            return false;
        }

        super.dismiss();

        if (dismissListener != null) {
            dismissListener.onProgressDialogDismissFinished();
        }

        return true;
    }

    public boolean isDismissFailed() {
        HmiLog.logDebug(TAG, "isDismissFailed:" + Boolean.toString(dismissFailed));
        return dismissFailed;
    }

    public boolean isRetryNeeded() {
        HmiLog.logDebug(TAG, "needShowRetry:" + Boolean.toString(retryNeeded));
        return retryNeeded;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        HmiLog.traceIn();
        super.onAttach(context);

        // The parent fragment is used only when it implements Callback, so the parent can keep a
        // reference to whichever instance is attached.
        Fragment parentFragment = getParentFragment();

        if (parentFragment instanceof Callback) {
            callback = (Callback)parentFragment;
            callback.onChangeInstance(this);

        } else {
            HmiLog.logDebug(TAG, "fragment is null at onAttach");
        }

        HmiLog.traceOut();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside touches do not close the dialog; only the button, dismissDialog
        // or onPause do.
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        @SuppressLint("InflateParams")
        View dialogView = View.inflate(getContext(), R.layout.nav_hmi_progress_dialog, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String message = null;
            // newInstance stores only non-empty strings, so a missing key means the text view is
            // hidden. Example: newInstance(p, "Loading", null) shows the message and hides the
            // button.
            if (bundle.containsKey("message")) {
                message = bundle.getString("message");
            }
            if (message != null) {
                TextView textView = dialogView.findViewById(R.id.message_txt);
                textView.setText(message);
            } else {
                dialogView.findViewById(R.id.message_txt).setVisibility(View.GONE);
            }
            String buttonCaption = null;
            if (bundle.containsKey("buttonCaption")) {
                buttonCaption = bundle.getString("buttonCaption");
            }
            if (buttonCaption != null) {
                TextView textView = dialogView.findViewById(R.id.ons_dialog_ok_btn_txt);
                textView.setText(buttonCaption);
            } else {
                dialogView.findViewById(R.id.ons_dialog_ok_btn).setVisibility(View.GONE);
            }
        } else {
            HmiLog.logDebug(TAG, "bundle is null at onCreateDialog");
        }

        dialogView.findViewById(R.id.ons_dialog_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The cancel listener runs first, then the parent callback, and the dialog
                        // is dismissed last.
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }

                        if (callback != null) {
                            callback.onDialogCloseByCancelNotify();
                        }

                        dismiss();
                    }
                }
        );

        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();
        super.onPause();

        // Dismisses on every pause, so the dialog does not outlive a paused screen; dismissDialog
        // then sees the flag and only reports completion.
        dismiss();
        dismissedWhilePaused = true;

        HmiLog.traceOut();
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();

        if (resumeListener != null) {
            resumeListener.onResume();
        }

        HmiLog.traceOut();
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {

            // Sized here because the dialog's window is available once onStart has run through
            // super.
            int dialogWidth = getResources().getDimensionPixelSize(R.dimen.nav_hmi_progress_dialog_width);
            int dialogHeight = getResources().getDimensionPixelSize(R.dimen.nav_hmi_progress_dialog_height);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.nav_hmi_radius_progress_dialog_background);
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);

            } else {
                HmiLog.logError(TAG, "getWindow() is null");
            }

        } else {
            HmiLog.logError(TAG, "getDialog() is null");
        }

        HmiLog.traceOut();
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            Dialog dialog = getDialog();
            // A dialog that is already showing, or a fragment that is already added, is not shown
            // a second time.
            if (((dialog != null) && dialog.isShowing()) || isAdded()) {
                return;
            }
            // The fragment transaction commit throws IllegalStateException after the host's state
            // has been saved; that case is caught below.
            super.show(manager, tag);
            dismissedWhilePaused = false;

        } catch (IllegalStateException e) {
            // 表示に失敗した場合はリトライが必要であることを記録する
            HmiLog.logDebug(TAG, "IllegalStateException at showProgressDialog instance:" + this);
            retryNeeded = true;
        }

    }

    public static ProgressDialogFragment newInstance(
            Fragment parentFragment, String message, String buttonCaption) {
        Bundle bundle = new Bundle();

        // Null and empty strings are both left out of the bundle, which onCreateDialog treats as
        // "hide this view".
        if ((message != null) && !message.isEmpty()) {
            bundle.putString("message", message);
        }
        if ((buttonCaption != null) && !buttonCaption.isEmpty()) {
            bundle.putString("buttonCaption", buttonCaption);
        }

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(bundle);

        return fragment;

    }

    public void setOnCancelListener(OnCancelListener listener) {
        HmiLog.logDebug(TAG, "setOnCancelListener listener:" + listener);
        cancelListener = listener;
    }

    public void setOnResumeListener(OnResumeListener listener) {
        HmiLog.logDebug(TAG, "setOnResumeListener listener:" + listener);
        resumeListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        HmiLog.logDebug(TAG, "setOnDismissListener listener:" + listener);
        dismissListener = listener;

    }
    public interface Callback {
        void onChangeInstance(ProgressDialogFragment dialogFragment);
        void onDialogCloseByCancelNotify();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnResumeListener {
        void onResume();
    }

    public interface OnDismissListener {
        void onProgressDialogDismissByTimeout();
        void onProgressDialogDismissFinished();
    }

    /**
     * Alias for isRetryNeeded, including its debug log.
     */
    public boolean isRetryShowNeeded() {
        return isRetryNeeded();
    }

    /**
     * Alias for isDismissFailed, including its debug log.
     */
    public boolean isDismissRetryNeeded() {
        return isDismissFailed();
    }
}
