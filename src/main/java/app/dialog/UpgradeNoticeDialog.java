/*
 * Shows a non-cancelable upgrade notice whose close button dismisses the dialog and then reports
 * onUpgradeClosed to the parent fragment. onAttach resolves the parent as the callback, and
 * onCreateDialog picks an inflater depending on SDL state.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.log.Logger;
import jp.co.ralmetro.hmi.R;

public class UpgradeNoticeDialog extends BaseDialogFragment {
    public static final String TAG  = "r.l";

    private Callback2 callback = null;

    /** 親Fragmentへのコールバックインターフェース */
    public interface Callback2 {
        void onUpgradeClosed(UpgradeNoticeDialog fragment);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Logger.traceIn();
        super.onAttach(context);

        Fragment tmpFragment = getParentFragment();
        if(tmpFragment != null) {
            // The parent must implement Callback2; any other parent makes this cast throw
            // ClassCastException.
            callback = (Callback2) tmpFragment;
        } else {
            Logger.error(TAG, "parentFragment is null at onAttach");
        }

        Logger.traceOut();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);

        View view = null;
        // Without SDL the activity's inflater is used, otherwise one from getContext; if the
        // activity is missing, view stays null and the builder gets no view.
        if (!isSdlEnabled()) {

            FragmentActivity activity= getActivity();
            if(activity != null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(R.layout.nav_hmi_on_screen_display_first_time_upgrade_dialog_for_sdl, null);
            }
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.nav_hmi_on_screen_display_first_time_upgrade_dialog_for_sdl, null);
        }

        final View.OnClickListener upgradeNoticeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before notifying, so the parent sees the dialog already closing.
                dismiss();
                if (callback != null) {
                    callback.onUpgradeClosed(UpgradeNoticeDialog.this);
                }
            }
        };

        if(view != null) {
            // 「閉じる」ボタンで閉じて親に通知する
            final View closeButton = view.findViewById(R.id.ons_dialog_close_btn);
            closeButton.setOnClickListener(upgradeNoticeClickListener);
        }

        FragmentActivity activity= requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(view);

        return builder.create();
    }

   @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();

        Logger.traceOut();
    }
}
