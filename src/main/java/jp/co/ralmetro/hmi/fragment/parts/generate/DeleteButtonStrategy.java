/*
 * Service button for deleting the car position: it supplies its icon and title resources, and on
 * click it uses the fragment's SingleClickDetector to send the delete_carfinder operation log and
 * then close the menu.
 */
package jp.co.ralmetro.hmi.fragment.parts.generate;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.fragment.AbsFragment;

/**
 * The [車両位置を消す] ボタンを処理するクラスです。
 * 画面表示のイメージやテキストと、クリック時の処理を実装しています。
 */
public class DeleteButtonStrategy implements ServiceButtonStrategyInterface {

    public DeleteButtonStrategy() {
    }

    @Override
    public int getImageResourceId() {
        return R.drawable.nav_hmi_btn_service_btn_delete;
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_service_btn_02;
    }

    @Override
    public void setFunctionExecutedOnClick(WeakReference weakFragment) {
        if (weakFragment == null) {
            return;
        }
        final AbsFragment fragment = (AbsFragment) weakFragment.get();
        // If any link from the weak reference to the fragment to its detector is missing, the
        // click ends silently.
        if (fragment == null || fragment.getWeakSelf() == null) {
            return;
        }
        // The detector is reached through the fragment's own weak self reference, and inside the
        // block the log is sent before onMenuClosed.
        SingleClickDetector detector = (SingleClickDetector) fragment.getWeakSelf().get();
        if (detector != null) {
            detector.execute(() -> {
                fragment.sendOperationLog("delete_carfinder", null);
                fragment.onMenuClosed();
            });
        }
    }
}
