package jp.co.ralmetro.hmi.common;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * TextView の FontMetrics を測定します。
 */
public abstract class TextMetricsHelper {
    /**
     * TextView の FontMetricsを返します。
     *
     * @param view 対象となる TextView。
     * @return FontMetrics。
     */
    public static FontMetricsValues measure(TextView view) {
        Paint.FontMetrics metrics = view.getPaint().getFontMetrics();
        // The third constructor argument is spacing, not descent, and this method always passes 0
        // for it. The other values are copied from Paint unchanged, so top and ascent are normally
        // negative (above the baseline) and descent and bottom positive.
        return new FontMetricsValues(metrics.top, metrics.ascent, 0, metrics.descent, metrics.bottom);
    }

    /**
     * FontMetics の不変データ構造。
     */
    public static class FontMetricsValues {
        private final float top;
        private final float ascent;
        private final float descent;
        private final float bottom;
        /**
         * Spacing is stored but has no getter.
         */
        private final float spacing;

        /**
         * コンストラクタ。
         * @param top トップ。
         * @param ascent アセント。
         * @param spacing スペーシング。
         * @param descent デスセント。
         * @param bottom ボトム。
         */
        public FontMetricsValues(float top, float ascent, float spacing, float descent, float bottom) {
            // All fields are final and set only here, so an instance never changes after
            // construction.
            this.top = top;
            this.ascent = ascent;
            this.spacing = spacing;
            this.descent = descent;
            this.bottom = bottom;
        }

        /**
         * アセントを取得します。
         * @return アセント。
         */
        public float getAscent() {
            return ascent;
        }

        /**
         * ボトムを取得します。
         * @return ボトム。
         */
        public float getBottom() {
            return bottom;
        }

        /**
         * デスセントを取得します。
         * @return デスセント。
         */
        public float getDescent() {
            return descent;
        }

        /**
         * トップを取得します。
         * @return トップ
         */
        public float getTop() {
            return top;
        }
    }
}
