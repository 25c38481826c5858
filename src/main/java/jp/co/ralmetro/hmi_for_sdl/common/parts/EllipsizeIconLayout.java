/*
 * A horizontal row of five icon slots, four separators and an ellipsis view, inflated from a
 * layout resource into this view. setIcons hides everything, fills one slot per resource id and
 * flags a refit. onLayout then runs fitIconsToWidth after a bounds change or such a flag. The fit
 * hides icons from the right until the rightmost visible one fits, then shows the ellipsis and may
 * drop one more icon to make room for it.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.ralmetro.hmi.R;

/**
 * 「...」が描画可能な{@link LinearLayout}
 *
 */

public class EllipsizeIconLayout extends LinearLayout {

    /**
     * Ordered left to right. separatorIds[i] sits between imageIds[i] and imageIds[i + 1], so the
     * separator before slot i is separatorIds[i - 1].
     */
    private final int[] imageIds = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5};
    private final int[] separatorIds = {R.id.separator1, R.id.separator2, R.id.separator3, R.id.separator4};
    private final int ellipsizeId = R.id.ellipsize;
    /**
     * Set by setIcons and cleared by onLayout, so a new icon set is refitted even when the bounds
     * did not change.
     */
    private boolean iconsChanged = false;

    public EllipsizeIconLayout(Context context) {
        super(context);
        inflateLayout(context);
    }

    public EllipsizeIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public EllipsizeIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public EllipsizeIconLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    private void inflateLayout(final Context context) {
        inflate(context, R.layout.nav_hmi_selected_road_list_parts_step_transportation_icon_for_sdl, this);
    }

    private void fitIconsToWidth() {
        final int widthLimit = getMeasuredWidth();

        // 表示中の最大インデックスは最終要素から始める
        int visibleIndexMax = imageIds.length -1;

        // 右端の要素を検査
        for (int i = imageIds.length - 1; i > 0; i--) {
            // Slot 0 is never tested, so the first icon always stays. For example, with five icons
            // and only three fitting, slots 4 and 3 are hidden along with separators 3 and 2,
            // which leaves visibleIndexMax at 2.
            if (findViewById(imageIds[i]).getVisibility() == View.GONE) {
                continue; // すでに非表示になっている場合処理しない
            }

            if (findViewById(imageIds[i]).getRight() <= widthLimit) {
                break; // 右詰めなので一つでも画面内(widthLimit以内)であれば以降はチェック不要
            } else {
                // 右端が画面を超えていた場合は非表示に
                findViewById(imageIds[i]).setVisibility(View.GONE);

                // セパレータも非表示に
                findViewById(separatorIds[(i - 1)]).setVisibility(View.GONE);
                // Left Shiftするのでcursorもずらす
                visibleIndexMax = i - 1;
            }
        }

        // True only when this pass hid at least one slot, because visibleIndexMax moves only when
        // a slot is hidden.
        boolean isEllipsizeNeeded = visibleIndexMax < (imageIds.length - 1); // 「...」の追加が必要か否か

        float separatorWidth = getResources().getDimension(
                R.dimen.nav_hmi_selected_road_list_frame_ellipsize_separator_width_for_sdl);

        // Adds the ellipsis separator width to the right edge of the last kept slot. If that
        // overflows, this slot and its preceding separator are dropped too. The visibleIndexMax >
        // 0 guard keeps separatorIds[-1] from being read.
        boolean isNeededShift = findViewById(imageIds[visibleIndexMax]).getRight() + separatorWidth > widthLimit; // 要素のシフトが必要か否か

        if (isEllipsizeNeeded && visibleIndexMax > 0) {
            // 右詰めのため、右が満タンならば...の追加が必要
            findViewById(ellipsizeId).setVisibility(View.VISIBLE);

            if (isNeededShift) {
                findViewById(imageIds[visibleIndexMax]).setVisibility(View.GONE);
                findViewById(separatorIds[visibleIndexMax - 1]).setVisibility(View.GONE);
            }
        }
        // The remaining check applies only when the ellipsis is already visible, for example after
        // setIcons was given more than five icons.
        if (findViewById(ellipsizeId).getVisibility() != View.VISIBLE) {
            return;
        }
        // すべてのアイコンが想定された数以下であり元々ellipsizeがVISIBLEであった場合、Right Shiftして幅を超えたら前のアイコンを非表示にしてellipsizeを追加
        if (!isEllipsizeNeeded && findViewById(ellipsizeId).getRight() > widthLimit) {
            // Here visibleIndexMax is still the last index, so slot 4 and separator 3 are hidden
            // to make room for the visible ellipsis.
            findViewById(imageIds[visibleIndexMax]).setVisibility(View.GONE);
            findViewById(separatorIds[visibleIndexMax-1]).setVisibility(View.GONE);
            findViewById(ellipsizeId).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // Fitting runs when the bounds or the icons change.
        if (changed || iconsChanged) {
            iconsChanged = false;
            fitIconsToWidth();
        }
    }

    private void hideAll() {
        for (int id : imageIds) {
            findViewById(id).setVisibility(GONE);
        }

        for (int id : separatorIds) {
            findViewById(id).setVisibility(GONE);
        }

        findViewById(ellipsizeId).setVisibility(GONE);
    }

    /**
     * 引数のアイコン群に更新する
     *
     * @param iconResIds 更新するアイコンのR.drawableリソースのid
     * @param showSeparators  連続して表示されるアイコンが区切られる場合はtrue
     */
    public void setIcons(int[] iconResIds, boolean showSeparators) {
        hideAll();
        iconsChanged = true;

        for (int i = 0; i < iconResIds.length; i++) {
            // Icons past the fifth get no slot; the ellipsis shows in their place.
            if (i >= imageIds.length) {
                findViewById(ellipsizeId).setVisibility(VISIBLE);
                break;
            }
            ImageView imageView = findViewById(imageIds[i]);
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(iconResIds[i]);

            // No separator follows the last given icon. For example, three icons with separators
            // show only separators 0 and 1.
            if (showSeparators & (i < separatorIds.length) & (i != (iconResIds.length - 1))) {
                findViewById(separatorIds[i]).setVisibility(VISIBLE);
            }
        }
    }
}
