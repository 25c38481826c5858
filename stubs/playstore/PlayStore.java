// Stand-in for the Play Store's billing service that Play Billing binds to (see below).
package playstore;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.zzd;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Play Store's billing service, which the served Play Billing library (4.0.0)
 * binds to. The store lists the paid items (PriceFlag "1") of the shop's table with their price, and
 * answers unpaid: it sells nothing (a purchase is refused as billing unavailable) and the user owns
 * no item. Only a test may mark an item as owned (setOwned). The binder is handed to the library by
 * the test or launcher that starts the app (there is no Play Store app under Robolectric).
 *
 * The library reaches it through the interface of its own (obfuscated) billing-service proxy; the
 * method names below are that interface's, with the billing-service call each one stands for.
 */
public class PlayStore extends Binder implements zzd {
    public static final String PACKAGE = "com.android.vending";
    public static final String SERVICE = "com.android.vending.billing.InAppBillingService";
    public static final String BIND_ACTION = SERVICE + ".BIND";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    private static final Set<String> OWNED = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private final File table;

    public PlayStore(File itemsTable) {
        this.table = itemsTable;
        attachInterface(this, DESCRIPTOR);
    }

    /** Marks an item as bought and acknowledged by the user (tests only); null clears them all. */
    public static void setOwned(String itemId) {
        if (itemId == null) {
            OWNED.clear();
        } else {
            OWNED.add(itemId);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", code == OK ? "" : code == ITEM_NOT_OWNED ? "item not owned" : "billing unavailable");
        return bundle;
    }

    /** The store is another process: its answers take a moment (the library asks off the main thread). */
    private static void ipc() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The paid items of the table, by id. */
    private JsonObject products() {
        JsonObject products = new JsonObject();
        try {
            JsonObject items = JsonParser.parseString(
                    new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement type : items.getAsJsonArray("BillingItemInfo")) {
                for (JsonElement category : type.getAsJsonObject().getAsJsonArray("CategoryInfo")) {
                    for (JsonElement element : category.getAsJsonObject().getAsJsonArray("BillingItemDetail")) {
                        JsonObject item = element.getAsJsonObject();
                        if ("1".equals(item.get("PriceFlag").getAsString())) {
                            products.add(item.get("ItemId").getAsString(), item);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // no listing: every query finds nothing
        }
        return products;
    }

    private Bundle skuDetails(String type, Bundle skus) {
        ipc();
        Bundle bundle = response(OK);
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
        JsonObject products = products();
        if ("inapp".equals(type) && ids != null) {
            for (String id : ids) {
                if (!products.has(id)) {
                    continue;
                }
                JsonObject item = products.getAsJsonObject(id);
                long yen = Long.parseLong(item.get("Price").getAsString());
                JsonObject sku = new JsonObject();
                sku.addProperty("productId", id);
                sku.addProperty("type", "inapp");
                sku.addProperty("title", item.get("ItemName").getAsString());
                sku.addProperty("name", item.get("ItemName").getAsString());
                sku.addProperty("description", item.get("ItemDescription").getAsString());
                sku.addProperty("price", "\u00a5" + yen);
                sku.addProperty("price_amount_micros", yen * 1_000_000L);
                sku.addProperty("price_currency_code", "JPY");
                sku.addProperty("skuDetailsToken", "sku-" + id);
                details.add(sku.toString());
            }
        }
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    private Bundle purchases(String packageName, String type) {
        ipc();
        Bundle bundle = response(OK);
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (String id : OWNED) {
                JsonObject purchase = new JsonObject();
                purchase.addProperty("orderId", "GPA.local-" + id);
                purchase.addProperty("packageName", packageName);
                purchase.addProperty("productId", id);
                purchase.addProperty("purchaseTime", 1765843200000L);
                purchase.addProperty("purchaseState", 0);
                purchase.addProperty("purchaseToken", "token-" + id);
                purchase.addProperty("quantity", 1);
                purchase.addProperty("acknowledged", true);
                skus.add(id);
                data.add(purchase.toString());
                signatures.add("");
            }
        }
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /** The owned item whose purchase token ("token-" + item id) this is, or null. */
    private static String ownedItem(String purchaseToken) {
        String id = purchaseToken != null && purchaseToken.startsWith("token-") ? purchaseToken.substring(6) : null;
        return id != null && OWNED.contains(id) ? id : null;
    }

    /** consumePurchase: the item is no longer owned; a token that no owned item has is refused */
    @Override
    public int zza(int apiVersion, String packageName, String purchaseToken) {
        String id = ownedItem(purchaseToken);
        if (id == null) {
            return ITEM_NOT_OWNED;
        }
        OWNED.remove(id);
        return OK;
    }

    /** isBillingSupported: in-app items and subscriptions */
    @Override
    public int zzb(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) || "subs".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    /** isBillingSupportedExtraParams */
    @Override
    public int zzc(int apiVersion, String packageName, String type, Bundle extraParams) {
        return zzb(apiVersion, packageName, type);
    }

    /** the store's management screens: there are none */
    @Override
    public Bundle zzd(int apiVersion, String packageName, String type, Bundle extraParams) {
        return response(BILLING_UNAVAILABLE);
    }

    /** consumePurchaseExtraParams */
    @Override
    public Bundle zze(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        return response(zza(apiVersion, packageName, purchaseToken));
    }

    /** getBuyIntent: nothing is sold */
    @Override
    public Bundle zzf(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(BILLING_UNAVAILABLE);
    }

    /** getBuyIntentExtraParams: nothing is sold */
    @Override
    public Bundle zzg(int apiVersion, String packageName, String sku, String type, String developerPayload,
            Bundle extraParams) {
        return response(BILLING_UNAVAILABLE);
    }

    /** getPurchaseHistory */
    @Override
    public Bundle zzh(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return purchases(packageName, type);
    }

    /** getPurchases */
    @Override
    public Bundle zzi(int apiVersion, String packageName, String type, String continuationToken) {
        return purchases(packageName, type);
    }

    /** getPurchasesExtraParams */
    @Override
    public Bundle zzj(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return purchases(packageName, type);
    }

    /** getSkuDetails */
    @Override
    public Bundle zzk(int apiVersion, String packageName, String type, Bundle skusBundle) {
        return skuDetails(type, skusBundle);
    }

    /** getSkuDetailsExtraParams */
    @Override
    public Bundle zzl(int apiVersion, String packageName, String type, Bundle skusBundle, Bundle extraParams) {
        return skuDetails(type, skusBundle);
    }

    /** acknowledgePurchaseExtraParams: only an owned item's token */
    @Override
    public Bundle zzm(int apiVersion, String packageName, String purchaseToken, String developerPayload, Bundle extraParams) {
        return response(ownedItem(purchaseToken) == null ? ITEM_NOT_OWNED : OK);
    }
}
