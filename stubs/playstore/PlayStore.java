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
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Play Store's billing service, which the served Play Billing library (4.0.0)
 * binds to. The store lists the paid items (PriceFlag "1") of the shop's table with their price, and
 * answers unpaid: it sells nothing (a purchase is refused as billing unavailable) and the user owns
 * no item. Only a test may mark an item as bought (setOwned): the store then lists that purchase,
 * unacknowledged until the app acknowledges it, signed as Google Play signs purchase data
 * (SHA1withRSA over the purchase JSON, with the private half of the app's licence key; the app's
 * settings and the receipt-check server hold the public half). The binder is handed to the library by the test or launcher
 * that starts the app (there is no Play Store app under Robolectric).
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
    /** The private half of the app's licence key (PKCS#8, Base64). */
    private static final String SIGNING_KEY =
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

    /** The user's purchases: item id to purchase data. */
    private static final Map<String, JsonObject> OWNED = new ConcurrentHashMap<>();

    private final File table;

    public PlayStore(File itemsTable) {
        this.table = itemsTable;
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Marks an item as bought (tests only), as the store's purchase screen would: a new order,
     * not acknowledged by the app yet. Null clears all purchases.
     */
    public static void setOwned(String itemId) {
        if (itemId == null) {
            synchronized (OWNED) {
                OWNED.clear();
            }
            return;
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("orderId", "GPA." + UUID.randomUUID());
        purchase.addProperty("packageName", "");
        purchase.addProperty("productId", itemId);
        purchase.addProperty("purchaseTime", System.currentTimeMillis());
        purchase.addProperty("purchaseState", 0);
        purchase.addProperty("purchaseToken", UUID.randomUUID().toString());
        purchase.addProperty("quantity", 1);
        purchase.addProperty("acknowledged", false);
        synchronized (OWNED) {
            OWNED.put(itemId, purchase);
        }
    }

    /** The store's signature of purchase data: SHA1withRSA with the app's licence key, Base64. */
    private static String sign(String data) {
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SIGNING_KEY))));
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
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
            synchronized (OWNED) {
                for (Map.Entry<String, JsonObject> owned : OWNED.entrySet()) {
                    // bought by the app that asks
                    owned.getValue().addProperty("packageName", packageName);
                    String json = owned.getValue().toString();
                    skus.add(owned.getKey());
                    data.add(json);
                    signatures.add(sign(json));
                }
            }
        }
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /** The owned purchase with this token, or null. */
    private static JsonObject ownedItem(String purchaseToken) {
        for (JsonObject purchase : OWNED.values()) {
            if (purchase.get("purchaseToken").getAsString().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** consumePurchase: the item is no longer owned; a token that no owned item has is refused */
    @Override
    public int zza(int apiVersion, String packageName, String purchaseToken) {
        synchronized (OWNED) {
            JsonObject purchase = ownedItem(purchaseToken);
            if (purchase == null) {
                return ITEM_NOT_OWNED;
            }
            OWNED.remove(purchase.get("productId").getAsString());
            return OK;
        }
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

    /** acknowledgePurchase: the purchase with that token is acknowledged; a token that no owned item has is refused */
    @Override
    public Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        ipc();
        synchronized (OWNED) {
            JsonObject purchase = ownedItem(purchaseToken);
            if (purchase == null) {
                return response(ITEM_NOT_OWNED);
            }
            purchase.addProperty("acknowledged", true);
            return response(OK);
        }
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
