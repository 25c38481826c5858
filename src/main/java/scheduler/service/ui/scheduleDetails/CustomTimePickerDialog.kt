/*
 * Extends the platform time picker dialog so that two of its built-in text views show titles
 * supplied by the caller. The constructor stores headerTitle and topTitle. Then onCreate, once the
 * framework has built the dialog's views, finds those two views by their resource names
 * "input_header" and "top_label" in the "android" package and overwrites their text.
 */
package scheduler.service.ui.scheduleDetails

import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

class CustomTimePickerDialog : TimePickerDialog {
    val headerTitle: String
    val topTitle: String

    constructor(context: Context, themeResId: Int, listener: TimePickerDialog.OnTimeSetListener, hourOfDay: Int, minute: Int, is24HourView: Boolean, headerTitle: String, topTitle: String)
        : super(context, themeResId, listener, hourOfDay, minute, is24HourView) {
        this.headerTitle = headerTitle
        this.topTitle = topTitle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lookup runs after super.onCreate because the dialog's layout exists only from then
        // on. If the window or its content view is missing, both titles are left as the platform
        // set them.
        val content = window?.decorView?.findViewById<View>(android.R.id.content)
        if (content != null) {
            val appResources = context.resources

            // The ids are resolved by name at run time, so they depend on the platform's own
            // layout. Either header or top can therefore be null, and the let blocks below skip a
            // missing one.
            val headerId = appResources.getIdentifier("input_header", "id", "android")
            val topId = appResources.getIdentifier("top_label", "id", "android")
            val header = content.findViewById<View>(headerId)
            val top = content.findViewById<View>(topId)

            // The cast assumes the found view is a TextView. The header also gets its text size
            // set to 16 (in sp) before the title is applied.
            header?.let { (it as TextView).apply {
                textSize = 16f
                text = headerTitle
            } }
            top?.let { (it as TextView).text = topTitle }
        }
    }
}
