/*
 * Draws a vertical bar from two stacked child views whose heights are split by layout weights.
 * initialize reads colors, progress and max from XML and creates the bars, with defaults of the
 * not-visible-parts color, 0 and 100. The constructors then pass those values back through the
 * setters so the weights and colors are applied. setMax and setProgress clamp progress into
 * 0..max. updateWeights gives the top bar max minus progress and the bottom bar progress, with
 * weightSum equal to max.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.ralmetro.hmi.R;

/**
 * 縦プログレスバークラス
 */
public class VerticalProgressView extends LinearLayout {

    /** 有効部分のビュー */
    private View enableBar;

    /** 無効部分のビュー */
    private View disableBar;

    /** 有効部分の色 */
    private int enableColor;

    /** 無効部分の色 */
    private int disableColor;

    /** 進捗度 */
    private float progress;

    /** 最大値 */
    private float max;

    /**
     * The setters are run again after initialize so the attribute values reach the two bars and
     * their weights. The one-argument constructor does the same with the default values.
     */
    public VerticalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);

        setMax(max);
        setProgress(progress);
        setEnableColor(enableColor);
        setDisableColor(disableColor);
    }

    public VerticalProgressView(Context context) {
        super(context);
        initialize(context, null);

        setMax(max);
        setProgress(progress);
        setEnableColor(enableColor);
        setDisableColor(disableColor);
    }

    private void initialize(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        final int notVisibleParts =
                res.getColor(
                        R.color.nav_hmi_develop_not_visible_parts_color_for_sdl, context.getTheme());

        // attrs may be null, as in the one-argument constructor, in which case every attribute
        // takes its default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalProgressView);
        enableColor = ta.getColor(R.styleable.VerticalProgressView_enableColor, notVisibleParts);
        disableColor = ta.getColor(R.styleable.VerticalProgressView_disableColor, notVisibleParts);
        progress = ta.getFloat(R.styleable.VerticalProgressView_progress, 0f);
        max = ta.getFloat(R.styleable.VerticalProgressView_max, 100f);
        ta.recycle();

        setOrientation(LinearLayout.VERTICAL);

        enableBar = new View(getContext());
        disableBar = new View(getContext());

        // A height of 0 plus weights lets the vertical LinearLayout divide its height between the
        // two bars by weight alone.
        LinearLayout.LayoutParams lpE = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        LinearLayout.LayoutParams lpD = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        enableBar.setLayoutParams(lpE);

        // Only the top bar gets margins; the space they leave shows this layout's own background,
        // which setDisableColor keeps in the disable color.
        lpE.leftMargin = getResources().getDimensionPixelSize(
                R.dimen.nav_hmi_zoom_in_guidance_frame_zoom_up_surface_progress_bar_enable_marginHorizontal_for_sdl
        );
        lpE.rightMargin = getResources().getDimensionPixelSize(
                R.dimen.nav_hmi_zoom_in_guidance_frame_zoom_up_surface_progress_bar_enable_marginHorizontal_for_sdl
        );
        lpE.bottomMargin = getResources().getDimensionPixelSize(
                R.dimen.nav_hmi_zoom_in_guidance_frame_zoom_up_surface_progress_bar_enable_marginVertical_for_sdl
        );
        lpE.topMargin = getResources().getDimensionPixelSize(
                R.dimen.nav_hmi_zoom_in_guidance_frame_zoom_up_surface_progress_bar_enable_marginVertical_for_sdl
        );


        disableBar.setLayoutParams(lpD);

        // enableBar is added first, so it sits above disableBar.
        addView(enableBar);
        addView(disableBar);

        setBackgroundColor(disableColor);
    }

    /**
     * 無効な場合の色の設定
     * @param disableColor 無効な場合の色
     */
    public void setDisableColor(int disableColor) {
        this.disableColor = disableColor;
        disableBar.setBackgroundColor(this.disableColor);
        setBackgroundColor(this.disableColor);
    }

    /**
     * 有効な場合の色を設定
     * @param enableColor 有効な場合の色
     */
    public void setEnableColor(int enableColor) {
        this.enableColor = enableColor;
        enableBar.setBackgroundColor(this.enableColor);
    }

    /**
     * 最大値を設定
     * progress が設定値を超える場合は progress に設定値を入れる
     * 負の場合は0が入る
     *
     * @param max 最大値
     */
    public void setMax(float max) {
        // A negative max resets both values to 0. A max below the current progress pulls progress
        // down to it, so progress 80 followed by setMax(50) stores 50 for both.
        if (max < 0) {
            this.progress = 0;
            this.max = 0;
        }
        else
            if (max < this.progress) {
                this.progress = max;
                this.max = max;
            }
            else {
                this.max = max;
            }

        // weightSum follows max, so the two weights, which add up to max, fill the full height.
        setWeightSum(this.max);
        updateWeights(this.progress, this.max);
    }

    /**
     * progress に入るのは 0以上 max以下の値
     * 負の場合は0
     *
     * @param progress 表示値
     */
    public void setProgress(float progress) {
        // Clamped against the current max, so call setMax first when raising both. With max 100,
        // setProgress(150) stores 100 and setProgress(-5) stores 0.
        if (progress < 0) {
            this.progress = 0;
        }
        else
            if (progress > this.max) {
                this.progress = this.max;
            }
            else {
                this.progress = progress;
            }

        updateWeights(this.progress, this.max);
    }

    /**
     * weightを計算して適用
     * @param progress 表示値
     * @param max 最大値
     */
    private void updateWeights(float progress, float max) {

        LinearLayout.LayoutParams lpE = (LinearLayout.LayoutParams) enableBar.getLayoutParams();
        LinearLayout.LayoutParams lpD = (LinearLayout.LayoutParams) disableBar.getLayoutParams();

        // Example: max 100 and progress 30 give the top bar a weight of 70 and the bottom bar a
        // weight of 30.
        float différence = max - progress;

        lpE.weight = différence;
        lpD.weight = progress;

        // The params are set again so the changed weights take effect in a new layout pass.
        enableBar.setLayoutParams(lpE);
        disableBar.setLayoutParams(lpD);
    }
}
