/*
 * Shows a grid dialog of twelve place-type icons and lets the user pick one type. The builder puts
 * the list of enabled place types into the arguments. onCreateDialog then loads two parallel icon
 * lists, default and disabled. buildIconList picks, for each 1-based place type, the default icon
 * if that type is in the list and the disabled icon if it is not. Only default-icon cells get a
 * click listener: it writes the chosen 1-based type back into the same argument Bundle, where
 * getPlaceTypeSelected reads it, and then calls the parent fragment's callback. The clear button
 * dismisses the dialog and calls onClearFilterButtonClick without storing a selection.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

public class FavoriteFilterDialog extends BaseDialogFragment {

    /**
     * 初期状態のアイコン
     */
    ArrayList defaultIcons = new ArrayList();

    /**
     * 非活動状態のアイコン
     */
    ArrayList disabledIcons = new ArrayList();

    // 非活性アイコンをロードする
    private void loadDisabledIcons() {

        // The list is cleared first, so each onCreateDialog call leaves exactly twelve entries
        // instead of appending a second set.
        disabledIcons.clear();

        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_star_disabled);   // 重要度の詳細
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_exclamation_disabled);   // 危険
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_building_disabled);   // 建物A
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_heart_disabled);   // ハート
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_flag_disabled);   // フラッグ
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_home_disabled);   // ホーム
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_building_b_disabled);   // 建物B
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_meal_disabled);   // ミール
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_shopping_disabled);   // ショッピング
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_leisure_disabled);   // レジャー
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_sports_disabled);   // スポーツ
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_family_disabled);   // ファミリー

    }

    // アクティブアイコンをロードする
    private void loadDefaultIcons() {

        defaultIcons.clear();

        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_star_default);   // 重要度の詳細
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_exclamation_default);   // 危険
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_building_default);   // 建物A
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_heart_default);   // ハート
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_flag_default);   // フラッグ
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_home_default);   // ホーム
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_building_b_default);   // 建物B
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_meal_default);   // ミール
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_shopping_default);   // ショッピング
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_leisure_default);   // レジャー
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_sports_default);   // スポーツ
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_family_default);   // ファミリー

    }

    /**
     * Binds one grid cell per entry of defaultIcons. The list passed as uniquePlaceTypes is the
     * output of buildIconList, which holds icon resource ids rather than place type numbers; that
     * is why onBindViewHolder tests it against defaultIcons.
     */
    private class FavoriteIconAdapter extends RecyclerView.Adapter {
        ArrayList defaultIcons;
        ArrayList disabledIcons;
        ArrayList uniquePlaceTypes;

        FavoriteIconAdapter(ArrayList defaultIcons, ArrayList disabledIcons, ArrayList uniquePlaceTypes) {
            this.defaultIcons = defaultIcons;
            this.disabledIcons = disabledIcons;
            this.uniquePlaceTypes = uniquePlaceTypes;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = getContext();

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.nav_hmi_filter_favorite_icon_dialog_item, parent, false);

            return new FavoriteIconViewHolder(view);
        }

        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FavoriteIconViewHolder) {
                // A cell is active when the icon that buildIconList chose for its position is one
                // of the default icons. Example: with types [1, 3], position 2 holds the default
                // building icon, so that cell shows it and becomes clickable.
                FavoriteIconViewHolder viewHolder = (FavoriteIconViewHolder) holder;

                // アクティブなアイコンを表示する
                if (defaultIcons.contains(uniquePlaceTypes.get(position))){
                    viewHolder.iconView.setImageResource((Integer) defaultIcons.get(position));
                    viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adapter positions start at 0 and place types at 1, so the stored
                            // value is position + 1; the third cell stores 3. Storing it in the
                            // arguments Bundle lets getPlaceTypeSelected return it after the
                            // dialog is dismissed.
                            int id = holder.getAdapterPosition();
                            Bundle bundle = getArguments();
                            if (bundle != null) {
                                bundle.putInt("FAVORITE_PLACE_TYPE_SELECTED", id + 1);
                            }

                            dismiss();
                            // The callback runs after dismiss. callBack was taken from the parent
                            // fragment in onAttach.
                            callBack.onItemFilterClick(FavoriteFilterDialog.this);

                        }
                    });

                    // 非活性のアイコンを表示する
                } else {
                    // The click listener is cleared here because a recycled holder may have been
                    // bound as an active cell before.
                    viewHolder.iconView.setImageResource((Integer) disabledIcons.get(position));
                    viewHolder.itemContainer.setBackgroundColor(Color.TRANSPARENT);
                    viewHolder.itemContainer.setOnClickListener(null);
                    viewHolder.iconView.setClickable(false);
                }

            }

        }

        /**
         * This is twelve once loadDefaultIcons has run. The cell count follows defaultIcons, not
         * the list of enabled place types.
         */
        public int getItemCount() {
            return defaultIcons.size();
        }
    }

    /**
     * Holds the clickable container and the icon image of one grid cell.
     */
    private static class FavoriteIconViewHolder extends RecyclerView.ViewHolder {
        View itemContainer;
        ImageView iconView;

        public FavoriteIconViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.favorite_icon_img);
            itemContainer = itemView.findViewById(R.id.favorite_item_view);
        }

    }

    /**
     * Collects the enabled place types and shows the dialog through the given fragment's child
     * fragment manager. That fragment becomes getParentFragment() for the dialog, so it must
     * implement CallBack.
     */
    public static class FavoriteFilterDialogBuilder {
        ArrayList uniquePlaceTypes = new ArrayList();
        private final Fragment fragment;

        public FavoriteFilterDialogBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public FavoriteFilterDialogBuilder setUniquePlaceTypes(ArrayList uniquePlaceType) {
            this.uniquePlaceTypes = uniquePlaceType;
            return this;
        }

        public FavoriteFilterDialog show(String tag) {
            Bundle args = new Bundle();
            // Without setUniquePlaceTypes this stores an empty list. buildIconList then finds no
            // match, and all twelve icons are shown disabled.
            args.putIntegerArrayList("FAVORITE_UNIQUE_PLACE_TYPE_LIST", uniquePlaceTypes);
            FavoriteFilterDialog dialog = new FavoriteFilterDialog();
            dialog.setArguments(args);
            dialog.show(this.fragment.getChildFragmentManager(), tag);
            return dialog;
        }

    }

    /**
     * Implemented by the parent fragment. Both methods are called after the dialog has already
     * been dismissed.
     */
    public interface CallBack {

        /**
         * アイテムフィルタクリックイベント
         *
         * @param dialog 当ダイログ
         */

        void onItemFilterClick(FavoriteFilterDialog dialog);

        /**
         * フィルタクリアボタンクリックイベント
         *
         * @param dialog 当ダイログ
         */
        void onClearFilterButtonClick(FavoriteFilterDialog dialog);
    }

    /**
     * コールバック
     */
    private CallBack callBack = null;

    @Override
    protected void onBackKeyPressed() {
        dismiss();
    }

    /**
     * Returns the 1-based type written by a cell click. It returns 0 when no cell has been
     * clicked, since Bundle.getInt gives 0 for a missing key, and also 0 when there are no
     * arguments.
     */
    public int getPlaceTypeSelected() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getInt("FAVORITE_PLACE_TYPE_SELECTED");
        } else {
            return 0;
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        HmiLog.traceIn();
        super.onAttach(context);
        // The parent is cast to CallBack, so a parent that does not implement it throws
        // ClassCastException here. Without a parent, callBack stays null.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            callBack = (CallBack) parentFragment;
        } else {
            // 処理なし、異常
            HmiLog.logError("BaseDialogFragment", "parentFragment is null at onAttach");
        }
        HmiLog.traceOut();
    }

    @NonNull
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.nav_hmi_filter_favorite_icon_dialog, (ViewGroup) null);

        // ダイアログが他のビュー領域を占めるが、外部のクリックを捕捉しない
        setCancelable(false);

        // キャンセルボタンイベントを登録する
        View cancelButton = view.findViewById(R.id.ons_dialog_left_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel only closes the dialog; no callback is made.
                dismiss();
            }
        });

        // フィルタクリアボタンイベントを登録する
        View clearFilterButton = view.findViewById(R.id.ons_dialog_right_btn);
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
                callBack.onClearFilterButtonClick(FavoriteFilterDialog.this);
            }
        });

        // 引数を取得する
        Bundle bundle = getArguments();
        // Without arguments no icon lists are loaded and no adapter is set, so the grid stays
        // empty.
        if (bundle != null) {
            // アイコンリストをロードする
            loadDefaultIcons();
            loadDisabledIcons();

            ArrayList uniquePlaceTypes = bundle.getIntegerArrayList("FAVORITE_UNIQUE_PLACE_TYPE_LIST");
            RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.favorite_icon_recycler_view);
            // Four columns over twelve icons gives three rows.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The icon lists must be loaded before buildIconList runs. It walks defaultIcons by
            // size, so an empty list would produce no cells.
            recyclerView.setAdapter(new FavoriteIconAdapter(defaultIcons, disabledIcons, buildIconList(uniquePlaceTypes)));

        }


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
        dialogBuilder.setView(view);
        return dialogBuilder.create();
    }

    /**
     * レイアウトを適用
     */
    @Override
    public void onStart() {
        HmiLog.traceIn();
        // adjustLandscapeSize runs after super.onStart, by which point DialogFragment has shown
        // the dialog and its window exists.
        super.onStart();

        //
        // レイアウトを適用
        //
        adjustLandscapeSize();

        HmiLog.traceOut();
    }

    /**
     * Walks positions 0 to size-1 of defaultIcons and maps each one to place type position + 1. If
     * rawUniquePlaceTypes contains that type, the default icon is taken; otherwise the disabled
     * one. Example: types [1, 3] give the star default, the exclamation disabled and the building
     * default, then disabled icons for the remaining nine. contains compares the boxed int by
     * equals, so the list must hold Integer values.
     */
    private ArrayList buildIconList(ArrayList rawUniquePlaceTypes) {
        ArrayList newList = new ArrayList();

        int position = 0;
        // プレースタイプは1始まりなので、位置に1を足して比較する
        while(defaultIcons.size() > position) {
            int placeType = position + 1;
            if(rawUniquePlaceTypes.contains(placeType)){
                newList.add(defaultIcons.get(position));
            } else {
                newList.add(disabledIcons.get(position));
            }
            position++;
        }
        return newList;
    }

}
