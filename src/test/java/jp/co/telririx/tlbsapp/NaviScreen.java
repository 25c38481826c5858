package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.navi.NaviStart;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.TopFragment;
import localserver.AuthStubServer;
import localserver.SignInPage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** Test helper: the app started from the launcher up to NAVI's idle map, and NAVI's drawer menu. */
final class NaviScreen {
    private NaviScreen() {
    }

    /**
     * Starts the app as NaviPageTest does (engine licence set by the test, sign-in servers, runtime
     * permissions; no browser app with Custom Tabs) and waits for the Top pager and the idle map
     * with its map drawn.
     */
    static ActivityController<MainActivity> start() throws Exception {
        NaviStart.reset();
        AuthStubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        ActivityController<MainActivity> controller = HostApp.launch(HostApp.launcherIntent());
        MainActivity activity = controller.get();
        FragmentManager root = activity.getSupportFragmentManager();
        assertTrue("top pager", HostApp.runUntil(() -> HostApp.fragment(activity, TopFragment.class) != null, 40));
        assertTrue("idle map screen", HostApp.runUntil(() -> {
            IconMenuFragment menu = find(root, IconMenuFragment.class);
            return menu != null && menu.getView() != null && menu.getView().isShown();
        }, 40));
        showMap(activity);
        return controller;
    }

    /** The display creates the map's surface (Robolectric's SurfaceView does not by itself): NAVI then creates the map. */
    static void showMap(FragmentActivity activity) {
        SurfaceView surface = find(activity.getSupportFragmentManager(), MapFragment.class).requireView()
                .findViewById(R.id.map_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    static View navi(FragmentActivity activity) {
        return find(activity.getSupportFragmentManager(), NaviFragment.class).requireView();
    }

    static void openDrawer(FragmentActivity activity) throws InterruptedException {
        find(activity.getSupportFragmentManager(), IconMenuFragment.class).requireView().findViewById(R.id.home_menu_btn).performClick();
        DrawerLayout drawer = navi(activity).findViewById(R.id.drawer_layout);
        // the drawer slides in frame by frame: each check draws one (computeScroll), as the display would
        assertTrue("drawer opens", HostApp.runUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        }, 10));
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
        openDrawer(activity);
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

    /** The first added fragment of that class at any depth. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
