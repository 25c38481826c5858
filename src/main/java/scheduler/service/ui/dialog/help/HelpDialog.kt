/*
 * Shows one help dialog, built from a container layout holding a separate content layout, with a
 * close button. A shared isShowing flag is set on show and cleared either by the close button or
 * when the content view leaves its window, so repeated calls while it is open do nothing. Before
 * the dialog shows, the phrases in redTextList are coloured inside the move-plan text view.
 */
package scheduler.service.ui.dialog.help

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import scheduler.service.R
import scheduler.service.utils.LogUtils

object HelpDialog {
    /**
     * Stops a second dialog from stacking on an open one. Cleared when the dialog's view leaves its window.
     */
    private var isShowing = false
    private val redTextList = listOf("最新の道路情報", "おでかけプラン（移動の予定）")
    fun showDialog(context: Context) {
        if (isShowing) return
        isShowing = true

        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.sch_dialog_help_container, null)

        val container = contentView.findViewById<FrameLayout>(R.id.dialogContainer)
        val closeButton = contentView.findViewById<ImageView>(R.id.closeButton)

        // Inflate the inner content and add it to the container
        val innerContent = LayoutInflater.from(context)
            .inflate(R.layout.sch_dialog_help_content, container, false)
        container.addView(innerContent)

        // Not cancelable, so back presses and outside taps don't dismiss it; the close button is
        // the only dismiss path set up here.
        val dialog = AlertDialog.Builder(context)
            .setView(contentView)
            .setCancelable(false)
            .create()

        dialog.window?.setBackgroundDrawableResource(com.google.android.material.R.color.mtrl_btn_transparent_bg_color)

        closeButton.setOnClickListener {
            isShowing = false
            dialog.dismiss()
        }

        // Covers ways the dialog can disappear without the close button, such as its window going
        // away, so the flag does not stay true.
        contentView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                isShowing = false
            }
        })

        val tv = innerContent.findViewById<TextView>(R.id.help_move_plan_textView)
        // Despite the parameter name, this is a colour resource, resolved through
        // ContextCompat.getColor.
        tv.setTextStyle(R.color.sch_color_red)

        dialog.show()
        LogUtils.sendLogInfo("screen_view", "ヘルプダイアログ" to "HelpDialog")
    }

    /**
     * Colours only the first occurrence of each phrase in redTextList; later repeats of a phrase
     * keep the original colour.
     */
    private fun TextView.setTextStyle(styleRes: Int) {
        val originalText = this.text
        val spannableString = SpannableString(originalText)

        redTextList.forEach { redText ->
            val start = originalText.indexOf(redText)
            // Holds the phrase length, so the span runs from start to start plus that length.
            val end = redText.length

            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(this.context, styleRes)
                ),
                start, start + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        this.text = spannableString
    }
}
