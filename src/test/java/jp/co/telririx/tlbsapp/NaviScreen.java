package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNotNull;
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
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.SavedRouteListFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.TopFragment;
import localserver.AuthStubServer;
import localserver.SignInPage;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        return signIn(controller, signInPage(controller.get()), account, password);
    }

    /** Taps login in the host's login dialog that NAVI opened: the OneID sign-in page that AUTH opens. */
    static String signInPage(MainActivity activity) throws Exception {
        confirmHostDialog();
        Intent[] tab = new Intent[1];
        assertTrue("sign-in page", HostApp.runUntil(() -> (tab[0] = shadowOf(activity).getNextStartedActivity()) != null
                && tab[0].getData() != null && "/oneid/authz".equals(tab[0].getData().getPath()), 20));
        return tab[0].getData().toString();
    }

    /** On the sign-in page, the logIn steps that follow signInPage. */
    static AlertDialog signIn(ActivityController<MainActivity> controller, String page, String account, String password) throws Exception {
        assertNull("wrong password refused", SignInPage.signIn(page, account, password + "x"));
        String redirect = SignInPage.signIn(page, account, password);
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
        controller.resume();
        assertTrue("AUTH answers", HostApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the host's dialog that NAVI opened (login or logout) and taps its go-ahead button. */
    static void confirmHostDialog() throws InterruptedException {
        assertTrue("host dialog", HostApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        dialog.findViewById(jp.co.telririx.tlbsapp.R.id.login_button).performClick();
    }

    /**
     * Logs in from the drawer with an account of the sign-in stand-in's table. The licence stand-in
     * lists no relation id, so AUTH answers with its no-contract-vehicle note; its OK completes the
     * login, and NAVI, started again for the member, holds the member's token and shows its idle map.
     */
    static void logInAsMember(ActivityController<MainActivity> controller, String account, String password) throws Exception {
        tapMenu(controller.get(), HomeMenu.DEFAULT_MENU_ID_LOGIN);
        confirmNoVehicle(logIn(controller, account, password));
        NaviMap.awaitIdleMap(controller.get().getSupportFragmentManager());
    }

    /** Taps OK on AUTH's note that the account has no contract vehicle; waits for NAVI to hold the member's token. */
    static void confirmNoVehicle(AlertDialog note) throws InterruptedException {
        note.findViewById(jp.co.telririx.oneapp.auth_code_flow.R.id.dialog_success_button).performClick();
        assertTrue("NAVI holds the member's token", HostApp.runUntil(() ->
                "oneid_auth".equals(AuthServiceManager.getInstance().getAccountInfo().authorizationCode), 40));
    }

    /** A member's vehicle choice in NAVI: the change-car row of the route plans, the drawer's item. */
    static void openVehicleChoice(FragmentActivity activity) throws Exception {
        FragmentManager root = activity.getSupportFragmentManager();
        NaviMap.chooseMenu(root, HomeMenu.DEFAULT_MENU_ID_SHOW_PLANED_ROUTE_LIST);
        SavedRouteListFragment plans = NaviMap.await(root, SavedRouteListFragment.class, 10);
        assertNotNull("route plans", plans);
        plans.requireView().findViewById(R.id.favorite_list_change_car_base).performClick();
    }

    /** The sign-in stand-in's answer on a token at its OneID end point (introspect, revoke), asked as the app's client. */
    static String tokenServer(String endpoint, String token) throws java.io.IOException {
        Request request = new Request.Builder().url("http://127.0.0.1:" + AuthStubServer.PORT + "/oneid/" + endpoint)
                .post(new FormBody.Builder().add("client_id", "oneapp-client").add("client_secret", "oneapp-secret")
                        .add("token", token).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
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
