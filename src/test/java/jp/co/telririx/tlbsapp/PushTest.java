/*
 * Starts the app from its launcher intent, feeds a data message straight into
 * MyFirebaseMessagingService and checks what the system was handed. Exactly one notification must
 * be posted, titled from the message's data and opening MainActivity. The badge value in NAVI's
 * bundle must also move from "0" to "1", showing that the same running activity picked up the
 * message.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.TopFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push message shows its notification, which opens MainActivity; in the foreground it also starts NAVI with the badge. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Stops the app after each test so none of its state reaches the next one.
     */
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void pushShowsTheNotificationAndInTheForegroundStartsNaviWithTheBadge() throws Exception {
        // The top page must show before the badge is read, so the starting value "0" comes from
        // the launched app.
        MainActivity activity = HostApp.launch(HostApp.launcherIntent()).get();
        assertTrue(HostApp.runUntil(() -> HostApp.fragment(activity, TopFragment.class) != null, 30));
        assertEquals("0", HostApp.naviBundle(activity).getString("information_badge_value"));

        // Created through Robolectric's service setup, so it runs with a context as the system
        // would give it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A data-only message: the service builds the notification from these two keys.
        service.onMessageReceived(new RemoteMessage.Builder("host@fcm")
                .addData("title", "Road news")
                .addData("message", "A new map is out.\nUpdate it from the menu.")
                .build());

        // The shadow records posted notifications, so their number and content can be read.
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Road news", notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent behind the notification's content intent must name MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Written as "1".equals so a missing value while NAVI updates its bundle just keeps the
        // wait going.
        assertTrue(HostApp.runUntil(() -> "1".equals(HostApp.naviBundle(activity).getString("information_badge_value")), 5));
    }
}
