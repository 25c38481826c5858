/*
 * Builds a non-cancelable AlertDialog.Builder from a list whose first item is the title and second
 * the message. The type "err" or "init" selects the builder, and any other type gives null. The
 * builder is returned without being shown, so buttons and showing are left to the caller.
 */
package jp.co.telririx.tlbsapp.repository

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import timber.log.Timber

class DialogCreate {

    /**
     * dialogStrings is indexed up to 1 for both types, so fewer than two items throws
     * IndexOutOfBoundsException.
     */
    fun dialogCreate(activity: FragmentActivity, dialogStrings: List<String>, tag:String, type: String)
            : AlertDialog.Builder? {
        val title = dialogStrings[0]
        // Yields the whole tag when it is shorter than four characters, and is used only in the
        // log line.
        val tagTail = tag.takeLast(4)
        Timber.d("tag:" + tag + " title:" + title + "tag2:"  +tagTail)
        if (dialogStrings[0] == "" && dialogStrings[0]==null) {
            if (type == "err") {
                return AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(dialogStrings[0])
                    .setMessage(dialogStrings[1])
            }
            if (type == "init") {
                return AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(dialogStrings[1])
            }
        }
        else{
            if (type == "err") {
                return AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(dialogStrings[0])
                    .setMessage(dialogStrings[1])
            }
            if (type == "init") {
                return AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(dialogStrings[0])
                    .setMessage(dialogStrings[1])
            }
        }

        // Reached for any type other than "err" or "init".
        return null
    }
}
