/*
 * Calls go in order: startSetup binds the service and must report success first, then
 * launchPurchaseFlow, queryInventoryAsync and consumeAsync, and finally dispose. Only one of the
 * three async operations may run at a time; flagStartAsync marks one as running and flagEndAsync
 * clears it. A purchase flow stays open until the host activity passes its result to
 * handleActivityResult, which answers on the caller's thread. Inventory queries and consumes run
 * on a new thread and post their answers to the main thread. Store codes and the helper's own
 * negative codes travel together in IabResult.
 */
package com.lorlabex.sdk.Payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing (API version 3) for KGGooglePlayIAP: binds the Play Store's billing
 * service, checks that billing is supported, starts purchase flows and reads their results, lists the
 * purchases the user owns and consumes them. Every purchase Google hands back is checked against the
 * app's Google Play public key (RSA, SHA1withRSA) before it is passed on; one that fails is dropped.
 */
public class IabHelper {

    // Response codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * The helper also reports this code itself, when the service cannot be bound or its binder
     * comes back null.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own result codes
    public static final int IABHELPER_ERROR_BASE = -1000;
    /**
     * The helper's own codes are all at or below -1000, outside the store's range, so both kinds
     * can share IabResult.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Indexed by store response code, 0 to 8.
     */
    private static final String[] RESPONSE_NAMES = {"OK", "User canceled", "Unknown", "Billing unavailable",
            "Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned"};
    /**
     * Index 0 is IABHELPER_ERROR_BASE itself; -1003 maps to index 3, the signature failure.
     */
    private static final String[] HELPER_NAMES = {"Error", "Remote exception", "Bad response received",
            "Purchase signature verification failed", "Send intent failed", "User cancelled",
            "Unknown purchase response", "Missing token", "Unknown error", "Subscriptions not available",
            "Invalid consumption attempt"};

    /**
     * Item types as the service names them; each Purchase keeps the type it was bought or listed
     * under.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * The bind intent is limited to this package, so only the Play Store's own service can answer
     * it.
     */
    private static final String STORE_PACKAGE = "com.android.vending";

    // Keys of the service's answers
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** The bound billing service; null before setup and after dispose. */
    IInAppBillingService mService;

    /**
     * The application context outlives the activity that built the helper, so binding and
     * unbinding do not depend on that activity.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posts the results of worker-thread operations back to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ServiceConnection mServiceConn;
    /**
     * False until setup finds subscriptions supported; it gates subscription purchases and the
     * subscription part of the inventory.
     */
    private boolean mSubscriptionsSupported;
    private boolean mDebugLog;

    /**
     * Guarded by the synchronized flag methods; mAsyncOperation names the running operation for
     * the error message.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";

    /**
     * Kept from the last launched purchase so handleActivityResult can ignore results of other
     * requests.
     */
    private int mRequestCode;
    /**
     * Type of the item being bought, stamped on the Purchase built from the result.
     */
    private String mPurchasingItemType;
    /**
     * Set when a purchase screen is opened and cleared when its result is taken, on send failure,
     * or on dispose; handleActivityResult does nothing while it is null.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** base64PublicKey: the app's licence key from the Play Console, which Google signs purchases for. */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the Play Store's billing service; the listener hears on the main thread whether billing
     * (API 3, in-app items) can be used.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection object is kept so dispose can unbind it later.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The service process went away; mService stays null until onServiceConnected runs
                // again.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder in the AIDL proxy used by every later billing call.
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                String packageName = mContext.getPackageName();
                try {
                    // In-app billing at API 3 must be supported, or setup fails with the store's
                    // code.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional: a non-OK answer only sets the flag false,
                    // and setup still succeeds.
                    mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS)
                            == BILLING_RESPONSE_RESULT_OK;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                logDebug("Setup successful, subscriptions " + (mSubscriptionsSupported ? "" : "not ") + "supported.");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };
        Intent serviceIntent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        // When binding fails at once, the listener hears now; otherwise it hears later, from
        // onServiceConnected on the main thread.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Unbinds the service; unbindService may throw IllegalArgumentException. */
    public void dispose() {
        // Fields are cleared before unbinding, so a pending purchase result is ignored afterwards
        // even if unbindService throws.
        ServiceConnection conn = mServiceConn;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
        if (conn != null) {
            mContext.unbindService(conn);
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks the store for the buy intent and opens the store's purchase screen; its result must be
     * handed to handleActivityResult. extraData goes to the store as the developer payload.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData) {
        // Throws IllegalStateException if an inventory query, consume or purchase is still
        // running; the caller sees the exception, not the listener.
        flagStartAsync("launchPurchaseFlow");
        // Each early exit clears the async flag before telling the listener, so the next operation
        // can start.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // Blocking binder call; the answer bundle carries a response code and, on success, the
            // PendingIntent of the store's purchase screen.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the screen opens, since its result can only be matched against these
            // values.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // The async flag stays set until handleActivityResult, so no other operation can start
            // while the purchase screen is open.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the purchase screen's result; returns false when it is not the result of this helper's
     * purchase flow. A purchase reaches the listener only if its signature checks out.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or after the flow has already ended, are left to the
        // caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any other work, so a repeated result for the same request is ignored.
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // The code may be absent from the extras, which getResponseCode reads as OK.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            logDebug("Purchase result: " + resultCode + ", response: " + getResponseDesc(response));
            // Success needs both the activity result and the store code to be OK; purchase then
            // stays null unless parsing and signature checking both pass.
            if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
                if (purchaseData == null || dataSignature == null) {
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                } else {
                    try {
                        Purchase bought = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                        if (verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                            purchase = bought;
                            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                        } else {
                            result = new IabResult(IABHELPER_VERIFICATION_FAILED,
                                    "Signature verification failed for sku " + bought.getSku());
                        }
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        // Runs synchronously on the thread that called handleActivityResult; purchase is non-null
        // only on success.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Lists the owned in-app items (and subscriptions, where supported) on a worker thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        flagStartAsync("refresh inventory");
        // Binder calls block, so the query runs on a new thread.
        new Thread(() -> {
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            Inventory inv = null;
            try {
                inv = queryInventory();
            } catch (IabException e) {
                // The IabException carries the code and message to report.
                result = e.getResult();
            }
            // The flag is cleared before the result is posted, so the listener can start the next
            // operation at once.
            flagEndAsync();
            final IabResult r = result;
            final Inventory i = inv;
            mMainHandler.post(() -> listener.onQueryInventoryFinished(r, i));
        }).start();
    }

    /** Consumes an owned in-app item on a worker thread, so it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        flagStartAsync("consume");
        new Thread(() -> {
            IabResult result;
            try {
                // Throws IabException for a non-consumable type, a missing token or a non-OK store
                // answer.
                consume(purchase);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } catch (IabException e) {
                result = e.getResult();
            }
            flagEndAsync();
            final IabResult r = result;
            // The listener gets the purchase it passed in, with the result, on the main thread.
            mMainHandler.post(() -> listener.onConsumeFinished(purchase, r));
        }).start();
    }

    /**
     * Public; clears the running mark whichever operation set it.
     */
    public synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private synchronized void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private Inventory queryInventory() throws IabException {
        Inventory inv = new Inventory();
        try {
            // In-app items are listed first; a failure stops the query before subscriptions are
            // asked for.
            int response = queryPurchases(inv, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            // Subscriptions are listed only when setup found them supported.
            if (mSubscriptionsSupported) {
                response = queryPurchases(inv, ITEM_TYPE_SUBS);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying owned subscriptions).");
                }
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inv;
    }

    /** Adds the owned purchases of one type whose signature checks out; the others are left out. */
    private int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
        // The store pages its answer: each call returns part of the list and a continuation token,
        // which is sent back until it comes back null or empty. For example, sending null, then
        // T1, and getting an empty token back means two calls.
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseData = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Either list missing makes the whole answer a bad response.
            if (purchaseData == null || signatures == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            // The two lists match by index: signatures.get(i) signs purchaseData.get(i).
            for (int i = 0; i < purchaseData.size(); i++) {
                if (verifyPurchase(mSignatureBase64, purchaseData.get(i), signatures.get(i))) {
                    // Verified entries are parsed into Purchases; a JSONException from parsing
                    // ends the whole query.
                    inv.addPurchase(new Purchase(itemType, purchaseData.get(i), signatures.get(i)));
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED, not adding item: " + purchaseData.get(i));
                }
            }
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private void consume(Purchase purchase) throws IabException {
        // Only in-app items can be consumed; subscriptions are refused before any store call.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        String token = purchase.getToken();
        // The purchase token identifies the purchase to the store; without it nothing is sent.
        if (TextUtils.isEmpty(token)) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase, e);
        }
    }

    /**
     * True only when signature is Google's SHA1withRSA signature of signedData under the app's
     * public key (base64 X.509 form).
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any empty input fails verification outright, without attempting a check.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The base64 key is decoded and read as an X.509 SubjectPublicKeyInfo RSA key.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact purchase JSON as UTF-8 bytes, so the string must be
            // checked as received, before any reformatting.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return true;
            }
            Log.w(TAG, "Signature verification failed.");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Purchase verification failed: " + e);
        }
        return false;
    }

    /** The response code in a service answer; a missing code means OK. */
    private static int getResponseCode(Bundle b) {
        // A null bundle also reads as a missing code.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Number) {
            // Any Number, Integer or Long, is narrowed to int.
            return ((Number) o).intValue();
        }
        // Any other type marks the answer as malformed.
        return IABHELPER_BAD_RESPONSE;
    }

    /** "code:name" for a service response code or one of the helper's own codes. */
    public static String getResponseDesc(int code) {
        // Store codes index RESPONSE_NAMES directly: 7 gives 7:Item already owned.
        if (code >= 0 && code < RESPONSE_NAMES.length) {
            return code + ":" + RESPONSE_NAMES[code];
        } else if (code <= IABHELPER_ERROR_BASE && IABHELPER_ERROR_BASE - code < HELPER_NAMES.length) {
            // Helper codes index HELPER_NAMES by distance below the base: -1005 gives index 5 and
            // -1005:User cancelled.
            return code + ":" + HELPER_NAMES[IABHELPER_ERROR_BASE - code];
        }
        // Codes outside both ranges, such as 9 or -1011, fall through here.
        return code + ":Unknown";
    }

    /**
     * Debug lines appear only after enableDebugLogging(true); warnings use Log.w regardless.
     */
    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
