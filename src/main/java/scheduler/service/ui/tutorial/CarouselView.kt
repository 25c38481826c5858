/*
 * Wraps a ViewPager2 and a row of page-indicator dots. A host Fragment or FragmentActivity calls
 * startEdit to get an editor, adds page Fragment classes to it, then calls endEdit. endEdit
 * installs the adapter, builds one dot per page and registers the page callback. The adapter
 * creates each page from its class by reflection and gives CarouselChildFragment pages a
 * back-reference so they can ask to finish. Page selections flow from the callback into the
 * currentPage setter, which notifies the listener when the page differs from the last one
 * recorded.
 */
package scheduler.service.ui.tutorial

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.superclasses
import scheduler.service.R
import scheduler.service.utils.UnitUtils

// ActivityかFragmentに接着
// startEditで編集開始→endEditで反映して終了

class CarouselView: ConstraintLayout
{
    // Set automatically when the host passed to startEdit implements this interface, or explicitly
    // through setEventListener.
    interface CarouselViewEventListener
    {
        fun onChangedPage(view: CarouselView, newPage: Int, oldPage: Int)
        fun onFinished(view: CarouselView)
    }

    // Looked up on every access rather than cached. It resolves only after init has inflated
    // layout_carousel into this view.
    private val viewPager: ViewPager2 get() { return findViewById(R.id.viewPager) }

    private val dotsContainer: LinearLayout get() { return findViewById(R.id.dotsContainer) }

    // Stays 0 until endEdit has attached a CarouselAdapter.
    val pageSize: Int get() = (viewPager?.adapter as? CarouselAdapter)?.pageList?.size ?: 0

    var currentPage: Int
        get() = viewPager?.currentItem ?: 0
        // Called only from the page callback. It compares against lastPage rather than the getter,
        // which reads the pager. Moving from page 0 to 1 reports newPage 1 and oldPage 0.
        private set(value) {
            val old = lastPage
            // ページが変わっていたら
            if (value != old)
                viewEventListener?.onChangedPage(this, value, old)

            lastPage = value
        }

    // Starts at 0, so if the first selection reported is page 0, no onChangedPage fires.
    private var lastPage = 0

    private var viewEventListener: CarouselViewEventListener? = null


    constructor(context: Context): super(context)
    {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)
    {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle)
    {
        init(context)
    }

    // Walks the superclass graph depth-first, including interfaces. Returns true if clz is kClass
    // itself or any of its ancestors.
    private fun hasSuperClass(kClass: KClass<*>, clz: KClass<*>): Boolean
    {
        if(kClass == clz) return true
        if(kClass.superclasses.isEmpty()) return false
        for(it in kClass.superclasses)
        {
            if(hasSuperClass(it, clz)) return true
        }
        return false
    }

    private fun init(context: Context)
    {
        LayoutInflater.from(context).inflate(R.layout.layout_carousel, this)
    }

    // Each call builds a fresh, empty adapter, and nothing reaches the pager until endEdit. If
    // this host does not implement the listener, a listener set earlier is kept.
    fun startEdit(fragment: Fragment): CarouselViewEditor
    {
        // コールバックの設定
        if (fragment is CarouselViewEventListener)
            viewEventListener = fragment

        return CarouselViewEditor(CarouselAdapter(fragment))
    }

    fun startEdit(fragmentActivity: FragmentActivity): CarouselViewEditor
    {
        // コールバックの設定
        if (fragmentActivity is CarouselViewEventListener)
            viewEventListener = fragmentActivity

        return CarouselViewEditor(CarouselAdapter(fragmentActivity))
    }

    // Moves with animation unless already on the last page. With pageSize 3 and currentPage 2,
    // nothing happens; before endEdit, pageSize is 0, so next never moves.
    fun next()
    {
        if(currentPage < pageSize - 1)
            viewPager?.setCurrentItem(currentPage + 1, true)
    }

    inner class CarouselViewEditor(private val adapter: CarouselAdapter)
    {
        /**
         * The type bound guarantees a Fragment subclass, so no runtime check is made here.
         */
        fun <T : Fragment> addFragment(clz: KClass<T>): CarouselViewEditor
        {
            adapter.pageList.add(clz)
            return this
        }

        /**
         * Checks every class before adding any, so one non-Fragment class throws and leaves
         * pageList unchanged.
         */
        fun addFragments(vararg classes: KClass<*>): CarouselViewEditor
        {
            for (kc in classes)
            {
                if (!this@CarouselView.hasSuperClass(kc, Fragment::class))
                    throw IllegalArgumentException("not contain 'NOT Fragment CLASS' to 'classes'!")
            }

            adapter.pageList.addAll(classes)

            return this
        }

        fun setEventListener(listener: CarouselViewEventListener)
        {
            viewEventListener = listener
        }

        /**
         * Must be the last editor call. It attaches the adapter, rebuilds the dots from the
         * current page count and starts listening for page changes.
         */
        fun endEdit()
        {
            viewPager.adapter = adapter

            // ドットを初期化
            dotsContainer.removeAllViews()

            // Sizes are converted to pixels. Dots are 10dp with a 2dp margin on each side, so dot
            // centres sit 14dp apart.
            val dotWeight = UnitUtils.convertDpToPixel(2f)
            val dotSize = UnitUtils.convertDpToPixel(10f)
            val dotLayoutParam = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                this.setMargins(dotWeight, 0, dotWeight, 0)
            }

            // One dot per page, in page order, so dot index i matches page position i.
            for(i in 0 until adapter.itemCount)
            {
                val imageView = ImageView(context).apply {
                    this.setImageDrawable(ContextCompat.getDrawable(this@CarouselView.context, R.drawable.sch_shape_carousel_dot))
                }
                dotsContainer.addView(imageView, dotLayoutParam)
            }

            viewPager.registerOnPageChangeCallback(pagerCallback)
        }

        /**
         * Lazy, so each editor keeps a single callback instance.
         */
        private val pagerCallback by lazy { object : ViewPager2.OnPageChangeCallback()
        {
            /**
             * Tints only the selected dot with the main setting colour and clears the tint on all
             * others. It then updates currentPage, which may notify the listener.
             */
            override fun onPageSelected(position: Int)
            {
                super.onPageSelected(position)

                // ドットの再設定
                for(i in 0 until dotsContainer.childCount)
                {
                    (dotsContainer.getChildAt(i) as? ImageView)?.apply {
                        if (i == position)
                            this.setColorFilter(this.resources.getColor(R.color.sch_color_SettingMaincolor, null))
                        else
                            this.clearColorFilter()
                    }

                }

                currentPage = position
            }

        } }

    }

    // Pages are kept as classes and instantiated on demand through FragmentStateAdapter.
    inner class CarouselAdapter: FragmentStateAdapter
    {
        var pageList: MutableList<KClass<*>> = mutableListOf()

        constructor(fragment: Fragment): super(fragment)
        constructor(fragmentActivity: FragmentActivity): super(fragmentActivity)

        override fun getItemCount(): Int = pageList.size

        override fun createFragment(position: Int): Fragment {

            // createInstance needs a constructor with no arguments (or all optional ones) and
            // throws otherwise. addFragments has already ensured the result is a Fragment.
            val f = pageList[position].createInstance() as Fragment

            if (f is CarouselChildFragment)
                // Assigned before the fragment is returned, so the page can read parentCarousel in
                // its own lifecycle callbacks.
                f.parentCarousel = this@CarouselView

            return f
        }
    }

    open class CarouselChildFragment: Fragment()
    {
        /**
         * Assigned only in createFragment; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var parentCarousel: CarouselView

        /**
         * Forwards to the carousel's listener and does nothing if no listener is set.
         */
        fun finishCarousel() = parentCarousel.viewEventListener?.onFinished(parentCarousel)
    }

}
