/*
 * A one-shot pre-draw listener that pads a fragment's view so its content clears the system bars
 * and the action bar.
 */
package jp.co.ralmetro.navi.platform;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

public final class PaddingPreDrawListener
    implements ViewTreeObserver.OnPreDrawListener {
  public final Fragment fragment;
  public final View view;

  public PaddingPreDrawListener(Fragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public final boolean onPreDraw() {
    // Removes itself first, so the padding is computed only once instead of before every frame.
    view.getViewTreeObserver().removeOnPreDrawListener(this);
    // Root insets are available here because pre-draw only fires once the view is attached.
    WindowInsets rootWindowInsets = view.getRootWindowInsets();
    TypedValue typedValue = new TypedValue();
    int top = rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
    int bottom = rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
    int actionBarHeight = 0;
    // If the theme has no actionBarSize, the height stays 0 and only the status bar is allowed for
    // at the top.
    if (fragment.requireActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
      // Converts the theme dimension to pixels; for example, 56dp at a density of 3.0 becomes 168
      // px.
      actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, fragment.getResources().getDisplayMetrics());
    }
    // 上はシステムバーとアクションバーの分、下はシステムバーの分だけ余白を取る
    view.setPadding(0, top + actionBarHeight, 0, bottom);
    // Returning false cancels this draw, so the next frame is laid out with the new padding.
    return false;
  }
}
