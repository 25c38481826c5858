/*
 * Vertical bar built from two stacked child views whose heights are split by weight. The top bar
 * gets max minus progress and the bottom bar gets progress, with the layout's weight sum set to
 * max. Colors, progress and max come from XML attributes or their defaults. Each constructor then
 * pushes these values back through the setters, calling setMax before setProgress so progress is
 * clamped against the final max.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import jp.co.ralmetro.hmi.R;

public class VerticalProgressView extends LinearLayout {
    private float progress;
    private float max;
    private int enableColor;
    private int disableColor;

    private View enableBar;
    private View disableBar;

    /**
     * Creates the bars with the default attribute values so the setters can be used.
     */
    public VerticalProgressView(Context context) {
        super(context);
        loadAttributes(context, null);
        // Running the loaded values back through the setters clamps them and sets the first
        // weights; for example, attributes of progress 150 and max 100 make setMax clamp progress
        // to 100.
        setMax(max);
        setProgress(progress);
        setEnableColor(enableColor);
        setDisableColor(disableColor);
    }

    private void loadAttributes(Context context, @Nullable AttributeSet attrs) {
        int defaultColor = context.getResources().getColor(R.color.nav_hmi_develop_not_visible_parts_color, context.getTheme());
        // With a null attribute set, every lookup below returns its default: the color resource,
        // progress 0 and max 100.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalProgressView);
        enableColor = typedArray.getColor(R.styleable.VerticalProgressView_enableColor, defaultColor);
        disableColor = typedArray.getColor(R.styleable.VerticalProgressView_disableColor, defaultColor);
        progress = typedArray.getFloat(R.styleable.VerticalProgressView_progress, 0.0f);
        max = typedArray.getFloat(R.styleable.VerticalProgressView_max, 100.0f);
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);

        // Barの生成
        enableBar = new View(getContext());
        disableBar = new View(getContext());

        // レイアウトパラメータの定義
        LayoutParams enableParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        LayoutParams disableParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);

        // enableParamにマージンを設定
        enableBar.setLayoutParams(enableParams);
        // This params object is the one the bar holds, so margins set after setLayoutParams still
        // take effect; the disableColor background shows through this margin around the top bar.
        enableParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nav_hmi_zoom_in_guidance_frame_zoom_up_surface_progress_bar_enable_marginHorizontal);
        enableParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.nav_hmi_zoom_in_guidance_frame_zoom_up_surface_progress_bar_enable_marginHorizontal);
        enableParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.nav_hmi_zoom_in_guidance_frame_zoom_up_surface_progress_bar_enable_marginVertical);
        enableParams.topMargin = getResources().getDimensionPixelSize(R.dimen.nav_hmi_zoom_in_guidance_frame_zoom_up_surface_progress_bar_enable_marginVertical);

        // DisableBarにレイアウトパラメータを適用
        disableBar.setLayoutParams(disableParams);

        // Barを追加
        addView(enableBar);
        addView(disableBar);

        // View全体の背景色をdisableColorに設定する
        setBackgroundColor(disableColor);
    }

    public void setDisableColor(int disableColor) {
        this.disableColor = disableColor;
        disableBar.setBackgroundColor(disableColor);
        // The whole view's background also takes this color, so the margin frame around the top
        // bar matches the bottom bar.
        setBackgroundColor(disableColor);
    }

    public void setEnableColor(int enableColor) {
        this.enableColor = enableColor;
        enableBar.setBackgroundColor(enableColor);
    }

    public void setMax(float max) {
        // マイナス値は最大値として設定しない
        if (max < 0.0f) {
            this.progress = 0.0f;
            this.max = 0.0f;
        }
        // 現プログレスを下回る最大値の際はプログレスも最大値に合わせる
        else if (max < this.progress) {
            this.progress = max;
            this.max = max;
        }
        else {
            this.max = max;
        }
        setWeightSum(this.max);

        updateBarWeights(this.progress, this.max);
    }

    public void setProgress(float progress) {
        // マイナス値は0とする
        if (progress < 0.0f) {
            this.progress = 0.0f;
        }
        // progressが最大値を超える際は最大値に合わせる
        else if (progress > this.max) {
            // Clamps against the current max, so setMax must have run first; with max 100, a
            // progress of 120 becomes 100 and the top bar's weight drops to 0.
            this.progress = max;
        }
        else {
            this.progress = progress;
        }

        updateBarWeights(this.progress, this.max);
    }

    public VerticalProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        setMax(max);
        setProgress(progress);
        setEnableColor(enableColor);
        setDisableColor(disableColor);
    }

    private void updateBarWeights(float progress, float max) {
        LayoutParams enableParams = (LayoutParams) enableBar.getLayoutParams();
        LayoutParams disableParams = (LayoutParams) disableBar.getLayoutParams();

        // Example: max 100 and progress 30 give the top bar weight 70 and the bottom bar 30 of the
        // 100 weight units.
        enableParams.weight = max - progress;
        disableParams.weight = progress;

        // Setting the params again makes each bar request a new layout, so the changed weights are
        // applied.
        enableBar.setLayoutParams(enableParams);
        disableBar.setLayoutParams(disableParams);
    }
}
