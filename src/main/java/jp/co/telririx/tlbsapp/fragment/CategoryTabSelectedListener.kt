/*
 * When a category tab is selected, hides every child of the category tab layout, shows the group
 * mapped to that tab and toggles a banner image. The banner is shown only when the tab text equals
 * the motor-sports label, and tapping it opens a web page through the fragment. Any other tab
 * hides the banner. Reselecting or unselecting a tab does nothing, so the views change only on a
 * new selection.
 */
package jp.co.telririx.tlbsapp.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.iterator
import com.google.android.material.tabs.TabLayout
import jp.co.telririx.tlbsapp.R
import timber.log.Timber

class CategoryTabSelectedListener(
	val categoryTabLayout: LinearLayout,
	val categoryContentLayout: ViewGroup,
	private val categoryTabMap: HashMap<TabLayout.Tab, ViewGroup>,
	val fragment: BillingFragment
) : TabLayout.OnTabSelectedListener {
	override fun onTabReselected(tab: TabLayout.Tab) {
	}

	override fun onTabUnselected(tab: TabLayout.Tab) {
	}

	override fun onTabSelected(tab: TabLayout.Tab) {
		// Every child is hidden first, so the group of the previously selected tab does not stay
		// visible.
		for (view in categoryTabLayout) view.visibility = View.GONE
		Timber.d("billing tab:"+tab.text)
		val text = tab.text.toString()
		// The banner is looked up in the content layout, not in the tab layout.
		val categoryImage: ImageView = categoryContentLayout.findViewById<ImageView>(R.id.museum_banner)
		//カテゴリーがモータースポーツの場合はバナー表示
		if(text=="モータースポーツ"){
			Timber.d("billing tab モータースポーツ:"+tab.text)
			categoryImage.visibility = View.VISIBLE
			categoryImage.setImageResource(R.drawable.museum_banner)
			// The click listener is set again on each selection of this tab and replaces the
			// previous one.
			categoryImage.setOnClickListener{
				val intent = Intent(Intent.ACTION_VIEW)
				intent.data = Uri.parse("https://venue-info.example/")
				fragment.startActivity(intent)
			}
		}else{
			Timber.d("billing tab notモータースポーツ:"+tab.text)
			categoryImage.visibility = View.GONE
		}

		// A tab missing from the map leaves every group hidden.
		categoryTabMap[tab]?.run {
			this.visibility = View.VISIBLE
		}


	}
}
