/*
 * Shows a dialog for registering a favorite place that touching outside it cannot close: the user
 * edits a name and a phone number, sees an address, and picks one of twelve icons from a
 * six-column grid. FavoriteDialogBuilder packs the initial values into the arguments bundle and
 * shows the dialog on the host fragment's child fragment manager. That makes the host the parent
 * fragment that onAttach casts to FavoriteActionListener. Save and cancel both dismiss the dialog
 * and then call the listener, which reads the results through getName, getPhoneNumber and
 * getPlaceType. Text typed so far is mirrored into editedName and editedPhone so it survives
 * recreation through the saved instance state.
 */
package app.dialog;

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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.log.KeyboardUtil;
import app.log.Logger;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.parts.BaseEditText;

/**
 * おきにいりに登録するダイアログ。
 */
public class FavoriteRegisterDialog2 extends BaseDialogFragment {
    public static final String TAG = "r.f";

    // EditTextに入力された入力値
    private String editedName = null;
    /**
     * Both fields stay null until the user changes the text or saved state restores them. Null
     * means there is nothing to save or reapply. Save, cancel and back all reset them to null
     * before dismissing.
     */
    private String editedPhone = null;

    // おきにいりアイコンのリスト
    ArrayList iconList = new ArrayList<>();

    // おきにいり登録アクションインターフェース
    private FavoriteActionListener listener = null;


    /**
     * Clears focus from the name and phone fields and hides the soft keyboard. It is called when
     * the icon grid's scroll state changes and after an icon is tapped. Both views are looked up
     * from the window's decor view, and the method returns quietly when no dialog exists yet.
     */
    private void clearFocusEditText() {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window != null) {
            View view = window.getDecorView();
            if (view != null) {
                // フォーカス 削除
                ((EditText) view.findViewById(R.id.edit_name_txt)).clearFocus();
                ((EditText) view.findViewById(R.id.edit_phone_txt)).clearFocus();
                // キーボードを閉じる
                Context context = getContext();
                if (context != null) {
                    // KeyboardUtil receives the decor view; this step is skipped when the fragment
                    // is detached and has no context.
                    KeyboardUtil.hideKeyboard(context, view);
                }
            } else {
                Logger.error(TAG, "getView() is null at clearFocusEditText");
            }
        }
    }

    /**
     * Fills iconList with the twelve icon resource ids in grid order, and the list index is the
     * 0-based place type: index 0 (star) is type 1 and index 11 (family) is type 12. Clearing
     * first keeps repeated onCreateDialog calls from appending a second set.
     */
    private void populateIconList() {
        iconList.clear();
        iconList.add(R.mipmap.nav_hmi_customize_icon_star_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_exclamation_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_building_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_heart_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_flag_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_home_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_building_b_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_meal_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_shopping_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_leisure_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_sports_default_for_sdl);
        iconList.add(R.mipmap.nav_hmi_customize_icon_family_default_for_sdl);
    }

    // おきにいり登録 BackPress
    @Override
    protected void onBackKeyPressed() {
        // Drops pending edits so onSaveInstanceState has nothing to write, then closes before
        // telling the listener. This mirrors the cancel button but tolerates a missing listener.
        editedName = null;
        editedPhone = null;
        dismiss();
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    /**
     * Implemented by the parent fragment, which onAttach requires. Both callbacks run after
     * dismiss() and receive this dialog, so the caller can read getName, getPhoneNumber and
     * getPlaceType from it.
     */
    public interface FavoriteActionListener {
        void onSave(@NonNull FavoriteRegisterDialog2 favoriteRegisterDialog);
        void onCancel(@NonNull FavoriteRegisterDialog2 favoriteRegisterDialog);
    }

    public String getName() {
        Dialog dialog = getDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            TextView edit = ((androidx.appcompat.app.AlertDialog)dialog).findViewById(R.id.edit_name_txt);
            if (edit != null) {
                return edit.getText().toString().replaceFirst("^[\\h]+", "").replaceFirst("[\\h]+$", "");
            }
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString(FavoriteDialogBuilder.KeyValue.FAVORITE_NAME);
        }
        return "";
    }

    /**
     * Same lookup and trimming as getName, applied to the phone field and the
     * FAVORITE_PHONE_NUMBER argument.
     */
    public String getPhoneNumber() {
        Dialog dialog = getDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            TextView edit = ((androidx.appcompat.app.AlertDialog)dialog).findViewById(R.id.edit_phone_txt);
            if (edit != null) {
                return edit.getText().toString().replaceFirst("^[\\h]+", "").replaceFirst("[\\h]+$", "");
            }
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString(FavoriteDialogBuilder.KeyValue.FAVORITE_PHONE_NUMBER);
        }
        return "";
    }

    /**
     * The arguments hold a 0-based icon index, so one is added back. For example, setPlaceType(3)
     * stores 2, and tapping the icon at position 5 stores 5, making this return 6. A missing key
     * reads as 0 and gives 1, and no arguments also gives 1.
     */
    public int getPlaceType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getInt(FavoriteDialogBuilder.KeyValue.FAVORITE_SELECTED_PLACE_TYPE) + 1;
        }
        return 1;
    }

    /**
     * The parent fragment must implement FavoriteActionListener, or the cast throws
     * ClassCastException. The host given to FavoriteDialogBuilder becomes that parent because
     * show() uses its child fragment manager. With no parent, only an error is logged and the
     * listener stays null.
     */
    @Override
    public void onAttach(final Context context) {
        Logger.traceIn();
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            listener = ((FavoriteActionListener) fragment);
        } else {
            Logger.error(TAG, "parentFragment is null at onAttach");
        }
        Logger.traceOut();
    }

    /**
     * Builds the dialog view from the layout and the arguments, and the order of steps matters.
     * The fields get their argument text before the TextWatchers are attached, so the initial
     * values never reach editedName or editedPhone. Saved-state edits are restored next and only
     * then applied with setText, overwriting the argument text. Without arguments, the view is
     * shown unfilled and without an icon adapter.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(R.layout.nav_hmi_favorite_register_dialog_for_sdl, null);
        setCancelable(false);   // ＜おきにいり＞画面の背後をタッチしてもダイアログを閉じないようにする

        // キャンセルボタン イベント登録
        view.findViewById(R.id.favorite_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before dismiss keeps onSaveInstanceState from writing discarded edits.
                // The listener call relies on onAttach having set the listener from a parent
                // fragment.
                editedName = null;
                editedPhone = null;
                dismiss();
                listener.onCancel(FavoriteRegisterDialog2.this);
            }
        });

        // 保存ボタン イベント登録
        view.findViewById(R.id.favorite_button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save also clears the pending edits, because the listener reads the values
                // through getName and getPhoneNumber instead of these fields.
                editedName = null;
                editedPhone = null;
                dismiss();
                listener.onSave(FavoriteRegisterDialog2.this);
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // おきにいり名称 Text配置
            BaseEditText name = (BaseEditText) view.findViewById(R.id.edit_name_txt);
            // Set before the watcher below is added, so this initial value does not count as an
            // edit.
            name.setText(bundle.getString(FavoriteDialogBuilder.KeyValue.FAVORITE_NAME));

            // アドレス Text配置
            TextView address = view.findViewById(R.id.address_content);
            address.setText(bundle.getString(FavoriteDialogBuilder.KeyValue.FAVORITE_ADDRESS));

            // 電話番号 Text配置
            BaseEditText phone = (BaseEditText) view.findViewById(R.id.edit_phone_txt);
            phone.setText(bundle.getString(FavoriteDialogBuilder.KeyValue.FAVORITE_PHONE_NUMBER));

            // アイコンリストの生成
            populateIconList();

            // アイコン用RecyclerViewにAdapterを設定
            RecyclerView iconRecyclerView = view.findViewById(R.id.favorite_icon_recycler_view);

            // リサイクラスビューがスクロールした際の動作を設定
            iconRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                // Any change of scroll state, including the start of a drag, drops focus and hides
                // the keyboard.
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    clearFocusEditText();
                }
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            // Six columns, so the twelve icons form two rows of six.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            // The adapter set next gets the stored 0-based index as its initial selection.
            iconRecyclerView.setLayoutManager(layoutManager);

            // Adapter を設定
            iconRecyclerView.setAdapter(new IconAdapter(iconList, bundle.getInt(FavoriteDialogBuilder.KeyValue.FAVORITE_SELECTED_PLACE_TYPE)));

            // EditTextが更新されたら editedName に反映しておく
            name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // DO NOTHING
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // DO NOTHING
                }
                @Override
                public void afterTextChanged(Editable e) {
                    // Keeps the raw, untrimmed text; trimming happens only in getName.
                    editedName = e.toString();
                }
            });
            phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // DO NOTHING
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    //DO NOTHING
                }
                @Override
                public void afterTextChanged(Editable e) {
                    // Same for the phone field: the untrimmed text is kept and trimmed only in
                    // getPhoneNumber.
                    editedPhone = e.toString();
                }
            });

            // Saved values win over whatever these fields still hold in memory. A key that was not
            // saved leaves the field as it is, which can be a value kept from earlier in this
            // fragment instance.
            if (savedInstanceState != null) {
                // 編集中の名称が保存されていたら、それ読み込む
                String savedName = savedInstanceState.getString(KeyValue.SAVED_EDIT_NAME_TXT);
                if (savedName != null) {
                    editedName = savedName;
                }
                // 編集中の電話番号が保存されていたら、それ読み込む
                String savedPhone = savedInstanceState.getString(KeyValue.SAVED_EDIT_PHONE_NUMBER_TXT);
                if (savedPhone != null) {
                    editedPhone = savedPhone;
                }
            }
            //  おきにいり登録・編集画面に戻った時に、つけるデータ
            if (editedName != null) name.setText(editedName);
            // Both setText calls overwrite the argument text and fire the watchers again, which
            // store the same string.
            if (editedPhone != null) phone.setText(editedPhone);
        }

        // requireActivity throws if the fragment is not attached. The AlertDialog built here is
        // what getName and getPhoneNumber look for when finding the live fields.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        return builder.create();
    }

    /**
     * Writes only edits the user actually made. A null field leaves its key out, so onCreateDialog
     * keeps the argument text for it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (editedName != null) outState.putString(KeyValue.SAVED_EDIT_NAME_TXT, editedName);
        if (editedPhone != null) outState.putString(KeyValue.SAVED_EDIT_PHONE_NUMBER_TXT, editedPhone);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // adjustLandscapeWindow runs after super.onStart, once the dialog window has been shown.
        Logger.traceIn();
        super.onStart();
        adjustLandscapeWindow();
        Logger.traceOut();
    }

    /**
     * Keys for the saved-instance-state bundle, separate from the argument keys in
     * FavoriteDialogBuilder.KeyValue. Inside this class, the bare name KeyValue refers to this
     * one.
     */
    static class KeyValue {
        static final String SAVED_EDIT_NAME_TXT = "SAVED_EDIT_NAME_TXT";
        static final String SAVED_EDIT_PHONE_NUMBER_TXT = "SAVED_EDIT_PHONE_NUMBER_TXT";
    }

    // アイコンとおきにいり用viewのバインド
    private static class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;     // アイコンViewのフィールドを定義

        /**
         * Caches the ImageView once per recycled row, so binding only swaps its image and its
         * activated state.
         */
        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.favorite_icon_img);
        }
    }

    // 6列のRecyclerViewのアイコンのAdapter
    private class IconAdapter extends RecyclerView.Adapter {

        /**
         * Holds Integer resource ids, unboxed with an int cast when bound; it is the dialog's
         * iconList itself.
         */
        ArrayList icons;
        /**
         * 0-based index of the selected icon, matching the FAVORITE_SELECTED_PLACE_TYPE argument.
         */
        int selectedIndex;

        IconAdapter(ArrayList icons, int index) {
            this.icons = icons;
            selectedIndex = index;
        }

        @Override
        public int getItemCount() {
            return icons.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // onBindViewHolderで、Iconがクリックされた時に選択中のアイコンが更新されるように設定する
            if (holder instanceof IconViewHolder) {
                IconViewHolder holder2 = (IconViewHolder)holder;
                // ImageViewをセット
                holder2.iconView.setImageResource((int) icons.get(position));

                // Every rebind recomputes the activated state, so exactly one row is activated
                // when selectedIndex is in range.
                holder2.iconView.setActivated(position == selectedIndex);
                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the position at click time rather than the bound position captured
                        // by the closure, since rows are rebound after each selection.
                        int adapterPosition = holder.getAdapterPosition();

                        // 選択されたTypeを保存
                        Bundle bundle = getArguments();
                        if (bundle != null) {
                            // Writing into the arguments bundle lets getPlaceType return the new
                            // choice (position 4 gives 5). It also lets a recreated dialog start
                            // with this icon selected.
                            bundle.putInt(FavoriteDialogBuilder.KeyValue.FAVORITE_SELECTED_PLACE_TYPE, adapterPosition);
                        } else {
                            Logger.debug(TAG, "bundle is null at onBindViewHolder");
                        }
                        // 選択されたものを保存しつつ再描画
                        selectedIndex = adapterPosition;
                        // Rebinds every row so the previous icon loses its activated state and the
                        // new one gains it.
                        notifyDataSetChanged();

                        // アイコンが押されても フォーカス削除
                        clearFocusEditText();
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent,int viewType){
            // Inflated with attachToRoot false because RecyclerView adds the row view itself.
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.nav_hmi_favorite_icon_item_for_sdl, parent, false);
            return new FavoriteRegisterDialog2.IconViewHolder(view);
        }
    }

    /**
     * Collects the initial name, address, phone number and icon, then creates and shows the dialog
     * in one call. Unset strings go in as empty strings, and an unset place type goes in as index
     * 0, the first icon.
     */
    public static class FavoriteDialogBuilder {

        static class KeyValue {
            static final String FAVORITE_NAME = "FAVORITE_NAME";
            static final String FAVORITE_ADDRESS = "FAVORITE_ADDRESS";
            static final String FAVORITE_PHONE_NUMBER = "FAVORITE_PHONE_NUMBER";
            static final String FAVORITE_SELECTED_PLACE_TYPE = "FAVORITE_SELECTED_PLACE_TYPE";
        }

        private String name = "";
        private String address = "";
        private String phoneNumber = "";
        private int placeType;

        /**
         * Its child fragment manager hosts the dialog, which makes it the parent fragment that
         * onAttach expects to be a FavoriteActionListener.
         */
        private final Fragment host;

        public FavoriteDialogBuilder(@NonNull Fragment host) {
            this.host = host;
        }

        /**
         * 施設・ランドマークの住所を設定
         * @param address アドレス
         * @return ビルダー
         */
        public FavoriteDialogBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        /**
         * 施設・ランドマークの名称を設定
         * @param name 施設・ランドマークの名称
         * @return ビルダー
         */
        public FavoriteDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 電話番号を設定
         * @param phoneNumber 電話番号
         * @return ビルダー
         */
        public FavoriteDialogBuilder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * 選択状態にするアイコンの種類を設定
         * @param placeType アイコンの種類(1始まり)
         * @return ビルダー
         */

        public FavoriteDialogBuilder setPlaceType(int placeType) {
            // Converts the 1-based type to the adapter's 0-based index: 1 becomes 0 and 12 becomes
            // 11. getPlaceType adds the one back.
            this.placeType = placeType - 1;
            return this;
        }

        /**
         * "おきにいり登録"画面 を表示させる
         * @param tag 表示させたフラグメントのTag
         * @return <おきにいり登録>画面
         */
        public FavoriteRegisterDialog2 show(@NonNull String tag) {
            // DialogFragment の生成
            Bundle bundle = new Bundle();
            bundle.putString(KeyValue.FAVORITE_NAME, name);
            bundle.putString(KeyValue.FAVORITE_ADDRESS, address);
            bundle.putString(KeyValue.FAVORITE_PHONE_NUMBER, phoneNumber);
            // The stored index is both the adapter's initial selection and what getPlaceType reads
            // back.
            bundle.putInt(KeyValue.FAVORITE_SELECTED_PLACE_TYPE, placeType);

            FavoriteRegisterDialog2 frag = new FavoriteRegisterDialog2();
            frag.setArguments(bundle);
            // Shown through the host's child fragment manager, so the dialog's parent fragment is
            // the host; the fragment returned is already showing.
            frag.show(host.getChildFragmentManager(), tag);
            return frag;
        }
    }
}
