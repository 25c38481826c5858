/*
 * Tap handler for a settings row that reaches its fragment only through a WeakReference. A tap
 * looks the fragment up and, if it still exists, calls its onResumeHook. The title is a fixed
 * string resource.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Objects;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.AbsFragment;

/**
 *  ボタンTAP処理ストラテジー
 */
public class WeakFragmentTapStrategy implements SettingTapItemStrategyInterface{
    private final WeakReference fragmentRef;


    public WeakFragmentTapStrategy(@NonNull WeakReference frag) {
        fragmentRef = Objects.requireNonNull(frag);
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_map_customize_current_icon_b;
    }

    @Override
    public void setFunctionExecutedOnClick(View view) {
        // The reference is raw, so this cast throws ClassCastException if it wraps anything other
        // than an AbsFragment.
        AbsFragment frag = (AbsFragment) fragmentRef.get();
        if (frag == null) return;

        frag.onResumeHook();
    }

}
