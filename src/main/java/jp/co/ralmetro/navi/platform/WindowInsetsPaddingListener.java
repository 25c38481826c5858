/*
 * Pads a view once, just before it is drawn, so its content starts below the top system bar inset
 * plus the action bar height and ends above the bottom system bar inset.
 */
package jp.co.ralmetro.navi.platform;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsPaddingListener implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final PlayStartPointFragment fragment;

    public WindowInsetsPaddingListener(PlayStartPointFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * The listener removes itself first, so the padding is applied on one pre-draw pass only.
     */
    @Override
    public boolean onPreDraw() {
        // 描画前のリスナーを削除
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);

        // WindowInsetsを取得
        final WindowInsets windowInsets = this.view.getRootWindowInsets();
        final TypedValue typedValue = new TypedValue();
        // Only the system bars' top and bottom insets are used; left and right padding are set to
        // 0.
        int topPadding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
        final int bottomPadding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        // Stays 0 if the theme has no actionBarSize, leaving just the system bar inset on top.
        int actionBarHeight = 0;

        // ActionBarの高さを取得
        if (this.fragment.requireActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            // Converts the theme dimension to pixels, e.g. 56dp at density 2.0 gives 112 px.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, this.fragment.getResources().getDisplayMetrics());
        }

        // paddingを入れる
        this.view.setPadding(0, topPadding + actionBarHeight, 0, bottomPadding);

        // Returning false cancels this drawing pass, so the next pass uses the new padding.
        return false;
    }
}
