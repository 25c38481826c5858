package jp.co.telririx.tlbsapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import timber.log.Timber

/**
 * Receives the "UPDATE_ACTION" broadcast that MyFirebaseMessagingService sends while the app is in
 * the foreground and hands its "message" extra to the registered handler.
 */
class PushBroadcastReceiver : BroadcastReceiver() {
    private var handler: Handler? = null

    fun registerHandler(handler: Handler) {
        this.handler = handler
    }

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("push broadcast received: %s", intent.action)
        val message = intent.extras?.getString("message") ?: return
        val handler = this.handler ?: return
        handler.sendMessage(Message.obtain(handler, 0, message))
    }
}
