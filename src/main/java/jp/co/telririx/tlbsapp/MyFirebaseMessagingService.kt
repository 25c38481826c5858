/*
 * Receives push messages, hands each one to the repository as a one-shot Event, then shows a
 * notification that opens MainActivity with the message's extras attached. When the shared
 * `foreground` flag is set, it also sends an "UPDATE_ACTION" broadcast. New tokens are posted to
 * the repository first and then registered with the notification client from
 * `MainActivity.getPinpointManager`. The companion fields are shared by every instance of the
 * service.
 */
package jp.co.telririx.tlbsapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import jp.co.telririx.tlbsapp.activity.MainActivity
import jp.co.telririx.tlbsapp.repository.DataRepository
import jp.co.telririx.tlbsapp.utils.Event
import org.koin.android.ext.android.inject
import timber.log.Timber

open class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        /**
         * Read only by sendNotification; when true, each notification is followed by a broadcast.
         */
        var foreground: Boolean = false
        /**
         * Inside the companion object, `javaClass` is the companion's own class, so this tag is
         * the companion's simple name rather than the service's.
         */
        private val TAG: String = javaClass.simpleName
        private const val CHANNEL_ID = "channel_id"
        private const val CHANNEL_NAME = "お知らせ"
        private const val CHANNEL_CONTENT = "お知らせ情報"
        internal var isRunningAndroidAutoCarConnection = false
        internal var isRunningCarConnection = false
    }

    private val repository: DataRepository by inject()
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("message received : " + remoteMessage)
        // The message is published before the notification is built, so observers get it even if
        // building fails; postValue delivers it on the main thread later.
        repository.getMessageReceivedEvent().postValue(Event(remoteMessage))
        Timber.tag(TAG).d("Message: %s", remoteMessage.data)
        sendNotification(remoteMessage)
    }

    /**
     * 通知
     */
    private fun sendNotification(remoteMessage: RemoteMessage) {
        // The "title" and "message" keys are read below; a missing key leaves that notification
        // field empty.
        val data: MutableMap<String, String> = remoteMessage.getData()
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClassName(applicationContext.packageName, MainActivity::class.java.name)
        // 受信したメッセージのextrasを Intent にセットする
        val extras = remoteMessage.toIntent().extras
        if (extras != null) {
            for (key in extras.keySet()) {
                // Every extra is stored as its `toString()` form, so non-string values arrive as
                // strings and a null value arrives as "null".
                intent.putExtra(key, extras[key].toString())
            }
        }
        // NEW_TASK is required because the activity is started from a service context, not from an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        // Android 12 and later require an explicit mutability flag. CANCEL_CURRENT with request
        // code 0 replaces any earlier pending intent, so a tap always carries the latest message's
        // extras.
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Oreo以上ならば通知チャンネルを用意する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created once; later calls find it and leave it unchanged, so user
            // edits to it are kept.
            var channel = notificationManager.getNotificationChannel(CHANNEL_ID)
            if (channel == null) {
                channel = NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH
                )
                // システムに通知チャネルを登録
                channel.description = CHANNEL_CONTENT
                channel.setShowBadge(true)
                notificationManager.createNotificationChannel(channel)
            }
        }
        val inboxStyle = NotificationCompat.InboxStyle()
        // Each line of the message becomes one inbox line, so "A\nB" gives the lines "A" and "B";
        // a missing message gives an empty style.
        data["message"]?.split("\n".toRegex())?.forEach {
            inboxStyle.addLine(it)
        }

        val notification = NotificationCompat.Builder(this, CHANNEL_ID).apply {
            setSmallIcon(R.drawable.app_icon_push) //アイコンのセット
            setContentTitle(data["title"]) //お知らせのタイトル
            setContentText(data["message"]) //お知らせの本文の簡易
            setContentIntent(pendingIntent)
            setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            setAutoCancel(true) //タップしたら消えるように
            setStyle(inboxStyle)
        }.build()

        // A fixed id of 1 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(1, notification)

        if (foreground) {
            Timber.d("foreground true")
            sendBroadCast("1")
        }
    }

    override fun onNewToken(token: String) {
        Timber.e("refresh firebase instance id token : " + token)

        // This is null when no token has been posted yet, and then the new token is posted.
        val contentIfNotHandled = repository.getInstanceIdToken().value?.getContentIfNotHandled()
        // Posts the token when it is new or differs from the pending value. A pending event for the
        // same token, consumed by the check, is posted again so observers still receive it once.
        if (contentIfNotHandled.isNullOrEmpty() ||
            contentIfNotHandled.compareTo(token) != 0) {
            repository.getInstanceIdToken().postValue(Event(token))
        } else {
            repository.getInstanceIdToken().postValue(Event(contentIfNotHandled))
        }

        Timber.tag(TAG).d("Registering push notifications token: " + token)
        // The token goes to the notification client only after the repository has been updated.
        var pinpointManager = MainActivity.getPinpointManager(applicationContext)
        pinpointManager!!.notificationClient.registerDeviceToken(token)

    }

    /**
     * Sends an implicit broadcast, so any receiver registered for "UPDATE_ACTION" gets the
     * "message" extra.
     */
    protected fun sendBroadCast(message: String) {
        val intent = Intent()
        intent.putExtra("message", message)
        intent.action = "UPDATE_ACTION"
        baseContext.sendBroadcast(intent)
    }
}
