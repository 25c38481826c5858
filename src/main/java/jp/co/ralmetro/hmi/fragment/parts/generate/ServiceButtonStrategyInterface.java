/*
 * Describes a service button: the drawable and string resources that binders show, and the action
 * run on click against a weakly referenced fragment.
 */
package jp.co.ralmetro.hmi.fragment.parts.generate;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public interface ServiceButtonStrategyInterface {
    /**
     * 画面表示のイメージリソースを返します。
     *
     * @return イメージリソース
     */
    int getImageResourceId();

    /**
     * 画面表示のテキストIDを返します。
     *
     * @return テキストID
     */
    int getTitleTextId();

    /**
     * setOnClickListenerにて設定する処理を作成します。
     */
    void setFunctionExecutedOnClick(WeakReference<Fragment> weakFragment);
}
