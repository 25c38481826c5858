/*
 * Shows a non-cancelable notice dialog whose only action is a close button; pressing it dismisses
 * the dialog and then reports to the parent fragment through Callback. onAttach stores the parent
 * as the callback, and onCreateDialog inflates the layout and wires the button.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

public class OnsFirstTimeUpdateDialog extends BaseDialogFragment {

    public static final String TAG = OnsFirstTimeUpdateDialog.class.getName();
    private Callback callback = null;

    /**
     * Casts the parent without a type check, so a parent fragment that does not implement Callback
     * makes this throw ClassCastException. With no parent the callback stays null, and closing
     * only dismisses.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        HmiLog.traceIn();
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            callback = (Callback) fragment;
        } else {
            HmiLog.logError(TAG, "parentFragment is null at onAttach");
        }
        HmiLog.traceOut();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        this.setCancelable(false);

        // The view is inflated from the activity's inflater when isSdlEnabled is false and from
        // the fragment context otherwise. Without an activity the view stays null and no close
        // listener is attached.
        final View dialogView;
        if (!isSdlEnabled()) {
            Activity activity = getActivity();
            if (activity != null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                dialogView = inflater.inflate(R.layout.nav_hmi_on_screen_display_first_time_upgrade_dialog, null);
            } else {
                dialogView = null;
            }
        } else {
            dialogView = LayoutInflater.from(getContext()).inflate(R.layout.nav_hmi_on_screen_display_first_time_upgrade_dialog, null);

        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onClickCloseBtn(OnsFirstTimeUpdateDialog.this);
                }
            }
        };

        if (dialogView != null) {
            View dialogCloseBtn = dialogView.findViewById(R.id.ons_dialog_close_btn);
            dialogCloseBtn.setOnClickListener(listener);
        }

        AlertDialog.Builder dlg_builder = new AlertDialog.Builder(requireActivity());
        dlg_builder.setView(dialogView);

        return dlg_builder.create();
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        HmiLog.traceOut();
    }

    public interface Callback {
        void onClickCloseBtn(OnsFirstTimeUpdateDialog dialog);
    }
}
