/*
 * Edits one favourite place. The builder puts name, address, phone and a 0-based icon position
 * into the argument Bundle. onCreateDialog fills two editable fields, an address label and a
 * six-column icon grid from those arguments. Typing is mirrored into editedName and editedPhone,
 * which survive re-creation through onSaveInstanceState and are written back into the fields on
 * the next onCreateDialog. Tapping an icon overwrites the stored position in the same Bundle. Save
 * and cancel dismiss the dialog and notify the parent fragment. Results are exposed through
 * getEditedName, getEditedPhone and getSelectedPlaceType, which read the live fields first and
 * fall back to the arguments.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.parts.BaseEditText;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.KeyboardUtils;

/**
 *  My Favorite POI edit dialog
 * <p>
 * \brief My Favorite POI edit dialog
 * </p><p>
 */
public class FavoriteRegisterDialog extends BaseDialogFragment {

    /**
     * The fully qualified class name, used as the log tag in this class.
     */
    public static final String TAG = "jp.co.ralmetro.hmi.fragment.parts.FavoriteRegisterDialog";

    /**
     * Holds the text typed into the name field, or null if nothing has been typed since the dialog
     * opened (editedPhone works the same way for the phone field). Only non-null values are saved
     * and restored. Save, cancel and back reset both to null.
     */
    private String editedName = null;
    private String editedPhone = null;

    /**
     * Twelve icon resource ids indexed by 0-based position; position i stands for place type i +
     * 1.
     */
    ArrayList iconList = new ArrayList();
    
    // アイコンをロードする
    private void loadIcons() {
        
        // The list is cleared first, so each onCreateDialog call leaves exactly twelve entries.
        iconList.clear();

            iconList.add(R.mipmap.nav_hmi_customize_icon_star_default);   // 重要度の詳細
            iconList.add(R.mipmap.nav_hmi_customize_icon_exclamation_default);   // 危険
            iconList.add(R.mipmap.nav_hmi_customize_icon_building_default);   // 建物A
            iconList.add(R.mipmap.nav_hmi_customize_icon_heart_default);   // ハート
            iconList.add(R.mipmap.nav_hmi_customize_icon_flag_default);   // フラッグ
            iconList.add(R.mipmap.nav_hmi_customize_icon_home_default);   // ホーム
            iconList.add(R.mipmap.nav_hmi_customize_icon_building_b_default);   // 建物B
            iconList.add(R.mipmap.nav_hmi_customize_icon_meal_default);   // ミール
            iconList.add(R.mipmap.nav_hmi_customize_icon_shopping_default);   // ショッピング
            iconList.add(R.mipmap.nav_hmi_customize_icon_leisure_default);   // レジャー
            iconList.add(R.mipmap.nav_hmi_customize_icon_sports_default);   // スポーツ
            iconList.add(R.mipmap.nav_hmi_customize_icon_family_default);   // ファミリー

    }

    public static class FavoriteRegisterDialogBuilder {
        private final Fragment fragment;
        private String name = new String("");
        private String address = new String("");
        private String phone = new String("");
        /**
         * Holds a 0-based position. If setPlaceType is never called it stays 0, the first icon,
         * which getSelectedPlaceType reports as type 1.
         */
        private int placeType;

        public FavoriteRegisterDialogBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public FavoriteRegisterDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public FavoriteRegisterDialogBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        public FavoriteRegisterDialogBuilder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        /**
         * Example: type 4 is stored as 3 and highlights the fourth icon in the grid.
         */
        public FavoriteRegisterDialogBuilder setPlaceType(int placeType) {
            // 1始まりのプレースタイプを0始まりの位置に変換する
            this.placeType = placeType -1;
            return this;
        }

        public FavoriteRegisterDialog show(String tag) {
            Bundle args = new Bundle();
            args.putString("FAVORITE_NAME", name);
            args.putString("FAVORITE_ADDRESS", address);
            args.putString("FAVORITE_PHONE_NUMBER", phone);
            // This key is shared with RegisterIconAdapter, which overwrites it with the tapped
            // position.
            args.putInt("FAVORITE_SELECTED_PLACE_TYPE", placeType);
            FavoriteRegisterDialog dialog = new FavoriteRegisterDialog();
            dialog.setArguments(args);
            dialog.show(this.fragment.getChildFragmentManager(), tag);
            return dialog;
        }
    }


    /**
     *  登録ダイアログのコールバック
     */
    public interface CallBack {

        /**
         * 登録ボタンクリックイベント
         *
         * @param dialog My Favorite POI Edit Dialog
         */
        void onRegisterButtonClick(FavoriteRegisterDialog dialog);

        /**
         * キャンセル クリックイベント
         *
         * @param dialog My Favorite POI Edit Dialog
         */
        void onCancelRegisterButtonClick(FavoriteRegisterDialog dialog);

    }

    /**
     * コールバック
     */
    private CallBack callBack = null;

    /**
     * EditText からフォーカスを外す
     */
    private void clearFocusEditText() {
        // Steps from the dialog to its window to the decor view, checking each for null. Both
        // fields are looked up in the decor view, and the keyboard is hidden only while a Context
        // is attached. This runs on grid scroll-state changes and on icon taps.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                View view = window.getDecorView();
                if (view != null) {
                    EditText editTextName = view.findViewById(R.id.edit_name_txt);
                    editTextName.clearFocus();
                    EditText editTextPhone = view.findViewById(R.id.edit_phone_txt);
                    editTextPhone.clearFocus();
                    Context context = getContext();
                    if (context != null) {
                        KeyboardUtils.hideKeyboard(context, view);
                    }
                } else {
                    // 処理なし、異常 getView() is null
                    HmiLog.logError(TAG, "getView() is null at clearFocusEditText");
                }
            }
        }
    }

    /**
     * Does the same as the cancel button: typed text is dropped, the dialog is dismissed, and the
     * parent is told through onCancelRegisterButtonClick if a callback was attached.
     */
    @Override
    protected void onBackKeyPressed() {
        // 保存していたデータをクリアする
        editedName = null;
        editedPhone = null;
        dismiss();
        if (callBack != null) {
            callBack.onCancelRegisterButtonClick(FavoriteRegisterDialog.this);
        }
    }

    /**
     * Reads the name field of the live dialog rather than editedName, so clearing editedName
     * before the save callback does not affect the result. It falls back to the name passed in
     * only when the dialog is not an AlertDialog or the field is not found, and returns an empty
     * string when there are no arguments.
     */
    public String getEditedName() {
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            TextView editedTxt = alertDialog.findViewById(R.id.edit_name_txt);
            if (editedTxt != null) {
                CharSequence cs = editedTxt.getText();
                String name = cs.toString();
                // Each replaceFirst removes one anchored run of horizontal whitespace (\h, which
                // includes tabs and full-width spaces): "  Home\t" becomes "Home\t" and then
                // "Home". Inner spaces stay.
                return name.replaceFirst("^[\\h]+", "").replaceFirst("[\\h]+$", "");
            }
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("FAVORITE_NAME");
        } else {
            return "";
        }
    }

    /**
     * Converts the stored 0-based position back to a type. Example: tapping the fifth icon stores
     * 4, and this returns 5. Without arguments it returns 1, the first type.
     */
    public int getSelectedPlaceType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 0始まりの位置を1始まりのプレースタイプに戻す
            return bundle.getInt("FAVORITE_SELECTED_PLACE_TYPE")+1;
        } else {
            return 1;
        }
    }

    /**
     * Uses the same lookup, trimming and fallback as getEditedName, applied to the phone field and
     * FAVORITE_PHONE_NUMBER.
     */
    public String getEditedPhone() {
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            TextView editedTxt = alertDialog.findViewById(R.id.edit_phone_txt);
            if (editedTxt != null) {
                CharSequence cs = editedTxt.getText();
                String phone = cs.toString();
                return phone.replaceFirst("^[\\h]+", "").replaceFirst("[\\h]+$", "");
            }
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("FAVORITE_PHONE_NUMBER");
        } else {
            return "";
        }
    }

    /**
     * 親フラグメントからコールバックを取得する
     *
     * @param context コンテキスト
     */
    @Override
    public void onAttach(@NonNull Context context) {
        HmiLog.traceIn();
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            // The cast throws ClassCastException if the parent does not implement CallBack. With
            // no parent, callBack stays null.
            callBack = (CallBack) parentFragment;
        } else {
            // 処理なし、異常
            HmiLog.logError(TAG, "parentFragment is null at onAttach");
        }
        HmiLog.traceOut();
    }

    /**
     * ダイアログを作成する
     *
     * @param savedInstanceState 待機状態データ
     * @return ダイアログ
     */
    @NonNull
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.nav_hmi_favorite_register_dialog, (ViewGroup) null);

        // ダイアログが他のビュー領域を占めるが、外部のクリックを捕捉しない
        setCancelable(false);

        // キャンセルボタンイベントを登録する
        View cancelButton = view.findViewById(R.id.favorite_button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 保存していたデータをクリアする
                editedName = null;
                editedPhone = null;
                dismiss();
                callBack.onCancelRegisterButtonClick(FavoriteRegisterDialog.this);
            }
        });

        View saveButton = view.findViewById(R.id.favorite_button_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Save resets the mirrored text as well. The parent gets the values through
                // getEditedName and getEditedPhone, which read the fields themselves rather than
                // these variables.
                editedName = null;
                editedPhone = null;
                dismiss();

                // 登録処理を実行する
                callBack.onRegisterButtonClick(FavoriteRegisterDialog.this);
            }
        });

        // 引数を取得する
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 登録ダイアログに表示するデータを設定する
            BaseEditText editedNameTxt = view.findViewById(R.id.edit_name_txt);
            // The fields are filled from the arguments before the TextWatchers are attached, so
            // this initial text does not set editedName or editedPhone.
            editedNameTxt.setText(bundle.getString("FAVORITE_NAME"));
            TextView addressTxt = view.findViewById(R.id.address_content);
            addressTxt.setText(bundle.getString("FAVORITE_ADDRESS"));
            BaseEditText editedPhoneTxt = view.findViewById(R.id.edit_phone_txt);
            editedPhoneTxt.setText(bundle.getString("FAVORITE_PHONE_NUMBER"));

            // アイコンリストをロードする
            loadIcons();
            RecyclerView recyclerView = view.findViewById(R.id.favorite_icon_recycler_view);
            // Any scroll state change, including the start of a drag, clears focus from both
            // fields and hides the keyboard.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // フォーカスを保持しない
                    clearFocusEditText();
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // Six columns over twelve icons gives two rows.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The initial highlight comes from the stored 0-based position, which earlier icon
            // taps may have overwritten.
            recyclerView.setAdapter(new RegisterIconAdapter(iconList, bundle.getInt("FAVORITE_SELECTED_PLACE_TYPE")));

            editedNameTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Updated on every change, so onSaveInstanceState always has the latest typed
                    // name.
                    editedName = s.toString();
                }
            });

            editedPhoneTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editedPhone = s.toString();
                }
            });

            // 状態を復元する
            if (savedInstanceState != null) {
                // A restored value replaces the field only when present; null means no edits were
                // made before re-creation.
                String restoreEditName = savedInstanceState.getString("SAVED_EDIT_NAME_TXT");
                if (restoreEditName != null) {
                    editedName = restoreEditName;
                }
                String restoreEditPhone = savedInstanceState.getString("SAVED_EDIT_PHONE_NUMBER_TXT");
                if (restoreEditPhone != null) {
                    editedPhone = restoreEditPhone;
                }
            }

            // 編集中の文字列を設定する
            if (editedName != null) {
                // This setText fires the watcher attached above, which assigns the same value back
                // to editedName.
                editedNameTxt.setText(editedName);
            }
            if (editedPhone != null) {
                editedPhoneTxt.setText(editedPhone);
            }
        }

        // The dialog is built on the activity; getEditedName and getEditedPhone check for this
        // AlertDialog type with instanceof.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
        dialogBuilder.setView(view);
        return dialogBuilder.create();
    }

    /**
     * 状態保存したデータを状態永続Bundleに保持する
     *
     * @param bundle 状態永続Bundle
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        // Only non-null values are written, matching the null checks on restore; super saves the
        // remaining fragment state.
        if (editedName != null) {
            bundle.putString("SAVED_EDIT_NAME_TXT", editedName);
        }
        if (editedPhone != null) {
            bundle.putString("SAVED_EDIT_PHONE_NUMBER_TXT", editedPhone);
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * ダイログを開く
     */
    @Override
    public void onStart() {
        HmiLog.traceIn();
        // adjustLandscapeSize runs after super.onStart, once DialogFragment has shown the dialog
        // and its window exists.
        super.onStart();

        //
        // レイアウトを適用
        //

        adjustLandscapeSize();

        HmiLog.traceOut();
    }

    /**
     * Shows every icon and marks one as activated. selectedPosition is 0-based and starts from the
     * Bundle value.
     */
    private class RegisterIconAdapter extends RecyclerView.Adapter {
        ArrayList icons;
        int selectedPosition;

        RegisterIconAdapter(ArrayList icons, int selectedPosition) {
            this.icons = icons;
            this.selectedPosition = selectedPosition;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = getContext();

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.nav_hmi_favorite_icon_item, parent, false);

            return new RegisterIconViewHolder(view);
        }

        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RegisterIconViewHolder) {
                RegisterIconViewHolder viewHolder = (RegisterIconViewHolder) holder;
                viewHolder.iconView.setImageResource((Integer) icons.get(position));
                // Set on every bind, true or false, so a recycled view never keeps an old
                // highlight.
                viewHolder.iconView.setActivated(position == selectedPosition);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position at click time rather than the bound position, since
                        // the listener can outlive a rebind. The value is stored 0-based, matching
                        // what the builder writes.
                        int id = holder.getAdapterPosition();
                        // Bundleに選択された位置を設定する
                        Bundle bundle = getArguments();
                        if (bundle != null) {
                            bundle.putInt("FAVORITE_SELECTED_PLACE_TYPE", id);
                        } else {
                            // ログを出す
                            HmiLog.logDebug(TAG, "bundle is null at onBindViewHolder");
                        }
                        selectedPosition = id;
                        // Rebinds every cell, so the previous selection is deactivated and the new
                        // one activated.
                        notifyDataSetChanged();
                        clearFocusEditText();
                    }
                });
            }
        }

        public int getItemCount() {
            return icons.size();
        }

    }

    /**
     * Holds the icon image of one grid cell; the click listener is set on the whole item view.
     */
    private static class RegisterIconViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        public RegisterIconViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.favorite_icon_img);
        }

    }

}
