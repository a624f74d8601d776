package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Store's billing service (bound with the intent action BIND_ACTION in the
 * package com.android.vending) and its purchase screen, which can't be had here. It answers unpaid:
 * product details come from the catalogue its caller sets (sell), and a purchase screen ends
 * cancelled unless a test's own call (markPaid) says the next purchase of that product is paid. The
 * store is not Google and signs nothing: a paid purchase carries the signature the test gave. What
 * is bought stays owned (getPurchases) until it is consumed; the state is the store's, shared by the
 * service and its screen, as in the store's own process.
 */
public class InAppBillingService extends Service {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    /** productId -> details as the store lists them (productId, type, price_amount_micros, ...). */
    private static final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    /** productId -> the signature its next purchase comes back with; only a test puts one here. */
    private static final Map<String, String> paid = new HashMap<>();
    /** purchaseToken -> what the user owns. */
    private static final Map<String, Owned> owned = new LinkedHashMap<>();
    private static int orders;

    private static final class Owned {
        final String type;
        final JSONObject data;
        final String signature;

        Owned(String type, JSONObject data, String signature) {
            this.type = type;
            this.data = data;
            this.signature = signature;
        }
    }

    static synchronized void reset() {
        catalogue.clear();
        paid.clear();
        owned.clear();
    }

    static synchronized void sell(JSONObject details) throws JSONException {
        catalogue.put(details.getString("productId"), details);
    }

    static synchronized void markPaid(String productId, String signature) {
        paid.put(productId, signature);
    }

    static synchronized boolean owns(String productId) {
        return ownedToken(productId) != null;
    }

    private static String ownedToken(String productId) {
        for (Map.Entry<String, Owned> e : owned.entrySet()) {
            if (productId.equals(e.getValue().data.optString("productId"))) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle answer = new Bundle();
                ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
                if (ids == null) {
                    answer.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
                    return answer;
                }
                ArrayList<String> details = new ArrayList<>();
                synchronized (InAppBillingService.class) {
                    for (String id : ids) {
                        JSONObject product = catalogue.get(id);
                        if (product != null && type.equals(product.optString("type"))) {
                            details.add(product.toString());
                        }
                    }
                }
                answer.putInt("RESPONSE_CODE", OK);
                answer.putStringArrayList("DETAILS_LIST", details);
                return answer;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle answer = new Bundle();
                synchronized (InAppBillingService.class) {
                    JSONObject product = catalogue.get(sku);
                    if (product == null || !type.equals(product.optString("type"))) {
                        answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
                        return answer;
                    }
                    if (ownedToken(sku) != null) {
                        answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
                        return answer;
                    }
                }
                Intent screen = new Intent(InAppBillingService.this, PurchaseActivity.class)
                        .putExtra("packageName", packageName).putExtra("productId", sku)
                        .putExtra("type", type).putExtra("developerPayload", payload);
                answer.putInt("RESPONSE_CODE", OK);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, screen,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // continuationToken is ignored. Every owned purchase of the type comes back in one
                // answer, with no INAPP_PURCHASE_ITEM_LIST and no INAPP_CONTINUATION_TOKEN. The
                // Play Store sends both of those keys and pages a long list through the
                // continuation token.
                ArrayList<String> data = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                synchronized (InAppBillingService.class) {
                    for (Owned o : owned.values()) {
                        if (o.type.equals(type)) {
                            data.add(o.data.toString());
                            signatures.add(o.signature);
                        }
                    }
                }
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", OK);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return answer;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (InAppBillingService.class) {
                    Owned o = owned.get(purchaseToken);
                    if (o == null || !"inapp".equals(o.type)) {
                        return ITEM_NOT_OWNED;
                    }
                    owned.remove(purchaseToken);
                    return OK;
                }
            }
        };
    }

    /**
     * The store's purchase screen, opened through the buy intent. Nobody can pay here: it closes
     * cancelled, unless the product was marked paid, in which case the purchase is recorded as owned
     * and handed back with the test's signature.
     */
    public static class PurchaseActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent in = getIntent();
            String sku = in.getStringExtra("productId");
            String type = in.getStringExtra("type");
            Intent result = new Intent();
            synchronized (InAppBillingService.class) {
                String signature = paid.remove(sku);
                if (signature == null) {
                    result.putExtra("RESPONSE_CODE", USER_CANCELED);
                    setResult(RESULT_CANCELED, result);
                } else {
                    try {
                        JSONObject data = new JSONObject()
                                .put("orderId", "GPA.0000-" + (++orders))
                                .put("packageName", in.getStringExtra("packageName"))
                                .put("productId", sku)
                                .put("purchaseTime", System.currentTimeMillis())
                                .put("purchaseState", 0)
                                .put("developerPayload", in.getStringExtra("developerPayload"))
                                .put("purchaseToken", UUID.randomUUID().toString());
                        if ("subs".equals(type)) {
                            data.put("autoRenewing", true);
                        }
                        owned.put(data.getString("purchaseToken"), new Owned(type, data, signature));
                        result.putExtra("RESPONSE_CODE", OK);
                        result.putExtra("INAPP_PURCHASE_DATA", data.toString());
                        result.putExtra("INAPP_DATA_SIGNATURE", signature);
                        setResult(RESULT_OK, result);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            finish();
        }
    }
}
