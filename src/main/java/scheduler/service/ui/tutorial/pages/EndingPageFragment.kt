/*
 * Shows the last tutorial page. The start button hands control to finishCarousel from the parent
 * carousel class. A link inside the description text logs a select_content event, then opens the
 * FAQ address held in a string resource with an ACTION_VIEW intent.
 */
package scheduler.service.ui.tutorial.pages

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import scheduler.service.R
import scheduler.service.ui.customView.setLink
import scheduler.service.ui.tutorial.CarouselView
import scheduler.service.utils.LogUtils

class EndingPageFragment: CarouselView.CarouselChildFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_ending_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.button_start).setOnClickListener {
            finishCarousel()
        }
        view.findViewById<TextView>(R.id.text_description_how_to_use).setLink(R.string.sch_tutorial_text_ending_link) { openHowToUseFaq() }
    }

    private fun openHowToUseFaq() {
        LogUtils.sendLogInfo(
            "select_content",
            null,
            content = mutableMapOf("content_type" to "チュートリアル", "item_id" to "使い方はこちら", "feature" to "スケジューラ")
        )
        // If no app can handle the address, startActivity throws; the error is only logged, so the
        // tap does nothing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.sch_how_to_use_faq))))
        } catch (e: ActivityNotFoundException) {
            LogUtils.e(e)
        }
    }
}
