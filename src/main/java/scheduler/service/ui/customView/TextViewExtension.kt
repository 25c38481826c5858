/*
 * Adds clickable and styled spans to a TextView's current text. setLink marks the first occurrence
 * of a string resource, while setLinks and setStyles treat each given string as a regular
 * expression and span only its first match. Each function copies the current text, adds spans to
 * the copy and assigns the copy back, so the text must be set before calling them. Clickable spans
 * only receive taps once LinkMovementMethod is installed, which setLink and setLinks both do.
 */
package scheduler.service.ui.customView

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView

import java.util.regex.Pattern

fun TextView.setLink(targetWordRes: Int, onClickBlock: () -> Unit) {
    val targetWord = context.getString(targetWordRes)
    val spannable = SpannableStringBuilder(text)
    // Plain substring search; when the word is absent indexOf returns -1, and then the text,
    // colour and movement method are all left untouched.
    val start = text.indexOf(targetWord)
    if (start >= 0) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickBlock.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#F5BF6E")
            }
        }
        spannable.setSpan(
            clickableSpan,
            start,
            start + targetWord.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text = spannable
        movementMethod = LinkMovementMethod.getInstance()
    }
}

fun TextView.setLinks(vararg replaceWordAndWork: Pair<String, () -> Unit>) {
    val spannable = SpannableString(text)
    for (item in replaceWordAndWork) {
        // Each pattern is matched against the unspanned text, so a pattern such as "a.b" matches
        // any character between a and b, and only its first match is used.
        val matcher = Pattern.compile(item.first).matcher(text)
        val start: Int
        val end: Int
        if (matcher.find()) {
            start = matcher.start()
            end = matcher.end()
        } else {
            start = 0
            end = 0
        }
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                item.second.invoke()
            }
        }
        spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
    text = spannable
    // Zero alpha makes the highlight drawn behind a tapped link invisible.
    highlightColor = 0x00FFFFFF
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.setStyles(vararg targetWordAndStyle: Pair<String, Int>) {
    val spannable = SpannableString(text)
    for (item in targetWordAndStyle) {
        val matcher = Pattern.compile(item.first).matcher(text)
        val start: Int
        val end: Int
        if (matcher.find()) {
            start = matcher.start()
            end = matcher.end()
        } else {
            start = 0
            end = 0
        }
        // item.second is a style resource whose text attributes the span applies over the matched
        // range.
        val textAppearanceSpan = TextAppearanceSpan(context, item.second)
        spannable.setSpan(textAppearanceSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    text = spannable
}
