package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
* 画面遷移系のストラテジー
*/
public interface SettingScreenChangeItemStrategyInterface {

    /**
     * ボタン上に表示するタイトル名をリソースIDを介して取得
     * @return タイトル文字列のリソースID
     */
    int getTitleTextId();

    /**
     * ボタン上に表示する補足文言をリソースIDを介して取得
     * @return 補足文字列のリソースID
     */

    int getDetailTextId();

    /**
     * 遷移先のフラグメントの識別子を取得
     * @return フラグメントのタグ
     */
    String getTargetFragmentTag();

    /**
     * 遷移先画面で使用するデータを取得
     * 使用しない場合はnullを返却
     * @return 遷移先画面に渡す引数
     */
    SparseArray<Object> getArgs();

    /**
     * 遷移可能な状態であるか判定する
     * @param fragmentRef 遷移元のフラグメントクラスのweak参照
     * @return 遷移可能な状態であるか
     */
    boolean whetherTheConditionsAreMet(WeakReference<Fragment> fragmentRef);
}
