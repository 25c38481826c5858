package jp.co.telririx.oneapp.lib.service

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import com.google.firebase.messaging.RemoteMessage

/**
 * A service plug-in that the host loads by class name (an AndroidViewModel of the host activity).
 * The host hands on the activity lifecycle, intents and push messages; the service shows its screens
 * through the ServiceListener it is started with.
 */
abstract class ServiceManager(
    application: Application,
    val name: String,
    val icon: Drawable?,
    val category: String
) : AndroidViewModel(application) {

    abstract fun start(launchParams: Intent, listener: ServiceListener)
    abstract fun start(params: Bundle, listener: ServiceListener)
    abstract fun start(listener: ServiceListener)
    abstract fun stop()
    abstract fun stop(params: Bundle)
    abstract fun request(param: Bundle, listener: ServiceListener)
    abstract fun getValue(category: String, param: Bundle): Any?
    abstract fun isAcceptable(launchParams: Intent): Boolean

    open fun onActivityCreate(activity: Activity) {}
    open fun onActivityResume(activity: Activity) {}
    open fun onActivityPause(activity: Activity) {}
    open fun onActivityDestroy(activity: Activity) {}

    /** true when this service handled the intent. */
    open fun onNewIntent(intent: Intent?): Boolean = false

    /** true when this service handled the result. */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    open fun onMessageTokenChanged(token: String) {}
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}
}
