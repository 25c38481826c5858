/*
 * Shows the content-type group mapped to the selected tab after hiding every child of the
 * fragment's contentTypeLayout. Reselecting or unselecting a tab changes nothing.
 */
package jp.co.telririx.tlbsapp.fragment

import android.view.View
import android.view.ViewGroup
import androidx.core.view.iterator
import com.google.android.material.tabs.TabLayout

class TabContentSelectedListener(
	val fragment: BillingFragment,
	private val contentTypeTabMap: HashMap<TabLayout.Tab, ViewGroup>
): TabLayout.OnTabSelectedListener {
	override fun onTabReselected(tab: TabLayout.Tab) {
	}

	override fun onTabUnselected(tab: TabLayout.Tab) {
	}

	override fun onTabSelected(tab: TabLayout.Tab) {
		// 非表示にする
		for (view in fragment.binding.contentTypeLayout) view.visibility = View.GONE

		// マッピング内容を表示する
		contentTypeTabMap[tab]?.run {
			this.visibility = View.VISIBLE
		}
	}
}
