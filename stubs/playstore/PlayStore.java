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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Play Store's billing service, which the served Play Billing library (4.0.0)
 * binds to. The store lists the paid items (PriceFlag "1") of the shop's table with their price, and
 * answers unpaid: it sells nothing (a purchase is refused as billing unavailable) and the user owns
 * no item. It holds no key and signs nothing: only a test hands it a bought purchase (setOwned), as
 * purchase data with the signature that Google Play would give it, made by the test with its own key.
 * The store then lists that purchase to the app it was bought by, unacknowledged until the app
 * acknowledges it, and from then on as acknowledged, with the signature the test handed for that.
 * The binder is handed to the library by the test or launcher that starts the app (there is no Play
 * Store app under Robolectric).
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

    /** A purchase as the test handed it: its data, and its signatures before and after acknowledgement. */
    private static final class Purchase {
        final String data;
        final String signature;
        final String acknowledgedSignature;

        Purchase(String data, String signature, String acknowledgedSignature) {
            this.data = data;
            this.signature = signature;
            this.acknowledgedSignature = acknowledgedSignature;
        }
    }

    /** The user's purchases, by purchase token. */
    private static final Map<String, Purchase> OWNED = new ConcurrentHashMap<>();

    private final File table;

    public PlayStore(File itemsTable) {
        this.table = itemsTable;
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Hands the store a bought purchase (tests only), as the store's purchase screen would leave it:
     * its purchase data (JSON, not acknowledged yet), Google Play's signature of that data, and the
     * signature of the same data with "acknowledged" true, which Play gives once the app has
     * acknowledged it.
     */
    public static void setOwned(String purchaseData, String signature, String acknowledgedSignature) {
        OWNED.put(JsonParser.parseString(purchaseData).getAsJsonObject().get("purchaseToken").getAsString(),
                new Purchase(purchaseData, signature, acknowledgedSignature));
    }

    /** The user owns nothing again (tests only). */
    public static void clearOwned() {
        OWNED.clear();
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
            for (Purchase purchase : OWNED.values()) {
                JsonObject json = JsonParser.parseString(purchase.data).getAsJsonObject();
                // bought by the app that asks
                if (packageName.equals(json.get("packageName").getAsString())) {
                    skus.add(json.get("productId").getAsString());
                    data.add(purchase.data);
                    signatures.add(purchase.signature);
                }
            }
        }
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /** The owned purchase with this token, or null. */
    private static Purchase ownedItem(String purchaseToken) {
        return purchaseToken == null ? null : OWNED.get(purchaseToken);
    }

    /** consumePurchase: the item is no longer owned; a token that no owned item has is refused */
    @Override
    public int zza(int apiVersion, String packageName, String purchaseToken) {
        if (ownedItem(purchaseToken) == null) {
            return ITEM_NOT_OWNED;
        }
        OWNED.remove(purchaseToken);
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

    /**
     * acknowledgePurchase: the purchase with that token is listed as acknowledged from now on, with
     * the signature handed for that; a token that no owned item has is refused
     */
    @Override
    public Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        ipc();
        Purchase purchase = ownedItem(purchaseToken);
        if (purchase == null) {
            return response(ITEM_NOT_OWNED);
        }
        JsonObject data = JsonParser.parseString(purchase.data).getAsJsonObject();
        data.addProperty("acknowledged", true);
        OWNED.put(purchaseToken, new Purchase(data.toString(), purchase.acknowledgedSignature, purchase.acknowledgedSignature));
        return response(OK);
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

    /** the store's price-change confirmation screen: there is none */
    @Override
    public Bundle zzm(int apiVersion, String packageName, String sku, String type, Bundle extraParams) {
        return response(BILLING_UNAVAILABLE);
    }
}
