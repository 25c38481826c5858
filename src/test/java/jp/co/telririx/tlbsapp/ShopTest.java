package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.service.RecordingListener;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.BillingFragment;
import jp.co.telririx.tlbsapp.fragment.TopFragment;
import jp.co.telririx.tlbsapp.repository.local.GetServiceKeyListKt;
import jp.co.telririx.tlbsapp.repository.remote.HttpServiceProvider;
import jp.co.telririx.tlbsapp.repository.remote.model.ReceiptInfo;
import jp.co.telririx.tlbsapp.repository.remote.model.ReceiptVerificationRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The item shop (LAUNC show_item) against the Play Store stand-in and the host server: unpaid, it
 * lists the items and grants nothing; an item that the store reports bought is checked by the
 * server, downloaded and kept as owned.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    @After
    public void stopApp() {
        HostApp.stop();
        playstore.PlayStore.setOwned(null);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> shopTexts(MainActivity activity) {
        List<String> out = new ArrayList<>();
        BillingFragment shop = HostApp.fragment(activity, BillingFragment.class);
        if (shop != null && shop.getView() != null) {
            texts(shop.getView(), out);
        }
        return out;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the app and opens the shop as NAVI does. */
    private static MainActivity openShop() throws Exception {
        MainActivity activity = HostApp.launch(HostApp.launcherIntent()).get();
        assertTrue(HostApp.runUntil(() -> HostApp.fragment(activity, TopFragment.class) != null, 30));
        launcher.StartApp.installPlayStore();
        Bundle showItem = new Bundle();
        showItem.putString("type", "show_item");
        ServiceBridge.INSTANCE.start("LAUNC", showItem, new RecordingListener());
        // The billing library answers on its own threads: the main looper keeps turning, as a
        // device's does, so that the progress overlay is added before the shop's HTTP answers.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Waits for the shop's dialog, checks its title and closes it with its button. */
    private static void closeDialog(MainActivity activity, String message) throws Exception {
        String title = activity.getString(activity.getResources().getIdentifier(message, "string",
                activity.getPackageName())).split(",")[0];
        assertTrue("dialog " + message, HostApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostApp.runUntil(() -> !dialog.isShowing(), 5);
    }

    /** Waits until the shop has listed its items (its progress overlay is gone). */
    private static void listed(MainActivity activity, String item) throws Exception {
        assertTrue("items listed", HostApp.runUntil(() -> shopTexts(activity).contains(item)
                && !HostApp.fragment(activity, BillingFragment.class).getBillingProgressBarFragment().isAdded(), 20));
    }

    private static void restore(MainActivity activity) {
        HostApp.fragment(activity, BillingFragment.class).getBinding().billingToolbar.getMenu()
                .performIdentifierAction(R.id.menu_restoration, 0);
    }

    @SuppressWarnings("unchecked")
    private static List<Bundle> launcherValue(String type, String itemId) {
        Bundle param = new Bundle();
        param.putString("type", type);
        param.putString("itemId", itemId);
        return (List<Bundle>) ServiceBridge.INSTANCE.getValue("LAUNC", param);
    }

    @Test
    public void unpaidShopListsTheItemsAndGrantsNothing() throws Exception {
        MainActivity activity = openShop();
        listed(activity, "Green car");

        List<String> texts = shopTexts(activity);
        assertTrue(texts.toString(), texts.contains("Blue car"));
        assertTrue("paid item with the store's price", texts.stream().anyMatch(t -> t.contains("250")));
        assertTrue(texts.stream().anyMatch(t -> t.contains(activity.getString(R.string.free_string))));
        assertFalse("nothing owned", texts.stream().anyMatch(t -> t.contains(activity.getString(R.string.purchased_string))));
        assertFalse("expired item hidden", texts.contains("Festival car"));

        // restore finds nothing to restore
        restore(activity);
        closeDialog(activity, "tlbs_billing_msg0005");
        // the item's row opens its details; buying there is refused by the store
        View row = findText(HostApp.fragment(activity, BillingFragment.class).getView(), "Blue car");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue("details", HostApp.runUntil(() -> shopTexts(activity).contains(activity.getString(R.string.purchase_string)), 20));
        HostApp.fragment(activity, BillingFragment.class).getBinding().purchaseButton.performClick();
        closeDialog(activity, "tlbs_billing_msg0001");
        assertFalse(new File(activity.getFilesDir(), "purchase/icon_blue_car/purchaseItem").exists());
        assertTrue(launcherValue("item_list", null).isEmpty());
    }

    @Test
    public void boughtItemIsCheckedDownloadedAndKept() throws Exception {
        playstore.PlayStore.setOwned("icon_blue_car");
        MainActivity activity = openShop();
        // the shop's start finds the purchase unacknowledged: receipt check, acknowledgement, download
        closeDialog(activity, "tlbs_billing_msg0003");
        listed(activity, "Red car");
        List<String> texts = shopTexts(activity);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(activity.getString(R.string.purchased_string))));
        assertTrue("the other paid item still for sale", texts.stream().anyMatch(t -> t.contains("300")));

        List<Bundle> owned = launcherValue("item_list", null);
        assertEquals(1, owned.size());
        assertEquals("icon_blue_car", owned.get(0).getString("itemId"));
        List<Bundle> images = launcherValue("item_details", "icon_blue_car");
        assertEquals(3, images.size());
        for (Bundle image : images) {
            assertEquals("icon_blue_car", image.getString("itemId"));
            assertTrue(new File(image.getString("content")).isFile());
        }

        // restore checks the receipt of the now acknowledged purchase again and downloads the item anew
        restore(activity);
        closeDialog(activity, "tlbs_billing_msg0006");

        // a made-up receipt for the item not bought is refused
        ReceiptInfo madeUp = new ReceiptInfo("GPA.made-up", activity.getPackageName(), "icon_red_car",
                System.currentTimeMillis(), 1, "made-up-token", 1, false);
        assertEquals("100001", HttpServiceProvider.INSTANCE.provideHttpServiceForJSON()
                .verification(GetServiceKeyListKt.getServiceKeyList().getReceiptVerificationURL(),
                        new ReceiptVerificationRequest(madeUp, "bWFkZS11cA==",
                                GetServiceKeyListKt.getServiceKeyList().getAppPublicKey(), "1"))
                .execute().body().getResCode());
        assertFalse(new File(activity.getFilesDir(), "purchase/icon_red_car/purchaseItem").exists());
    }
}
