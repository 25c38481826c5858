/*
 * Contract for a settings row with a title, left and right images that each come with an int tag,
 * and a click action that receives the pressed view.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 画面遷移系（画像付き）のストラテジー
 */
public interface SettingScreenChangeItemWithImageStrategyInterface {
    /**
     * ボタン上に表示する名称をリソースIDを介して取得
     * @return リソースID
     */
    int getTitleTextId();

    /**
     * クリックした時の処理
     * @param titleViewId 押下されたView
     */
    void setFunctionExecutedOnClick(View titleViewId);

    /**
     * 左側画像のタグを取得
     */
    int getLeftTag();
    Drawable getLeftImage();

    /**
     * 右側画像のタグを取得
     */
    int getRightTag();
    Drawable getRightImage();
}
