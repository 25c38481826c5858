package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.BillingFragment;
import jp.co.telririx.tlbsapp.fragment.TopFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import jp.co.telririx.oneapp.lib.service.RecordingListener;

/** The item shop (LAUNC show_item) lists the store's items unpaid, the free ones as free, and hides expired ones. */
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

    @Test
    public void shopListsTheItemsUnpaid() throws Exception {
        MainActivity activity = HostApp.launch(HostApp.launcherIntent()).get();
        assertTrue(HostApp.runUntil(() -> HostApp.fragment(activity, TopFragment.class) != null, 30));
        launcher.StartApp.installPlayStore();

        android.os.Bundle showItem = new android.os.Bundle();
        showItem.putString("type", "show_item");
        ServiceBridge.INSTANCE.start("LAUNC", showItem, new RecordingListener());
        // The billing library answers on its own threads: the main looper keeps turning, as a
        // device's does, so that the progress overlay is added before the shop's HTTP answers.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue("items listed", HostApp.runUntil(() -> shopTexts(activity).contains("Green car"), 20));

        List<String> texts = shopTexts(activity);
        assertTrue(texts.toString(), texts.contains("Blue car"));
        assertTrue("paid item with the store's price", texts.stream().anyMatch(t -> t.contains("250")));
        assertTrue(texts.stream().anyMatch(t -> t.contains(activity.getString(R.string.free_string))));
        assertFalse("nothing owned", texts.stream().anyMatch(t -> t.contains(activity.getString(R.string.purchased_string))));
        assertFalse("expired item hidden", texts.contains("Festival car"));
    }
}
