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

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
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
import org.robolectric.RuntimeEnvironment;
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
        playstore.PlayStore.clearOwned();
    }

    /**
     * The private half (PKCS#8, Base64) of the app's AppPublicKey, made up for this build: only the
     * tests hold it, so only a test can hand the store a purchase that the receipt check accepts.
     */
    private static final String PURCHASE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCPEwOZ1PMwHWPlZXD+giXrkXww2667cAVKcVOBDvjZ8OSh" +
            "NXRASgXKNPI2TVmNNALiRFql7QSgZ3jmfqE8CcoGWWdl4Zluh+QJIBfr+3RmPJVllftLw8kVZXJBZgImCXbeQbyUyFDb6x+8" +
            "7Hrwc0m9n8UffgskoHtqC9b/1WD6r/c5r+4R0RYiIJ+k3VhDF5mHy7y+47MPIkxHhgR5blHOCBLfVliFhNXbubyArwz98s70" +
            "Bu1baBBUJiQcifVNO48R2r6MRBDGfCg513GMeWEWOdS0MZqS8tHkPCsArfHO3eSm09J7jW1eUdJY1HpKQB+DZCvMFamnMtmx" +
            "A0fDdUvbAgMBAAECggEAG8bZvp5gvlkeYVVh7A9xdDwRC91CnaJAbLT2vMoe1xUVFhUuJiMY36qK0a8PsUHFQ494t9j9unSM" +
            "PNedzu2pmrT1xYpYguSACaOA8XAmp4igipHlMU7n9a710SuQRDk3KixCA/Kl/CQ4S7HvpkoDqXxgxV3vpONBQpPc4FtZUiHY" +
            "OCtc/g1Xffn8KtOEo+MPR/+liFa/4JCXm8L7WDEmo39q+bgP8yehl2jt1vcG9pqmZ0NRta7lbfn1Zp1PC/u4I+Ir/wj+Qz4D" +
            "jIUA5FbbWk0qoA4jBoHIfO8HjKbf2jPZe5guxp3L1Fgp4QJdO3PgfYue5gts344oQvnlBNWtBQKBgQDFtgxJDigFr3frATNx" +
            "n52JnbsQ24LmyPg7qZH9yZUQkTab2p5HeSIngZRDM0Gxn8AUx5H7h+dCRgWG+nwzb6VRb07quHG5iI8XotH15DIBCaXjzDiG" +
            "WdVbDLvN9/DRvjqC+F1Zx9mrN0jAQZUfOQXehmISTJlv2hsJSKQZnFgyfwKBgQC5QVTPaMxVi2MjECNl0hI/k/jWn7fVc+DN" +
            "uFljyjTOLUtYB86EdCoB5pCwi3NVhTgW0bCcneu4vYcmKRdztnAFFb0IsHC91I+PZapXD9AHL1M+8CWF47qF4yu6WSQM4Pgi" +
            "Z4ka/vXlDuvkTb+TxRSMtmJGiKnj7aWgE4BeZYNApQKBgGawOktLfgAN9hPqSMTwKUvLz9hemuuxYDTkyv3s0G6NbbafYuwu" +
            "f03ToKUSn0FZftOMIEdre/LRGZfUy+OPTmcwj+WbrP23btLQ74puXoZpc28QqB8n04f54iWFbOATlKJny1yRT339Nd0dcw2H" +
            "eYPtekyU2nDc8IPu5cSjjq+TAoGBAJdApAIDynE9sN972arUbVnDcrOpC+sXBUBxd2pmOd7sVEu3dAHo5jNPEGtUMAJvFnBr" +
            "HAuDVGYtOB8MBb3QAn3kVca2aBZVajDmDMGwg2SaWxlT8Q7z8+JEq/sltK1fMLjGV8bWy+UM3cQ1Rmlby39nma2E/1C9QzED" +
            "OxfXQeaRAoGAVZuXOKVcoX6Il3RpsfdjZ7wtWCEIyM4V6v4CiXf38HRDzQV5oN+ZkK9IEWm6Id0qS7TPeeEIiOrgz8iSKu4D" +
            "JWUE/xusqRAlGzzB2loDqGDTbr326yLAG8RoztjtQJH4mYtKiCcKwI0P7C79+KHGDuMPzD1LEntLvMLGmRI6knQ=";

    private static String sign(String data) throws GeneralSecurityException {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PURCHASE_KEY))));
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /**
     * The user buys the item in the store, as Google Play would leave it: a new order of this app,
     * not acknowledged yet, signed; and its signature once the app has acknowledged it.
     */
    private static void buy(String itemId) throws GeneralSecurityException {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("orderId", "GPA.test-" + itemId);
        purchase.addProperty("packageName", RuntimeEnvironment.getApplication().getPackageName());
        purchase.addProperty("productId", itemId);
        purchase.addProperty("purchaseTime", System.currentTimeMillis());
        purchase.addProperty("purchaseState", 0);
        purchase.addProperty("purchaseToken", "token-" + itemId);
        purchase.addProperty("quantity", 1);
        purchase.addProperty("acknowledged", false);
        String data = purchase.toString();
        purchase.addProperty("acknowledged", true);
        playstore.PlayStore.setOwned(data, sign(data), sign(purchase.toString()));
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

    /** Opens the item's details from its row of the list, and waits for its button to read that text. */
    private static void details(MainActivity activity, String item, int button) throws Exception {
        View row = findText(HostApp.fragment(activity, BillingFragment.class).getView(), item);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue("details", HostApp.runUntil(() -> shopTexts(activity).contains(activity.getString(button)), 20));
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
        details(activity, "Blue car", R.string.purchase_string);
        HostApp.fragment(activity, BillingFragment.class).getBinding().purchaseButton.performClick();
        closeDialog(activity, "tlbs_billing_msg0001");
        assertFalse(new File(activity.getFilesDir(), "purchase/icon_blue_car/purchaseItem").exists());
        assertTrue(launcherValue("item_list", null).isEmpty());
    }

    @Test
    public void restoreAfterAFreeDownloadAnswersAndKeepsTheItem() throws Exception {
        MainActivity activity = openShop();
        listed(activity, "Green car");
        BillingFragment shop = HostApp.fragment(activity, BillingFragment.class);
        View list = shop.getBinding().contentTypeLayout.getChildAt(0);
        details(activity, "Green car", R.string.download_string);
        shop.getBinding().purchaseButton.performClick();
        closeDialog(activity, "tlbs_billing_msg0007");
        // closing it lists the shop's items anew
        assertTrue(HostApp.runUntil(() -> shop.getBinding().contentTypeLayout.getChildAt(0) != list
                && !shop.getBillingProgressBarFragment().isAdded(), 20));
        File item = new File(activity.getFilesDir(), "purchase/icon_green_car/purchaseItem");
        assertTrue(item.isDirectory());

        // out of the shop, a restore without it: the store lists nothing bought, the downloaded item
        // is fetched again
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(HostApp.runUntil(() -> HostApp.fragment(activity, BillingFragment.class) == null, 10));
        RecordingListener restored = new RecordingListener();
        Bundle request = new Bundle();
        request.putString("type", "request_purchase_restore");
        ServiceBridge.INSTANCE.start("LAUNC", request, restored);
        closeDialog(activity, "tlbs_billing_msg0006");
        assertTrue(HostApp.runUntil(() -> "success".equals(restored.lastStopType()), 10));
        assertTrue(item.isDirectory());
    }

    @Test
    public void boughtItemIsCheckedDownloadedAndKept() throws Exception {
        buy("icon_blue_car");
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
