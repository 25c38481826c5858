/*
 * Shows search history entries as rows of an icon and a text, using the layout passed as
 * resourceId. getView inflates that layout only when no recycled view is passed in. It then caches
 * the two child views in a ViewHolder on the view's tag and sets the image and text from the item
 * at that position.
 */
package scheduler.service.ui.scheduleLists

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import scheduler.service.R
import scheduler.service.utils.CommonUtils

class SearchHistoryListAdapter(private val resourceId: Int, items: List<SearchHistoryListItem>)
    : ArrayAdapter<SearchHistoryListItem>(CommonUtils.appContext, resourceId, items) {

    private class ViewHolder(
        val iconSearchHistory: ImageView,
        val textSearchHistory: TextView
    )

    /**
     * getView reads entries from this list by position rather than through getItem.
     */
    private val items: List<SearchHistoryListItem> = items
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder

        if (convertView == null) {
            // ビューを受け取らなかったので新規に作成
            view = inflater.inflate(resourceId, null)

            val iconSearchHistory: ImageView = view.findViewById(R.id.search_history_icon)
            val textSearchHistory: TextView = view.findViewById(R.id.search_history_text)

            holder = ViewHolder(iconSearchHistory, textSearchHistory)
            view.tag = holder
        } else {
            // 受け取ったビューがnullでない場合
            view = convertView
            // This assumes every recycled view was built by this method and so carries a
            // ViewHolder tag.
            holder = view.tag as ViewHolder
        }

        holder.iconSearchHistory.setImageResource(items[position].imageId)
        holder.textSearchHistory.text = items[position].text

        return view
    }
}
