/*
 * ScrollView whose scrolling can be frozen and whose scroll changes are reported to one listener.
 * While mIsScrollStop is set, the touch listener consumes every event, so the ScrollView's own
 * scroll handling never runs. In the same state, onInterceptTouchEvent stops taking gestures away
 * from child views.
 */
package scheduler.service.ui.customView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

class CustomScrollView : ScrollView {
    private var mIsScrollStop: Boolean = false
    private var mOnScrollChangeListener: OnScrollChangeListener? = null
    private var mScrollYPosition: Int = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * This is separate from View's own scroll listener. Only this interface is called from
     * onScrollChanged, and each call replaces the previous listener.
     */
    fun setOnScrollChangeListener(onScrollChangeListener: OnScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener
    }

    fun setScrollPositionY(yPosition: Int) {
        mScrollYPosition = yPosition
        // Posted so the scroll runs later from the view's message queue rather than inside this
        // call.
        this.post { scrollTo(0, mScrollYPosition) }
    }

    fun setIsScrollStop(isScrollStop: Boolean) {
        mIsScrollStop = isScrollStop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (mIsScrollStop) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        if (mOnScrollChangeListener != null) mOnScrollChangeListener?.onScrollChanged(this, x, y, oldx, oldy)
    }

    private fun init() {
        mIsScrollStop = false
        setOnTouchListener(onTouch())
    }

    private fun onTouch(): View.OnTouchListener {
        // Returning true consumes the event before onTouchEvent sees it.
        return View.OnTouchListener { _, _ -> mIsScrollStop }
    }

    interface OnScrollChangeListener {
        fun onScrollChanged(scrollView: CustomScrollView, x: Int, y: Int, oldX: Int, oldY: Int)
    }
}
