/*
 * Once text layout exists, counts how many whole lines fit in the TextView's height, then hides
 * the view or ellipsizes it when its text has more lines than that.
 */
package scheduler.service.ui.calendarDaily

import android.text.TextUtils
import android.view.View
import android.widget.TextView

/**
 * 行数がはみ出してるかをRunnableで判定するクラス
 */
class MultiLineTextViewRunnable(val textView: TextView) : Runnable {
    override fun run() {
        if (textView.layout == null) return
        val textViewLineCount = textView.layout.lineCount
        // Integer division: a height of 50 with a line height of 20 gives 2 visible lines.
        val currentLineCount = textView.height / textView.lineHeight

        if (currentLineCount == 0) {
            // 完全に表示外
            textView.visibility = View.GONE
        } else if (textViewLineCount > currentLineCount) {
            // 上手く表示されてない
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.setLines(currentLineCount)
        }
    }
}
