/*
 * Dialog fragment that shows one checkbox per DiagLogItem and returns their checked states to the
 * parent fragment manager as a boolean array. Each checkbox starts from the default shared
 * preference named by the item's prefKey, and reads as checked when the key is absent. onClick
 * walks the container's children in order. The fragment does not write the preferences; it only
 * posts the array under REQUEST_KEY and RESULT_KEY.
 */
package jp.co.ralmetro.navi.platform;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import java.util.Objects;

import jp.co.ralmetro.navi.R;

public class GeniviLogoutKindDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.check_group_genivi_logoutkind, (ViewGroup)getView(), false);
        LinearLayout linearLayout = view.findViewById(R.id.genivi_logoutkind_group);
        for (DiagLogItem diagLogItem : DiagLogItem.values()) {
            CheckBox checkBox = new CheckBox(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The ordinal becomes the view ID, giving each checkbox a distinct ID within the
            // dialog.
            checkBox.setId(diagLogItem.ordinal());
            checkBox.setText(diagLogItem.label);
            // Absent keys read as true, so items with no stored value start checked.
            checkBox.setChecked(PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(diagLogItem.prefKey, true));
            // Margins are applied to every checkbox except the last.
            if (diagLogItem.ordinal() != (DiagLogItem.values().length - 1)) {
                layoutParams.setMargins(
                        getResources().getDimensionPixelSize(R.dimen.diag_margin_left),
                        getResources().getDimensionPixelSize(R.dimen.diag_margin_top),
                        getResources().getDimensionPixelSize(R.dimen.diag_margin_right),
                        getResources().getDimensionPixelSize(R.dimen.diag_margin_bottom)
                );
            }
            checkBox.setLayoutParams(layoutParams);
            linearLayout.addView(checkBox);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.diag_log_genivi_kind);
        builder.setView(view);
        builder.setPositiveButton(R.string.diag_log_button_ok, this);
        builder.setMessage(R.string.diag_dialog_message_logoutkind);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ViewGroup viewGroup = ((AlertDialog)dialog).findViewById(R.id.genivi_logoutkind_group);
            // The array is sized by the container's child count, not by
            // DiagLogItem.values().length.
            int childCount = Objects.requireNonNull((LinearLayout)viewGroup).getChildCount();
            boolean[] checkedList = new boolean[childCount];
            for (int i = 0; i < childCount; i++) {
                // Every child is cast to CheckBox, so the container must hold nothing else.
                checkedList[i] = ((CheckBox)viewGroup.getChildAt(i)).isChecked();
            }
            Bundle bundle = new Bundle();
            // States arrive in child order, which matches DiagLogItem order when the container
            // holds only these checkboxes. For example, three children that are checked, unchecked
            // and checked give [true, false, true].
            bundle.putBooleanArray(RESULT_KEY, checkedList);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, bundle);
        }
    }

    public static final String REQUEST_KEY = "REQUEST_KEY_GENIVI_LOGOUTKIND_DIALOG";
    public static final String RESULT_KEY = "BUNDLE_KEY_CHECKLIST";
}
