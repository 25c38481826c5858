/*
 * Shows a six-page onboarding carousel and sends viewing events to analytics. showTutorial adds it
 * only when the stored read version is below CURRENT_TUTORIAL_VERSION and it has not yet been
 * shown in this process. The fragment fills its CarouselView from TutorialPage and listens to page
 * changes to track the furthest page reached and to hide the skip button on the last page. It
 * closes from the skip button or when a page calls finishCarousel. Either way, closing stores the
 * version as read.
 */
package scheduler.service.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.reflect.KClass
import scheduler.service.databinding.SchFragmentTutorialBinding
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.tutorial.pages.CalendarPageFragment
import scheduler.service.ui.tutorial.pages.EndingPageFragment
import scheduler.service.ui.tutorial.pages.ExtraCalendarPageFragment
import scheduler.service.ui.tutorial.pages.MovePlanPageFragment
import scheduler.service.ui.tutorial.pages.NotificationPageFragment
import scheduler.service.ui.tutorial.pages.OpeningPageFragment
import scheduler.service.utils.LogUtils
import scheduler.service.utils.PreferenceUtils

class TutorialFragment constructor(): BaseFragment(), CarouselView.CarouselViewEventListener {

    /**
     * Declaration order is page order, so each ordinal equals a carousel position. onChangedPage
     * and the values() lookups by index depend on this.
     */
    enum class TutorialPage(val clzFragment: KClass<*>, val nameForFA: String) {

        OPENING(OpeningPageFragment::class, "オープニング"),
        ABOUT_MOVE_PLAN(MovePlanPageFragment::class, "おでかけプラン"),
        ABOUT_NOTIFICATION(NotificationPageFragment::class, "予定/移動の通知"),
        ABOUT_EXTRA_CALENDAR(ExtraCalendarPageFragment::class, "外部カレンダー連携"),
        ABOUT_CALENDAR_DESIGN(CalendarPageFragment::class, "カレンダーと予定登録"),
        ENDING(EndingPageFragment::class, "エンディング");

        companion object {

            val classes: Array<KClass<*>> = TutorialPage.values().map { it.clzFragment }.toTypedArray()

        }

    }

    companion object {

        // 現在保持しているよりも今のバージョンが大きい時に実行
        private const val CURRENT_TUTORIAL_VERSION = 1.0f

        private const val TEXT_TUTORIAL_EN: String = "tutorial"
        private const val TEXT_TUTORIAL_JA: String = "チュートリアル"

        /**
         * Kept in the companion, so the flag lasts for the whole process. After the first showing,
         * later calls return false until the process restarts.
         */
        private var hasShownOnceOnAnAppRunning = false

        /**
         * A stored version of 1.0 or more returns false at once. Otherwise the fragment is added,
         * a screen_view event is sent and true is returned, but only on the first eligible call in
         * this process.
         */
        fun showTutorial(baseFragment: BaseFragment): Boolean {
            if (PreferenceUtils.getTutorialVersionHaveRead() >= CURRENT_TUTORIAL_VERSION)
                return false
            if (hasShownOnceOnAnAppRunning)
                return false

            baseFragment.addFragment(TutorialFragment())
            LogUtils.sendLogInfo("screen_view", TEXT_TUTORIAL_JA to TEXT_TUTORIAL_EN)
            hasShownOnceOnAnAppRunning = true
            return true
        }
    }

    private lateinit var binding: SchFragmentTutorialBinding

    /**
     * The highest page index reached, reported as the last page read when the tutorial closes. It
     * is reset each time the view is created.
     */
    private var maxShownPage = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SchFragmentTutorialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        maxShownPage = 0

        val carousel = binding.carouselTutorial
        // Passing this fragment registers it as the carousel listener, since it implements
        // CarouselViewEventListener.
        carousel.startEdit(this).apply {
            addFragments(*TutorialPage.classes).endEdit()
        }

        binding.skipButton.setOnClickListener {
            onSkipped(carousel)
        }
    }

    override fun onChangedPage(view: CarouselView, newPage: Int, oldPage: Int) {

        // Going back to earlier pages never lowers the value; visiting 0, 3, then 1 leaves it at
        // 3.
        maxShownPage = max(newPage, maxShownPage)

        // ENDING has ordinal 5, the sixth page, so skip is hidden only there.
        binding.skipButton.visibility = if (newPage == TutorialPage.ENDING.ordinal) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // A higher new index is logged as a swipe to the right, a lower one as a swipe to the
        // left.
        sendContentToFirebaseAnalytics(TEXT_TUTORIAL_JA,
            (if (oldPage < newPage) "右" else "左") + "へスワイプ")
    }

    override fun onFinished(view: CarouselView) {
        sendContentToFirebaseAnalytics(TEXT_TUTORIAL_JA, "はじめる")
        closeTutorial()
    }

    private fun onSkipped(view: CarouselView) {
        // Finds the current page's label by index, which relies on page order matching the enum.
        sendContentToFirebaseAnalytics("$TEXT_TUTORIAL_JA(${TutorialPage.values()[view.currentPage].nameForFA})",
            "スキップボタン")
        closeTutorial()
    }

    private fun closeTutorial() {
        // Written before closing, so showTutorial returns false from now on, including in later
        // runs.
        PreferenceUtils.setTutorialVersionHaveRead(CURRENT_TUTORIAL_VERSION)
        sendContentToFirebaseAnalytics("${TEXT_TUTORIAL_JA}読了ページ",
            TutorialPage.values()[maxShownPage].nameForFA)
        // close is inherited from BaseFragment.
        this@TutorialFragment.close()
    }

    private fun sendContentToFirebaseAnalytics(
        contentType: String,
        itemID: String
    ) {
        LogUtils.sendLogInfo("select_content", null,
            mutableMapOf(
                "content_type" to contentType,
                "item_id" to itemID,
                "feature" to "スケジューラ",
            ))
    }

}
