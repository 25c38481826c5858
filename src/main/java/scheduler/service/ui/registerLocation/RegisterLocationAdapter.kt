/*
 * Binds RegisterLocationItem rows for a location list. getView inflates each row once, keeps its
 * two text views in a ViewHolder stored in the view's tag, and on recycling only rebinds texts and
 * address styling. The adapter's fixed Type picks each row's icon and address visibility.
 */
package scheduler.service.ui.registerLocation

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import scheduler.service.R
import scheduler.service.utils.CommonUtils

/**
 * 出発地・到着地登録のアダプタ
 */
class RegisterLocationAdapter(items: MutableList<RegisterLocationItem>, private val iconResource: Int,
                              val type: Type) : ArrayAdapter<RegisterLocationItem>(CommonUtils.appContext, 0, items) {

    /**
     * Built from the adapter's context, which is the CommonUtils.appContext passed to the super
     * constructor; resource id 0 goes there because getView inflates its own layout.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * リストの行を生成
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ViewHolder
        var view: View
        if (convertView == null) {

            // viewのインフレートとholdingの初期化
            view = inflater.inflate(R.layout.sch_item_register_location, parent, false)
            holder = ViewHolder(view.findViewById<View>(R.id.location) as TextView,
                    view.findViewById<View>(R.id.location_address) as TextView)
            view.tag = holder

            // Visibility and icon are set only at inflation, and recycled rows keep them. This
            // holds because type is fixed per adapter. Home takes the branch of History but
            // shows its own icon.
            if (type == Type.Candidate) {
                holder.addressText.visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.sc_ic_place_blue)
            } else {
                holder.addressText.visibility = View.GONE
                view.findViewById<ImageView>(R.id.icon).setImageResource(if (type == Type.Home) iconResource else R.drawable.sc_ic_history)
            }
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        // If getItem returns null, the row keeps the texts of the item it last showed.
        getItem(position)?.let {
            holder.locationText.text = it.location
            holder.addressText.text = it.addressText
            // Color and 10dip size are reapplied on every bind, so all rows get the same address
            // styling.
            holder.addressText.setTextColor(CommonUtils.getColor(R.color.sch_color_style_guide_black))
            holder.addressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        }

        return view
    }

    /**
     * Lets recycled rows skip findViewById when binding.
     */
    private class ViewHolder(val locationText: TextView, val addressText: TextView)

    // 登録種別
    enum class Type {
        /**
         * Fixed per adapter; getView reads it only when inflating a row.
         */
        Home, History, Candidate
    }
}
