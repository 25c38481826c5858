/*
 * Service button for the parking point screen: it supplies its icon and title resources. On click
 * it tells the fragment its screen is ready and, if the fragment is still added, asks EventManager
 * to switch from the current parking point screen to the change parking point screen.
 */
package jp.co.ralmetro.hmi.fragment.parts.generate;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;

/**
 * The [パーキングポイント] ボタンを処理するクラスです。
 * 画面表示のイメージやテキストと、クリック時の処理を実装しています。
 */
public class ParkingPointButtonStrategy implements ServiceButtonStrategyInterface {

    @Override
    public int getImageResourceId() {
        return R.drawable.nav_hmi_btn_footer_btn_change_position;
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_service_btn_01_text_parking_point;
    }

    @Override
    public void setFunctionExecutedOnClick(WeakReference weakFragment) {
        if (weakFragment == null) {
            return;
        }
        final AbsFragment fragment = (AbsFragment) weakFragment.get();
        if (fragment == null) {
            return;
        }

        // onScreenReady runs even when the fragment is no longer added; only the screen change
        // needs the parent fragment manager.
        fragment.onScreenReady();
        if (fragment.isAdded()) {
            EventManager.getInstance().requestScreenChange(fragment.getParentFragmentManager(),
                    "CurrentParkingPointFragment",
                    "ChangeParkingPointFragment",
                    null);
        }
    }
}
