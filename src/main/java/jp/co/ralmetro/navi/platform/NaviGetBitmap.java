/*
 * Renders a text label into a reusable ARGB bitmap and passes its pixels and font metrics to
 * native code. The singleton keeps one Paint, bitmap, canvas and pixel buffer across calls.
 * setFontWidth and setFontHeight store the requested size. getLabelBitmap turns that size into a
 * text size (the height) and a horizontal scale (width divided by height). It then splits the
 * bytes on the system line separator, measures the widest line, sizes the bitmap, draws every
 * line, reads the pixels back and hands them with a 13-value metrics array to setNatveFontData.
 */
package jp.co.ralmetro.navi.platform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.charset.Charset;
import java.util.Objects;

class NaviGetBitmap {

	/**
	 * Built during class initialization before the static block below runs, so activateObject in
	 * the constructor is called before activateClass.
	 */
	private static final NaviGetBitmap sInstance = new NaviGetBitmap();

	private static final String TAG = "NaviGetBitmap";

	/**
	 * Pixel copy of the bitmap, sized to the bitmap's full width times height. It is reallocated
	 * only when the bitmap grows.
	 */
	private int[] mImgBuf;

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mPaint;

	/**
	 * Both stay 0 until the setters store positive values.
	 */
	private int mReqWidth;
	private int mReqHeight;

	static {
		activateClass();
	}

    private NaviGetBitmap() {
		super();

		/* create paint object */
		this.mPaint = new Paint();
		this.mPaint.setTypeface(Typeface.DEFAULT);
		this.mPaint.setTextSize(32.0F);
		this.mPaint.setAntiAlias(true);
		this.mPaint.setARGB(255, 0, 0, 0);
		activateObject();
	}

    public static NaviGetBitmap getInstance() {
		return sInstance;
	}

	/**
	 * Returns pFontId on success, or 0 when the computed width or height is zero. It is
	 * synchronized because the paint, bitmap, canvas and buffer are shared between calls.
	 */
	public synchronized int getLabelBitmap(final byte[] pText, final int pFontId, final boolean pBold) {

		String lText = null;
		String[] lTextSplitted = null;

		final Bitmap.Config lConfig = Bitmap.Config.ARGB_8888;

		// getFontSize ignores the width and returns the requested height, so the font size equals
		// mReqHeight.
		final float lFontSize = this.getFontSize(this.mReqWidth, this.mReqHeight);

		try {
			lText = new String(pText, Charset.defaultCharset());
			lTextSplitted = lText.split(Objects.requireNonNull(System.getProperty("line.separator")));

		} catch (final Exception ex) {
			lTextSplitted = null; // exception discarded
			ex.toString();
		}

		// Falls back to a single space so measuring and drawing always have one line. For example,
		// text made only of line separators splits into an empty array.
		if (lTextSplitted == null || lTextSplitted.length == 0) {
			lTextSplitted = new String[1];
			lTextSplitted[0] = " ";
		}

		this.mPaint.setTextSize(lFontSize);
		// Scale is width over height: a width of 24 and a height of 32 gives 0.75, which narrows
		// the glyphs.
		this.mPaint.setTextScaleX(this.getTextScaleX(this.mReqWidth, this.mReqHeight));

		// 行の高さと最大文字幅を算出
		final int AscTextHeight = (int) Math.ceil(-this.mPaint.ascent());
		final int DescTextHeight = (int) Math.ceil(this.mPaint.descent());
		int fTextWidth = (int) Math.ceil(this.mPaint.measureText(lTextSplitted[0]));

		for (int i = 1; i < lTextSplitted.length; ++i) {
			final int tmp = (int) Math.ceil(this.mPaint.measureText(lTextSplitted[i]));
			if (fTextWidth < tmp) {
				fTextWidth = tmp;
			}
		}

		// 行間を算出
		final int fLineHeightFromTextSize = (int) (lFontSize);
		final int fLineHeightFromMetrics = (AscTextHeight + DescTextHeight);
		// Line height is the larger of the font size and rounded ascent plus descent. For example,
		// size 32 with ascent 30 and descent 8 gives max(32, 38) = 38.
		int fTextHeightPerLine = Math.max(fLineHeightFromTextSize, fLineHeightFromMetrics);

		// 1行にしたときにセンタリングする
		int fOffsetFromMetrics = (fTextHeightPerLine - fLineHeightFromMetrics) / 2;

		// 幅を4の倍数に切り上げる
		fTextWidth += 3;
		// Adding 3 and clearing the low two bits rounds up to a multiple of 4: 61 becomes 64, and
		// 64 stays 64.
		fTextWidth &= ~3;
		final int fTextHeight = fTextHeightPerLine * lTextSplitted.length; // すべて描画したときの高さ

		// 文字列の描画のためのbitmap高さが0か、描画領域を設定して描画を行う
		if (0 == fTextHeight || 0 == fTextWidth) {
			return 0;

		} else {

			int lOldWidth = 0;
			int lOldHeight = 0;

			// 使いまわせるかどうかチェックする
			if (null != this.mBitmap) {
				lOldWidth = this.mBitmap.getWidth();
				lOldHeight = this.mBitmap.getHeight();

				// Clears the previous label before reuse. The bitmap only grows, so it can be
				// larger than the current text area.
				this.mBitmap.eraseColor(0x00000000);
			}

			// 既存のbitmapに収まらない場合は大きいサイズで生成しなおす
			if (fTextWidth > lOldWidth || fTextHeight > lOldHeight) {

				// Takes the larger size on each axis so a wide-but-short label followed by a
				// narrow-but-tall one never shrinks either dimension.
				final int fNewWidth = Math.max(fTextWidth, lOldWidth);
				final int fNewHeight = Math.max(fTextHeight, lOldHeight);
				this.mBitmap = Bitmap.createBitmap(fNewWidth, fNewHeight, lConfig);
				this.mCanvas = new Canvas(this.mBitmap);

				this.mImgBuf = new int[fNewWidth * fNewHeight];
			}

			// 文字の描画
			for (int L = 0; L < lTextSplitted.length; ++L) {

				lText = lTextSplitted[L];
				// Baseline of the first line is the ascent plus the centering offset. Line L sits
				// L line heights below it.
				final int lLineStartPosition = AscTextHeight + fOffsetFromMetrics;
				this.mPaint.setStrokeWidth(0);
				this.mPaint.setARGB(255, 0, 0, 0);
				this.mPaint.setStyle(Paint.Style.FILL);
				this.mPaint.setFakeBoldText(pBold);
				this.mCanvas.drawText(lText, 0, (fTextHeightPerLine * L + lLineStartPosition), this.mPaint);
			}

			// Reads only the top-left text area with a stride of fTextWidth, so mImgBuf holds rows
			// packed at that width even when the bitmap is wider.
			this.mBitmap.getPixels(this.mImgBuf, 0, fTextWidth, 0, 0, fTextWidth, fTextHeight);

			final Paint.FontMetrics fmt = this.mPaint.getFontMetrics();
			final float top = -fmt.top;
			final float ascent = fmt.ascent;
			final float descent = fmt.descent;
			final float bottom = fmt.bottom;

			// Thirteen ints for native code, built from the text area size and the font metrics
			// truncated to int. top was negated above, so top + bottom is the full metric height.
			final int[] fontData = new int[] { 0, (int) (top + bottom),
					fTextWidth, fTextHeight, fTextWidth, fTextWidth,
					(int) (top + bottom), fTextWidth,
					(int) (-ascent + descent), (int) (top + ascent),
					(int) (bottom - descent), 0, 0 };

			// The width is passed again as the row stride of mImgBuf.
			this.setNatveFontData(this.mImgBuf, fontData, fTextWidth);

			// 関数が成功したときはフォントIDを返す。
			return pFontId;
		}
	}

	/**
	 * Non-positive values are ignored and the previous size is kept; the same holds for
	 * setFontWidth.
	 */
	public synchronized void setFontHeight(final int pFontHeight) {
		if (pFontHeight > 0)
			this.mReqHeight = pFontHeight;
	}

	public synchronized void setFontWidth(final int pFontWidth) {
		if (pFontWidth > 0)
			this.mReqWidth = pFontWidth;
	}

	private static native void activateClass();
	private native void activateObject();
	private native void setNatveFontData(int[] imageBuffer, int[] mFontInfo, int mWidth);

	private float getFontSize(final float wReqWidth, final float wReqHeight) {
		return wReqHeight;
	}

	private float getTextScaleX(final float wReqWidth, final float wReqHeight) {
		return wReqWidth / wReqHeight;
	}

}
