/*
 * Detail screen opened from the home category search list. It reuses the parent detail view and
 * also shows the spot type image, filled with the spot icon. The category id passed under
 * KEY_CATEGORY_ID is not kept: setCategoryId accepts it and stores nothing. KEY_CATEGORY_ID has
 * the same value as the keys in the list and single-result fragments.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import static jp.co.ralmetro.hmi.util.HmiLog.logError;
import static jp.co.ralmetro.hmi.util.HmiLog.traceIn;
import static jp.co.ralmetro.hmi.util.HmiLog.traceOut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.ralmetro.hmi.R;

/**
 * 自宅カテゴリー検索詳細画面
 */
public class MyHomeCategorySearchResultDetailFragment extends MyHomeSearchResultDetailFragment {

    /** 画面遷移パラメータのカテゴリーIDキー */
    public static final Integer KEY_CATEGORY_ID = 10001;

    /**
     * The tag is not the class name. It is the screen name that MyHomeCategorySearchResultFragment
     * passes when it opens this detail.
     */
    @NonNull
    @Override
    public String getFragmentName() {
        return "MyHomeCategorySearchResultDetailFragment";
    }


    //// コンテンツ

    /** 下記以外は親クラスを参照 */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        traceIn();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent builds no view there is nothing to decorate, so null is returned and the
        // image setup is skipped.
        if (null == v) {
            logError("MyHomeCategorySearchResultDetailFragment", "fragmentView is null at onCreateView");
            traceOut();
            return null;
        }
        // The image container is made visible, then its icon is set from getSpotIconResId, which
        // this class inherits.
        v.findViewById(R.id.spot_type_name_img).setVisibility(View.VISIBLE);
        //noinspection ConstantConditions
        ((ImageView) v.findViewById(R.id.spot_type_name_img_icon)).setImageResource(getSpotIconResId());
        traceOut();
        return v;
    }

    /** カテゴリーIDは使用しない */
    public void setCategoryId(@Nullable Long categoryId) {
    }

}
