/*
 * Contract for putting one service button's content into a view and then attaching its click
 * handler, in that order.
 */
package jp.co.ralmetro.hmi.fragment.parts.generate;

import android.view.View;

import java.lang.ref.WeakReference;

public abstract class ServiceButtonBinder {

    /**
     * ボタンの表示内容を設定します。
     *
     * @param view ボタンを含むviewを受け取ります。
     */
    public abstract void bindView(View view);

    /**
     * 対象のviewへClickListenerを設定します。
     *
     * @param weakFragment フラグメントのインスタンス。
     */
    public abstract void bindClickListener(WeakReference weakFragment);

}
