package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.TopFragment;
import localserver.SignInPage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: NAVI's drawer menu and the login it starts, on the app started as NaviMap does. */
final class NaviScreen {
    private NaviScreen() {
    }

    /**
     * Starts the app as NaviMap does (no browser app with Custom Tabs here, so AUTH opens its
     * sign-in page by a plain intent) and waits for the Top pager and the idle map with its map drawn.
     */
    static ActivityController<MainActivity> start() throws Exception {
        NaviMap.prepare();
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        ActivityController<MainActivity> controller = HostApp.launch(HostApp.launcherIntent());
        MainActivity activity = controller.get();
        assertTrue("top pager", HostApp.runUntil(() -> HostApp.fragment(activity, TopFragment.class) != null, 40));
        NaviMap.awaitIdleMap(activity.getSupportFragmentManager());
        return controller;
    }

    static View navi(FragmentActivity activity) {
        return NaviMap.find(activity.getSupportFragmentManager(), NaviFragment.class).requireView();
    }

    /** The menu ids of the drawer's items, in their order. */
    static List<Integer> menu(FragmentActivity activity) {
        ListAdapter adapter = ((ListView) navi(activity).findViewById(R.id.home_menu_list)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((HomeMenu.Item) adapter.getItem(i)).getMenuID());
        }
        return ids;
    }

    /** Opens the drawer and taps the item of that menu id. */
    static void tapMenu(FragmentActivity activity, int menuId) throws InterruptedException {
        NaviMap.openDrawer(activity.getSupportFragmentManager());
        ListView list = navi(activity).findViewById(R.id.home_menu_list);
        int position = menu(activity).indexOf(menuId);
        assertTrue("menu item " + menuId, position >= 0);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getAdapter().getItemId(position));
    }

    /**
     * In the host's login dialog that NAVI opened, taps login; on the OneID sign-in page that AUTH
     * then opens, first a wrong password (refused by the page), then the account's password; the
     * page's redirect comes back to the activity. Ends when AUTH shows its answer in a dialog.
     */
    static AlertDialog logIn(ActivityController<MainActivity> controller, String account, String password) throws Exception {
        MainActivity activity = controller.get();
        assertTrue("host login dialog", HostApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10));
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        login.findViewById(jp.co.telririx.tlbsapp.R.id.login_button).performClick();
        Intent[] tab = new Intent[1];
        assertTrue("sign-in page", HostApp.runUntil(() -> (tab[0] = shadowOf(activity).getNextStartedActivity()) != null
                && tab[0].getData() != null && "/oneid/authz".equals(tab[0].getData().getPath()), 20));
        String page = tab[0].getData().toString();
        assertNull("wrong password refused", SignInPage.signIn(page, account, password + "x"));
        String redirect = SignInPage.signIn(page, account, password);
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
        controller.resume();
        assertTrue("AUTH answers", HostApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * A tap on the Top pager: it slides to the next page (from NAVI, the SCHEDULE page). Waits
     * until the page has come to rest, as a user's next tap would.
     */
    static void nextPage(FragmentActivity activity) throws InterruptedException {
        View top = HostApp.fragment(activity, TopFragment.class).requireView();
        ViewPager2 pager = top.findViewById(jp.co.telririx.tlbsapp.R.id.pager);
        int next = pager.getCurrentItem() + 1;
        View touch = top.findViewById(jp.co.telririx.tlbsapp.R.id.touch);
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue("next page", HostApp.runUntil(() ->
                pager.getCurrentItem() == next && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE, 10));
    }
}
