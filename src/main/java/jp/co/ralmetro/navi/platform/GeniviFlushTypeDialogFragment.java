/*
 * Dialog fragment that lets the user pick one FlushType from a radio group and returns the choice
 * to the parent fragment manager as a fragment result. onCreateDialog builds one radio button per
 * FlushType, uses the constant's ordinal as the button's view ID, and checks the button that
 * matches the stored preference. onClick maps the checked ID back to the constant through
 * FlushType.values(). The result is posted under REQUEST_KEY, with the value stored under
 * RESULT_KEY.
 */
package jp.co.ralmetro.navi.platform;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import jp.co.ralmetro.navi.R;

public class GeniviFlushTypeDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.radio_group_genivi_flushtype, (ViewGroup)getView(), false);
        RadioGroup radioGroup = view.findViewById(R.id.genivi_flushtype_group);
        for (FlushType type : FlushType.values()) {
            RadioButton radioButton = new RadioButton(getContext());
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // The ordinal doubles as the view ID, so onClick can index FlushType.values() with
            // getCheckedRadioButtonId.
            radioButton.setId(type.ordinal());
            radioButton.setText(type.label);
            // Every button except the last gets the diag margins; the last keeps zero margins.
            if (type.ordinal() != (FlushType.values().length - 1)) {
                layoutParams.setMargins(
                        getResources().getDimensionPixelSize(R.dimen.diag_margin_left),
                        getResources().getDimensionPixelSize(R.dimen.diag_margin_top),
                        getResources().getDimensionPixelSize(R.dimen.diag_margin_right),
                        getResources().getDimensionPixelSize(R.dimen.diag_margin_bottom)
                );
            }
            radioButton.setLayoutParams(layoutParams);
            radioGroup.addView(radioButton);
            // The stored FlushType is a single value, so at most one button starts checked.
            radioButton.setChecked(DiagPreferences.getFlushType(getContext()) == type);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.diag_log_genivi_type);
        builder.setView(view);
        builder.setPositiveButton(R.string.diag_log_button_ok, this);
        builder.setMessage(R.string.diag_dialog_message_flushtype);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is wired to this listener in onCreateDialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Bundle bundle = new Bundle();
            // Precondition: a button is checked, because its ID is used directly as an index into
            // values().
            RadioGroup radioGroup = (RadioGroup)Objects.requireNonNull(getDialog()).findViewById(R.id.genivi_flushtype_group);
            bundle.putSerializable(
                    RESULT_KEY,
                    FlushType.values()[radioGroup.getCheckedRadioButtonId()]
            );
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, bundle);
        }
    }

    /**
     * Request key under which the result Bundle is delivered through the parent fragment manager.
     */
    public static final String REQUEST_KEY = "REQUEST_KEY_GENIVI_FLUSHTYPE_DIALOG";
    public static final String RESULT_KEY = "BUNDLE_KEY_FLUSHTYPE";
}
