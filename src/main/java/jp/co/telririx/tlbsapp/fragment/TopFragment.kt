/*
 * Hosts a looping ViewPager2 of service categories with a page indicator and forwards page changes
 * into the activity-shared TopViewModel. onActivityCreated initialises the view model with
 * MainViewModel, subscribes to its events, and only then builds the pager, so the event posted by
 * the first onPageSelected already has an observer. Each page selection posts
 * changePagerServiceEvent, which observe() passes to changePagerService. The other events put or
 * remove page fragments in the adapter, start NAVI or send a review trigger. The pager ignores
 * direct swipes; a touch overlay turns drags into fake drags and taps into a step to the next
 * page.
 */
package jp.co.telririx.tlbsapp.fragment

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.tlbsapp.adapter.PagerAdapter
import jp.co.telririx.tlbsapp.databinding.TopFragmentBinding
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.viewmodel.InitViewModel
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel
import jp.co.telririx.tlbsapp.viewmodel.TopViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class TopFragment : Fragment() {
    companion object {
        private const val BUNDLE_KEY_RIGHT_SLOT_VISIBLE = "BUNDLE_KEY_RIGHT_SLOT_VISIBLE"
        fun newInstance() = TopFragment()
    }

    private lateinit var binding: TopFragmentBinding

    /**
     * TopViewModel and MainViewModel are obtained with sharedViewModel, so they come from the
     * activity scope and their state, such as pagerCategoryList, outlives this fragment's view;
     * InitViewModel is scoped to this fragment only.
     */
    private val viewModel: TopViewModel by sharedViewModel()
    private val mainViewModel: MainViewModel by sharedViewModel()
    private val initViewModel: InitViewModel by viewModel()

    /**
     * Set by onScroll and cleared on ACTION_UP, so a fake drag is ended only after a real drag has
     * started one.
     */
    private var isScrolling = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Timber.d("top create view")
        binding = TopFragmentBinding.inflate(inflater)
        // Needed so LiveData expressions in the bound layout update while this fragment is alive.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.d("top activity created")
        super.onActivityCreated(savedInstanceState)

        binding.viewModel = viewModel

        // Reset to -1 so the first onPageSelected always sees oldIndex != realPosition and reports
        // a change, even when the restored page is the same index as before.
        viewModel.currentIndex = -1
        viewModel.init(mainViewModel)
        observe()

        // フォアグラウンド時 復元処理
        if (viewModel.pagerCategoryList.isNotEmpty()) {
            createPager()
        }
        // 保留していたリレーションIDのチェックをここで行う
        viewModel.delayStartCheckRelationId?.let { relationId ->
            mainViewModel.checkRelationId(relationId)
            // Cleared after use so the pending relation ID is checked only once.
            viewModel.delayStartCheckRelationId = null
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        Timber.d("top save instance state")
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        Timber.d("top view state restored")
        super.onViewStateRestored(savedInstanceState)
    }

    private fun createPager() {
        Timber.d("top create pager")
        val adapter = PagerAdapter(
            childFragmentManager,
            activity!!.lifecycle,
            viewModel.pagerCategoryList.size
        )
        binding.pager.apply {
            this.adapter = adapter
            // Swiping is turned off here; all paging goes through the overlay's fake drags, its
            // taps, or setCurrentItem calls.
            this.isUserInputEnabled = false
            this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Adapter positions are huge offsets, so the category index is the remainder;
                    // with 3 categories, position 1073741824 gives 1073741824 % 3 = 1.
                    val realPosition = position % viewModel.pagerCategoryList.size
                    Timber.d("pager page selected : $realPosition")
                    super.onPageSelected(realPosition)
                    val oldIndex = viewModel.currentIndex
                    viewModel.currentIndex = realPosition
                    Timber.d("change index : $oldIndex to $realPosition")
                    binding.pageIndicator.setSelection(realPosition)
                    val category = viewModel.pagerCategoryList[realPosition]
                    Timber.d("カテゴリ：%s", category)
                    // Only NAVI carries a bundle from getNaviBundle and also posts the analytics
                    // user-id event; every other category sends a null bundle. The third value is
                    // true only when the page actually changed.
                    if (category == "NAVI") {
                        Timber.d("NAVI Start")
                        viewModel.changePagerServiceEvent.value = Event(
                            Triple(
                                category,
                                viewModel.getNaviBundle(),
                                oldIndex != realPosition
                            )
                        )
                        viewModel.firebaseAnalyticsSetUserIdEvent.postValue(Event(Unit))
                    } else {
                        viewModel.changePagerServiceEvent.value = Event(
                            Triple(
                                category,
                                null,
                                oldIndex != realPosition
                            )
                        )
                    }
                }
            })
        }
        binding.pageIndicator.setCount(viewModel.pagerCategoryList.size)
        val initialIndex = viewModel.pagerCategoryList.indexOf(viewModel.getInitialCategory())
        val categoryCount = viewModel.pagerCategoryList.size
        // Starts near the middle of the Int range, rounded down to a multiple of the count, so
        // there is room to move both ways and position % count equals initialIndex; with 3
        // categories and initialIndex 2, 2147483647 / 2 / 3 * 3 + 2 = 1073741825. A count of zero
        // would divide by zero, which the isNotEmpty check before createPager prevents.
        binding.pager.setCurrentItem((Int.MAX_VALUE / 2 / categoryCount) * categoryCount + initialIndex, false)
        binding.pageIndicator.setSelection(initialIndex)

        val panGestureDetector = GestureDetectorCompat(
            context!!, object : GestureDetector.SimpleOnGestureListener() {
                // Returning true on down is what lets the detector go on to report scroll and tap
                // events for the gesture.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    isScrolling = true
                    if (!binding.pager.isFakeDragging) {
                        binding.pager.beginFakeDrag()
                    }
                    // The detector's distanceX is the previous X minus the current X, so it is
                    // negated to drag the pager the same way the finger moved.
                    binding.pager.fakeDragBy(-distanceX)
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    val nextItem = binding.pager.currentItem + 1
                    // Advances one page with animation on a tap, bounded by the adapter's item
                    // count.
                    if (nextItem < adapter.itemCount) {
                        binding.pager.setCurrentItem(nextItem, true)
                    }
                    return false
                }
            }
        )
        binding.touch.apply {
            // With one category or none, the overlay is disabled; a disabled View does not call
            // its OnTouchListener, so no fake drags or taps happen.
            this.isEnabled = 1 < viewModel.pagerCategoryList.size
            this.setOnTouchListener { _, event ->
                if (event?.let { panGestureDetector.onTouchEvent(event) } == true) {
                    return@setOnTouchListener true
                }
                if (event != null && event.action == MotionEvent.ACTION_UP && isScrolling) {
                    if (binding.pager.isFakeDragging) {
                        binding.pager.endFakeDrag()
                    }
                    isScrolling = false
                }
                // Every event is consumed so the overlay keeps receiving the rest of the gesture.
                true
            }
        }
    }

    private fun observe() {
        Timber.d("top observe")

        // Observers are tied to this fragment's lifecycle. Each unwraps the event with
        // getContentIfNotHandled and does nothing when that gives null.
        viewModel.changePagerServiceEvent.observe(this) { event ->
            event.getContentIfNotHandled()?.let { contentIfNotHandled ->
                Timber.d("change pager service event : $contentIfNotHandled")
                viewModel.changePagerService(
                    mainViewModel,
                    contentIfNotHandled.first,
                    contentIfNotHandled.second,
                    contentIfNotHandled.third
                )
            }
        }
        viewModel.putPagerFragmentEvent.observe(this) { event ->
            event.getContentIfNotHandled()?.let { contentIfNotHandled ->
                Timber.d("put pager fragment event : $contentIfNotHandled")
                // The pair holds a category index and its fragment; if that index is not on
                // screen, the pager animates to its looping position, which fires onPageSelected
                // and posts a new changePagerServiceEvent.
                if (contentIfNotHandled.first != viewModel.currentIndex) {
                    viewModel.alreadyStartService = true
                    val categoryCount = viewModel.pagerCategoryList.size
                    binding.pager.setCurrentItem(
                        (Int.MAX_VALUE / 2 / categoryCount) * categoryCount + contentIfNotHandled.first,
                        true
                    )
                }
                //Fragment 登録
                val adapter = binding.pager.adapter as PagerAdapter
                // The fragment is stored at the category index, not the looping position, before
                // the adapter is told to refresh.
                adapter.fragments[contentIfNotHandled.first] = contentIfNotHandled.second
                adapter.notifyDataSetChanged()

                // A pending scheduler bundle is started only after a page fragment has been put,
                // then cleared so it starts once.
                viewModel.startSchedulerBundle?.let { bundle ->
                    mainViewModel.startService("SCHEDULE", bundle)
                    viewModel.startSchedulerBundle = null
                }
            }
        }
        viewModel.removePagerFragmentEvent.observe(this) { event ->
            event.getContentIfNotHandled()?.let { contentIfNotHandled ->
                Timber.d("remove pager fragment event : $contentIfNotHandled")
                //Fragment 除去
                val adapter = binding.pager.adapter as PagerAdapter
                // Removal empties the slot, jumps back to the initial category without animation,
                // and then refreshes the adapter.
                adapter.fragments[contentIfNotHandled.first] = null
                val index = viewModel.pagerCategoryList.indexOf(viewModel.getInitialCategory())
                val categoryCount = viewModel.pagerCategoryList.size
                binding.pager.setCurrentItem((Int.MAX_VALUE / 2 / categoryCount) * categoryCount + index, false)
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.naviStartEvent.observe(this) { event ->
            event.getContentIfNotHandled()?.let { contentIfNotHandled ->
                Timber.d("navi start event")

                // Starts NAVI with the current navi bundle, posts the analytics event, then runs
                // the post-start step, in that order.
                mainViewModel.startService("NAVI", viewModel.getNaviBundle())
                viewModel.firebaseAnalyticsSetUserIdEvent.postValue(Event(Unit))
                //NAVI画面遷移後の処理実行
                viewModel.postprocAfterNaviStart()
            }
        }
        viewModel.reviewApiEvent.observe(this) { event ->
            event.getContentIfNotHandled()?.let { contentIfNotHandled ->
                Timber.d("review Api Event")
                // The event's content is not used; each event sends the same LAUNCH value with
                // type and countup.
                ServiceBridge.putValue(
                    "LAUNCH",
                    Bundle().apply {
                        putString("type", "trigger_review")
                        putBoolean("countup", true)
                    }
                )
            }
        }
    }


    /**
     * フォアグラウンド時の処理
     * プッシュ通知からAPI起動の場合
     * イニット画面のAPI起動が無い場合のみナビ起動
     */
    fun foregroundMotion() {
        Timber.d("foreground push")
        if(!initViewModel.initCheck){
            // The navi bundle is rebuilt before it is read, so the NAVI start uses these values
            // and not whatever an earlier page selection left. Unlike the naviStartEvent handler,
            // no analytics event is posted here.
            viewModel.setNaviBundle("1", null)
            Timber.d("foreground: %s", viewModel.getNaviBundle())
            mainViewModel.startService("NAVI", viewModel.getNaviBundle())
            //NAVI画面遷移後の処理実行
            viewModel.postprocAfterNaviStart()
        }

    }

}
