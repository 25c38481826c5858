/*
 * Supplies a row that shows two icon images side by side: the no-guidance icon on the left with
 * tag 11, and the guidance icon on the right with tag 12. Each getter call rebuilds its image from
 * the icon file through MapDesignUtil, scaled to 96 by 96. A click passes the tapped view's tag
 * under key 1 to SettingCurrentPositionIconFragment.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Objects;

import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.util.MapDesignUtil;

public class SettingCurrentPositionIconImageStrategy implements SettingScreenChangeItemWithImageStrategyInterface{

    /**
     * Held weakly so the row does not keep the fragment alive. Click handling casts it to
     * AbsFragment, so the fragment passed in must be one.
     */
    private final WeakReference<Fragment> fragmentRef;

    public SettingCurrentPositionIconImageStrategy(WeakReference<Fragment> _fragmentRef){
        fragmentRef = Objects.requireNonNull(_fragmentRef);
    }

    /**
     * 0: this row has no title text; ImageButtonItem shows only the two images.
     */
    @Override
    public int getTitleTextId() {
        return 0;
    }

    /**
     * Returns null when the fragment is gone or has no context. Otherwise it creates a new
     * drawable on every call.
     */
    @Override
    public Drawable getLeftImage() {

        Fragment fragment = fragmentRef.get();
        if (null == fragment) {
            return null;
        }
        Context context = fragment.getContext();
        if (null == context) {
            return null;
        }

        // 未案内地点アイコンファイルから未案内地点アイコンの画像を生成する。
        return MapDesignUtil.createScaledDrawable(
                context,
                MapDesignUtil.getIconPath(
                        context, AppPreferences.IconType.NO_GUIDANCE),
                96,
                96);
    }

    @Override
    public int getLeftTag() {
        return 11;
    }

    /**
     * Same as getLeftImage, but for the GUIDANCE icon type.
     */
    @Override
    public Drawable getRightImage() {

        Fragment fragment = fragmentRef.get();
        if (null == fragment) {
            return null;
        }
        Context context = fragment.getContext();
        if (null == context) {
            return null;
        }

        // 案内地点アイコンファイルから案内地点アイコンの画像を生成する。
        return MapDesignUtil.createScaledDrawable(
                context,
                MapDesignUtil.getIconPath(
                        context, AppPreferences.IconType.GUIDANCE),
                96,
                96);
    }

    @Override
    public int getRightTag() {
        return 12;
    }

    @Override
    public void setFunctionExecutedOnClick(View view) {
        if(null == view) {
            // 失敗時は画面遷移せず何もしない
            return;
        }
        AbsFragment fragment = (AbsFragment)fragmentRef.get();
        if (null == fragment) {
            // 失敗時は画面遷移せず何もしない
            return;
        }
        // This runs before the isAdded check, so it happens even when the transition below is
        // skipped.
        fragment.onScreenReady();

        if(!fragment.isAdded()) {
            // 失敗時は画面遷移せず何もしない
            return;
        }

        SparseArray args = new SparseArray();
        // Forwards whatever tag the tapped view carries. This class itself supplies only 11 and
        // 12.
        args.put(1, view.getTag());
        // 画面遷移を行う
        EventManager.getInstance().requestScreenChange(fragment.getParentFragmentManager(), fragment.getTag(), "SettingCurrentPositionIconFragment", args);
    }
}
