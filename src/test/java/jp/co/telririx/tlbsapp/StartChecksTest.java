/*
 * Stores an agreed terms version of "-1" before launch, so the start-up checks show
 * AgreementViewFragment rather than Top. The test waits for that screen and confirms the agree
 * button starts disabled. It then fires the scroll callback by hand, agrees, and expects Top with
 * "0" kept as the agreed version.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;

import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.AgreementViewFragment;
import jp.co.telririx.tlbsapp.fragment.TopFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up checks: newer terms must be read to the end and agreed to before the Top screen. */
@RunWith(RobolectricTestRunner.class)
public class StartChecksTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void newerTermsAreShownAndAgreedToBeforeTheTopScreen() throws Exception {
        // the user agreed to an older version of the terms than the server's
        RuntimeEnvironment.getApplication().getSharedPreferences("versioninfofile", Context.MODE_PRIVATE).edit()
                .putString("TermsVer", "-1").putString("NotificationVer", "0").commit();
        // The preferences are committed before launch, so the start-up checks read "-1" as the
        // agreed terms version from the start.
        MainActivity activity = HostApp.launch(HostApp.launcherIntent()).get();

        assertTrue("terms shown", HostApp.runUntil(() -> HostApp.fragment(activity, AgreementViewFragment.class) != null, 30));
        AgreementViewFragment terms = HostApp.fragment(activity, AgreementViewFragment.class);
        // The fragment can be found before its view exists, so the button lookup below waits for
        // the view first.
        assertTrue(HostApp.runUntil(() -> terms.getView() != null, 5));
        Button agree = terms.requireView().findViewById(R.id.agreementButton);
        // The button stays disabled until a scroll event reports that the end of the terms was
        // reached.
        assertFalse("not before the end is reached", agree.isEnabled());
        assertTrue(terms.getUrl().contains("Terms of use"));

        // the user scrolls the terms to their end (the web view can scroll no further)
        java.lang.reflect.Method scrolled = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        // dispatchOnScrollChanged is not public, so reflection calls it to run the observer's
        // scroll listeners as a real scroll would.
        scrolled.setAccessible(true);
        scrolled.invoke(terms.requireView().findViewById(R.id.agreementWebView).getViewTreeObserver());
        // This holds straight after the dispatch, with no looper turn in between.
        assertTrue(agree.isEnabled());
        agree.performClick();

        // Requiring the agreement screen to be gone as well as Top present rules out Top being
        // only stacked under the terms.
        assertTrue("Top after agreeing", HostApp.runUntil(() -> HostApp.fragment(activity, TopFragment.class) != null
                && HostApp.fragment(activity, AgreementViewFragment.class) == null, 30));
        // Only TermsVer was set older; NotificationVer was seeded at "0" before launch.
        assertEquals("the agreed version is kept", "0", activity.getSharedPreferences("versioninfofile", Context.MODE_PRIVATE)
                .getString("TermsVer", null));
    }
}
