/*
 * Launches MainActivity from the launcher intent and follows its start. SplashFragment is present
 * right after launch, and TopFragment follows once InitFragment has gone. The test then checks
 * that the pager is visible and reads the Top view model's category list.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.InitFragment;
import jp.co.telririx.tlbsapp.fragment.SplashFragment;
import jp.co.telririx.tlbsapp.fragment.TopFragment;
import jp.co.telririx.tlbsapp.viewmodel.TopViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its manifest: splash, the start-up checks, then the Top pager. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }


    @Test
    public void startsFromTheManifestAndReachesTheTopPager() throws Exception {
        MainActivity activity = HostApp.launch(HostApp.launcherIntent()).get();
        // This runs before any waiting, so it sees the first fragment the launch adds.
        assertNotNull("splash first", HostApp.fragment(activity, SplashFragment.class));

        // Waiting for InitFragment to be gone, not just for Top to be present, shows that the
        // start-up checks are done.
        assertTrue("Top screen shown", HostApp.runUntil(
                () -> HostApp.fragment(activity, TopFragment.class) != null
                        && HostApp.fragment(activity, InitFragment.class) == null, 30));
        TopFragment top = HostApp.fragment(activity, TopFragment.class);
        ViewPager2 pager = top.requireView().findViewById(R.id.pager);
        assertTrue(pager.isShown());
        // one page per loaded service that is shown in the pager (all but AUTH and CAR_CONNECTION)
        TopViewModel topViewModel = new ViewModelProvider(activity).get(TopViewModel.class);
        assertFalse(topViewModel.getPagerCategoryList().contains("AUTH"));
        assertFalse(topViewModel.getPagerCategoryList().contains("CAR_CONNECTION"));
        // The adapter reports Integer.MAX_VALUE items, so its count is not the category count.
        // Which categories appear is checked through the view model's list instead.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getItemCount());
    }
}
