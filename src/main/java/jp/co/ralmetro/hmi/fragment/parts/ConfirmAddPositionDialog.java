/*
 * Asks where to add a chosen position (as a via point or as the destination) or lets the user
 * cancel, and reports the choice to the parent fragment. Builder packs an optional title and three
 * button string ids into the arguments. onCreateDialog reads them back and shows the left and
 * right buttons only when exactly three ids are present; otherwise it shows just a bottom button
 * with fixed cancel text. On attach, a parent that implements Callback becomes the listener and is
 * handed the new instance. Each button dismisses the dialog before calling back.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

public class ConfirmAddPositionDialog extends BaseDialogFragment {

    /**
     * Tag string used in this class's log output.
     */
    public static final String TAG = "jp.co.ralmetro.hmi.fragment.parts.ConfirmAddPositionDialog";

    public interface Callback {
        /**
         * Called from onAttach with this instance each time the dialog attaches to a Callback
         * parent.
         */
        void onChangeInstance(ConfirmAddPositionDialog dialog);

        void onAddViaPointButtonClicked(ConfirmAddPositionDialog dialog);

        void onAddDestinationButtonClicked(ConfirmAddPositionDialog dialog);

        void onCancelButtonClicked(ConfirmAddPositionDialog dialog);
    }

    private Callback callback = null;

    @Override
    protected void onBackKeyPressed() {
        // ... バックボタン押下は、キャンセルボタン押下と同じ扱いにする
        Bundle args = getArguments();
        // Back counts as cancel only when a third button id is present, which holds once
        // setButtons has been called. A dialog built without buttons ignores back.
        if (args != null) {
            ArrayList<Integer> list = args.getIntegerArrayList("SET_BTN_LIST");
            if (list != null && list.size() > 2 && list.get(2) != null) {
                dismiss();
                if (callback != null) {
                    callback.onCancelButtonClicked(ConfirmAddPositionDialog.this);
                }
            }
        }
        //... 有効なボタンが無い場合は何も動作させない
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        Fragment fragment = getParentFragment();
        // If the parent is not a Callback, callback stays null, and the buttons only dismiss and
        // log.
        if (fragment instanceof Callback) {
            this.callback = (Callback) fragment;
            this.callback.onChangeInstance(this);
        } else {
            HmiLog.logDebug(TAG, "fragment is null at onAttach");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Android's own cancelling is off; closing is left to the buttons and onBackKeyPressed.
        setCancelable(false);

        // 引数取得
        ArrayList<Integer> list = new ArrayList<>();
        String title = null;
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("DIALOG_TITLE");
            list = args.getIntegerArrayList("SET_BTN_LIST");
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.nav_hmi_bev_shortcut_confirm_dialog, null);
        if (title != null) {
            TextView titleText = view.findViewById(R.id.bev_confirm_dialog_title);
            titleText.setText(title);
        }

        TextView leftBtn = view.findViewById(R.id.bev_confirm_dialog_left_btn);
        TextView rightBtn = view.findViewById(R.id.bev_confirm_dialog_right_btn);
        TextView bottomBtn = view.findViewById(R.id.bev_confirm_dialog_bottom_btn);

        // 経由地追加ボタンモード
        final boolean useViaButtons = 3 == list.size();

        // useViaButtons needs exactly three ids. One call to Builder.setButtons gives 3. No call
        // gives 0 and a second call gives 6; both hide the left and right buttons and show the
        // fixed cancel text.
        if (leftBtn != null) {
            // 経由地
            leftBtn.setVisibility(useViaButtons ? View.VISIBLE : View.GONE);
            // getText resolves the stored Integer as a string resource id. Index 0 is the left
            // button, 1 the right and 2 the bottom.
            leftBtn.setText(useViaButtons ? this.getText(list.get(0)) : "");
            leftBtn.setOnClickListener(v -> {
                // Each button dismisses before calling back, so the callback runs with the dialog
                // already closing.
                dismiss();
                if (callback != null) {
                    callback.onAddViaPointButtonClicked(ConfirmAddPositionDialog.this);
                } else {
                    HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickLeftBtn");
                }
            });
        } else {
            HmiLog.logError(TAG, "leftBtn is null at onCreateDialog");
        }

        if (rightBtn != null) {
            // 目的地
            rightBtn.setVisibility(useViaButtons ? View.VISIBLE : View.GONE);
            rightBtn.setText(useViaButtons ? this.getText(list.get(1)) : "");
            rightBtn.setOnClickListener(v -> {
                dismiss();
                if (callback != null) {
                    callback.onAddDestinationButtonClicked(ConfirmAddPositionDialog.this);
                } else {
                    HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickRightBtn");
                }
            });
        } else {
            HmiLog.logError(TAG, "rightBtn is null at onCreateDialog");
        }

        if (bottomBtn != null) {
            // キャンセル
            bottomBtn.setText(useViaButtons ? this.getText(list.get(2)) : "キャンセル");
            bottomBtn.setOnClickListener(v -> {
                dismiss();
                if (callback != null) {
                    callback.onCancelButtonClicked(ConfirmAddPositionDialog.this);
                } else {
                    HmiLog.logDebug(TAG, "mCallback is null at onCreateDialog#onClickBottomBtn");
                }
            });
        } else {
            HmiLog.logError(TAG, "bottomBtn is null at onCreateDialog");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        return builder.create();
    }

    public static class Builder {
        private String title;
        /**
         * Ids in left, right, bottom order. setButtons appends, so each call adds three more.
         */
        private ArrayList buttonIds = new ArrayList<Integer>();

        public Builder(Fragment fragment) {
        }

        /**
         * Only creates the dialog with its arguments; showing it and choosing a fragment manager
         * are left to the caller.
         */
        public ConfirmAddPositionDialog build() {
            Bundle args = new Bundle();
            if (title != null) {
                args.putString("DIALOG_TITLE", title);
            }
            // Always written, even when empty, so onCreateDialog reads a list from these
            // arguments.
            args.putIntegerArrayList("SET_BTN_LIST", buttonIds);

            ConfirmAddPositionDialog dialog = new ConfirmAddPositionDialog();
            dialog.setArguments(args);
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setButtons(Integer leftStringId, Integer rightStringId, Integer bottomStringId) {
            buttonIds.add(leftStringId);
            buttonIds.add(rightStringId);
            buttonIds.add(bottomStringId);
            return this;
        }
    }
}
