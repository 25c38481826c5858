/*
 * Lets a layout constrain its child to fractions of the display size. Ratios come from the
 * maxHeightPercent and maxWidthPercent XML attributes, defaulting to 0.85 and 0.90, and are turned
 * into pixel limits once at construction. Measuring then ignores the parent's specs and uses those
 * limits instead.
 */
package scheduler.service.ui.dialog.help

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import scheduler.service.R

class MaxSizeFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    private val maxHeight: Int
    private val maxWidth: Int

    companion object {
        private const val DEFAULT_MAX_HEIGHT = 0.85f // 85% of screen height
        private const val DEFAULT_MAX_WIDTH = 0.90f  // 90% of screen width
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxSizeFrameLayout)
        
        val maxHeightRatio = typedArray.getFloat(R.styleable.MaxSizeFrameLayout_maxHeightPercent, DEFAULT_MAX_HEIGHT)
        val maxWidthRatio = typedArray.getFloat(R.styleable.MaxSizeFrameLayout_maxWidthPercent, DEFAULT_MAX_WIDTH)
        
        // Both ratios are already read into locals, so the array can be recycled before the
        // display metrics are used.
        typedArray.recycle()
        
        val displayMetrics = context.resources.displayMetrics
        // Example: on a 1080 x 2400 display with the defaults, maxWidth is 972 and maxHeight is
        // 2040.
        maxHeight = (displayMetrics.heightPixels * maxHeightRatio).toInt()
        maxWidth = (displayMetrics.widthPixels * maxWidthRatio).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is always exactly maxWidth, while height shrinks to the content but never exceeds
        // maxHeight.
        val widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        
        super.onMeasure(widthSpec, heightSpec)
    }
}
