/*
 * Single-result variant of the home category search detail. It stores the search query itself and
 * ignores any category id. After the parent builds the view, it turns EventManager pending
 * handling back on; MyHomeFragment turns it off.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import static jp.co.ralmetro.hmi.util.HmiLog.traceIn;
import static jp.co.ralmetro.hmi.util.HmiLog.traceOut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.ralmetro.hmi.event.EventManager;

/**
 * MyHomeカテゴリーの詳細
 */
public class MyHomeCategorySearchSingleResultFragment extends MyHomeSearchResultDetailDirectFragment {

    /** 画面遷移パラメータのカテゴリーIDキー */
    public static final Integer KEY_CATEGORY_ID = 10001;

    @NonNull
    @Override
    public String getFragmentName() {
        return "MyHomeCategorySearchSingleResultFragment";
    }

    /**
     * 下記以外は親クラスを参照
     */
    @Override
    public void setSearchQuery(@Nullable String query) {
        // Only the field is set; the parent's setSearchQuery is not called.
        this.searchQuery = query;
    }

    /** カテゴリーIDは使用しない */
    public void setCategoryId(@Nullable Long categoryId) {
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
        // Pending is enabled even when super returns null, because this call does not use the
        // view.
        EventManager.getInstance().setPendingEnabled(true);
        traceOut();
        return v;
    }

}
