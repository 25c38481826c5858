/*
 * A Timber tree for release builds that writes only WARN, ERROR and ASSERT messages to Logcat.
 * Long messages are split into pieces of at most 4000 characters, broken at newlines where
 * possible.
 */
package jp.co.telririx.tlbsapp.utils

import android.util.Log
import kotlin.math.min
import timber.log.Timber

private const val MAX_LOG_LENGTH = 4000

class ReleaseLogTree : Timber.Tree() {
    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return priority != Log.VERBOSE && priority != Log.DEBUG && priority != Log.INFO
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Repeats the priority filter so a direct call to log also drops VERBOSE, DEBUG and INFO.
        if (!isLoggable(tag, priority)) {
            return
        }

        // A message of exactly 4000 characters takes the split path and comes out as one
        // 4000-character piece.
        if (message.length < MAX_LOG_LENGTH) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message)
            } else {
                Log.println(priority, tag, message)
            }
            return
        }

        // Split long messages at line breaks and at most MAX_LOG_LENGTH characters
        var i = 0
        val length = message.length
        // Example: a 6000-character message whose only newline is at index 5000 prints [0,4000),
        // [4000,5000) and [5001,6000); the i++ skips the newline itself. Two newlines in a row
        // produce one empty piece, because the do-while runs once even when i equals newline.
        while (i < length) {
            var newline = message.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            do {
                val end = min(newline, i + MAX_LOG_LENGTH)
                val part = message.substring(i, end)
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part)
                } else {
                    Log.println(priority, tag, part)
                }
                i = end
            } while (i < newline)
            i++
        }
    }
}
