/*
 * Wraps the Google Play in-app billing helper for the SDK and reports each stage to a
 * KGSDK.PaymentHandler as JSON strings. googlePlayIAPInit sets up the helper on a worker thread,
 * then getProductsInfo queries product details in batches and hands them to initFinish. After a
 * successful init, checkOngoingPurchases redelivers owned purchases through completePurchase,
 * which keeps each purchase until consumePurchase consumes it. pay picks the in-app or
 * subscription flow from the product types recorded during init. Subscription purchases are also
 * tracked in SharedPreferences so that checkOngoingPurchases does not deliver a subscription it
 * has already seen.
 */
package com.lorlabex.sdk.Payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lorlabex.sdk.IActivityCallback;
import com.lorlabex.sdk.KGSDK;
import com.lorlabex.sdk.Utils.ObjectSerializer;
import com.lorlabex.tools.KGLog;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the SDK activity callback during init, so that activity results, restarts
 * and destroy events reach the billing helper.
 */
public class KGGooglePlayIAP implements IActivityCallback {

    private static final String LOG_TAG             = KGGooglePlayIAP.class.getSimpleName();
    private static final String PRODUCT_TYPE        = "inapp";
    private static final String PRODUCT_TYPE_SUBS   = "subs";
    private static final int    RC_REQUEST          = 10001; // It needs to match the request value for onActivityResult.
    /**
     * Billing API version passed with every product-details query in getSkuDetails.
     */
    private static final int    API_VERSION         = 3;

    /**
     * SharedPreferences file that holds the serialized subscription purchase history under
     * KEY_GOOGLE_SUBS_LIST.
     */
    private static final String PREF_NAME = "com.lorlabex.sdk.google.iap";
    private static final String KEY_GOOGLE_SUBS_LIST = "com.lorlabex.google.iap.subscription.list";  // 购买订阅服列表

    /**
     * Created lazily by getInstance on first use.
     */
    private static KGGooglePlayIAP instance;

    private IabHelper iabHelper;
    private KGSDK.PaymentHandler paymentHandler;

    /**
     * Combined product details from the last successful init, with each price already converted
     * out of micros.
     */
    private JSONArray                       skuDetails;
    /**
     * Product id to the "type" value returned by the details query; pay reads it to choose the
     * purchase flow, and an id missing from it is bought as in-app.
     */
    private HashMap<String,String>          skuTypes = new HashMap<>();
    /**
     * Product id to the original purchase JSON of each subscription found by
     * checkOngoingPurchases; getSubsForProductId reads autoRenewing from it.
     */
    private HashMap<String,String>          subsList = new HashMap<>();
    /**
     * Purchases passed to payFinish but not yet consumed, keyed by product id, so a later purchase
     * of the same id replaces the earlier entry.
     */
    private HashMap<String, Purchase>       purchases = new HashMap<>();

    private String                          base64EncodedPublicKey;

    /**
     * Set only after initFinish reports success, and cleared by onDestroy; pay and onRestart do
     * nothing while it is false.
     */
    private  boolean                         isGooglePlayIAPInit;  //是否初始化成功
    /**
     * Becomes true after the first successful inventory query that finds at least one purchase,
     * and is never cleared.
     */
    private  boolean                         canCheckSubsStatus;

    public KGGooglePlayIAP(){
        base64EncodedPublicKey = null;
        isGooglePlayIAPInit = false;   //Google支付组件SDK初始化状态, 默认失败状态
        canCheckSubsStatus = false;
        paymentHandler = null;
    }

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static KGGooglePlayIAP getInstance(){
        if (instance == null) {
            instance = new KGGooglePlayIAP();
        }
        return instance;
    }

    /**
     * Starts setup and returns at once; the outcome reaches handler.initFinish later on the main
     * thread, either as errorCode 52001 or, through getProductsInfo, with the products. A missing
     * public key returns early without calling initFinish.
     */
    public void googlePlayIAPInit(JSONArray productIds, KGSDK.PaymentHandler handler){
        KGLog.i(LOG_TAG, "GooglePlay IAP init productIds: ", productIds);

        // A repeated call is only logged; setup runs again and replaces iabHelper.
        if(isGooglePlayIAPInit) {
            KGLog.i(LOG_TAG, "GooglePlay IAP already init success, will be try again.");
        }
        paymentHandler = handler;

        // Needed so onActivityResult can pass purchase results to iabHelper.
        KGSDK.getInstance().setActivityCallback(this);

        if(KGSDK.getInstance().getConfig() != null) {
            base64EncodedPublicKey = KGSDK.getInstance().getConfig().getGooglePlayIAPBase64Key();
        }

        // The key comes from the SDK config; with no config or an empty key, billing stays
        // uninitialized.
        if (base64EncodedPublicKey == null ||  TextUtils.isEmpty(base64EncodedPublicKey)) {
            KGLog.e(LOG_TAG, "GooglePlay IAP: this.base64EncodedPublicKey is null, please your config !");
            return;
        }

        Activity context = KGSDK.getInstance().getContext();
        // Debug logging is enabled on every helper this method creates.
        iabHelper = new IabHelper(context, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(true);

        // Setup runs on a new thread, and every result is posted back to the main looper so
        // paymentHandler is always called there.
        final Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success the product query starts; on failure initFinish gets 52001 and
                    // isGooglePlayIAPInit is left unchanged.
                    iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(final IabResult result) {

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    if(result.isSuccess()){
                                        getProductsInfo(productIds);
                                    }else{
                                        KGLog.i(LOG_TAG, "GooglePlay IAP Connect Error 1.");
                                        try {
                                            JSONObject json =  new JSONObject();
                                            // Every init failure in this class uses errorCode
                                            // 52001, and the cases differ only in the numbered
                                            // errorMessage.
                                            json.put("errorCode", 52001);
                                            json.put("errorMessage", "GooglePlay IAP Connect Error 1");

                                            paymentHandler.initFinish(json.toString());
                                        }catch (Exception ex){
                                            KGLog.e(LOG_TAG, "[googlePlayIAPInit|startSetup]==> onIabSetupFinished>>>catch", ex);
                                        }
                                    }

                                }
                            });

                        }
                    });

                }catch (Exception ex){
                    // Covers an exception thrown while starting setup, as opposed to a failed
                    // setup result.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            KGLog.i(LOG_TAG, "GooglePlay IAP Connect Error 2.");
                            try {
                                JSONObject json =  new JSONObject();
                                json.put("errorCode", 52001);
                                json.put("errorMessage", "GooglePlay IAP Connect Error 2");

                                paymentHandler.initFinish(json.toString());
                            }catch (Exception ex){
                                KGLog.e(LOG_TAG, "[googlePlayIAPInit|startSetup]==> catch", ex);
                            }

                        }
                    });
                }

            }
        }).start();

    }

    /**
     * Queries product details in batches and replaces this.skuDetails with the combined result.
     * A batch whose query fails ends init with its 52001. Only the success path sets
     * isGooglePlayIAPInit, and after it pending purchases are checked.
     */
    private void getProductsInfo(final JSONArray productIds){

        // Details queries block, so they run on another new thread, and results are posted to the
        // main looper through handler.
        Activity context = KGSDK.getInstance().getContext();
        final Handler handler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The local skuDetails shadows the field; it collects every batch before the
                    // field is replaced.
                    ArrayList<String> itemList = new ArrayList<>();
                    JSONArray skuDetails = new JSONArray();

                    // Ids are sent 20 at a time; for example 45 ids are queried as batches of 20,
                    // 20 and then 5 by the check below.
                    for (int i=0; i<productIds.length(); i++) {
                        itemList.add(productIds.getString(i));

                        if (itemList.size() == 20) {    // 每次上报不超过20个SKU
                            if (!getSkuDetails(skuDetails, itemList, handler)) {
                                return;
                            }
                            itemList.clear();
                        }
                    }

                    // Queries the last partial batch; with an empty productIds nothing is queried
                    // and init still succeeds with an empty products array.
                    if (itemList.size() != 0 && !getSkuDetails(skuDetails, itemList, handler)) {
                        return;
                    }

                    KGLog.i(LOG_TAG, "[getProductsInfo]==> skuDetails: ", skuDetails);

                    try {
                        // The field is rebuilt from a fresh array, so details from an earlier init
                        // are dropped.
                        KGGooglePlayIAP.this.skuDetails = new JSONArray();
                        for (int i=0; i<skuDetails.length(); i++) {
                            KGGooglePlayIAP.this.skuDetails.put(skuDetails.get(i));
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (KGGooglePlayIAP.this.skuDetails != null) {
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put("errorCode", 0);
                                        json.put("errorMessage", "payment init success");
                                        json.put("products", KGGooglePlayIAP.this.skuDetails);  // 商品数组

                                        paymentHandler.initFinish(json.toString());
                                        KGLog.i(LOG_TAG, "GooglePlay IAP Connect Success ", KGGooglePlayIAP.this.skuDetails);
                                        // Set after initFinish, so pay calls made inside the
                                        // success callback itself still return early.
                                        isGooglePlayIAPInit = true;

                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    // Runs after every successful init, so purchases owned from
                                    // earlier sessions are delivered through payFinish again.
                                    checkOngoingPurchases();
                                }else {
                                    KGLog.i(LOG_TAG, "GooglePlay IAP Connect Error 5.");
                                    try {
                                        JSONObject errorJson =  new JSONObject();
                                        errorJson.put("errorCode", 52001);
                                        errorJson.put("errorMessage", "GooglePlay IAP Connect Error 5");

                                        paymentHandler.initFinish(errorJson.toString());

                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }

                            }
                        });

                    }catch (Exception ex){

                        KGLog.i(LOG_TAG, "GooglePlay IAP Connect Error 6.");
                        try {
                            JSONObject errorJson =  new JSONObject();
                            errorJson.put("errorCode", 52001);
                            errorJson.put("errorMessage", "GooglePlay IAP Connect Error 6");

                            paymentHandler.initFinish(errorJson.toString());

                        }catch (Exception ex2){
                            ex2.printStackTrace();
                        }

                    }

                }catch (Exception ex){
                    // A failure in reading productIds, such as a non-string entry, is only
                    // printed, and initFinish is never called.
                    ex.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Appends details for one batch to skuDetails and records each product's type in skuTypes,
     * which pay() uses to pick the purchase flow. Any id containing "subscription" is queried as
     * "subs" and the rest as "inapp". Returns false when a query failed; its 52001 is then posted
     * to the caller through handler.
     */
    private boolean getSkuDetails(JSONArray skuDetails, ArrayList<String> itemList, final Handler handler){

        // get sku details
        // 0.先移除订阅SKU
        ArrayList<String> subsItemList = new ArrayList<>();
        // Walks backwards so removing by index does not shift the items still to be checked. The
        // caller's list is changed: after this it holds only the non-subscription ids, which
        // getProductsInfo clears anyway.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            String item = itemList.get(i);
            if (item.contains("subscription")) {
                subsItemList.add(itemList.remove(i));
            }
        }
        // For example, a batch of 20 ids in which 3 contain "subscription" sends 17 ids as "inapp"
        // and then 3 as "subs".
        String packageName = KGSDK.getInstance().getContext().getPackageName();

        if (!itemList.isEmpty()) {
            try {
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", itemList);
                // 1.再调用一次查询 非订阅SKU
                Bundle skuDetailsBundle = iabHelper.mService.getSkuDetails(API_VERSION, packageName, PRODUCT_TYPE, querySkus);
                Object details = skuDetailsBundle.get("DETAILS_LIST");
                // A non-zero RESPONSE_CODE or a missing list reports 52001 and stops here, so
                // subscription ids in the same batch are not queried.
                if (details == null || skuDetailsBundle.getInt("RESPONSE_CODE") != IabHelper.BILLING_RESPONSE_RESULT_OK) {

                    KGLog.i(LOG_TAG, "GooglePlay IAP Connect Error 3.");

                    try {
                        JSONObject errorJson =  new JSONObject();
                        errorJson.put("errorCode", 52001);
                        errorJson.put("errorMessage", "GooglePlay IAP Connect Error 3");

                        postInitFinish(handler, errorJson.toString());

                    }catch (Exception ex){
                        KGLog.e("[sdk-log]", "[getSkuDetails|inAppType]==> initFinish catch", ex);
                    }
                    return false;
                } else {

                    // 2.再次处理 非订阅SKU 返回结果
                    JSONArray detailsArray = new JSONArray(details.toString());
                    for (int i = 0; i < detailsArray.length(); i++) {

                        JSONObject detailsJson = detailsArray.getJSONObject(i);
                        try {
                            // A missing productId or type only skips the type record; the item is
                            // still converted and added below.
                            String productId = detailsJson.getString("productId");
                            String sku_type = detailsJson.getString("type");        //商品类型
                            this.skuTypes.put(productId, sku_type); // 存储起来
                        } catch (Exception ex) {
                            KGLog.e(LOG_TAG, "[getSkuDetails|inAppType]==> parse product details failed", ex);
                        }

                        // Fix price_amount_micros to proper price
                        long priceMicros = detailsJson.getLong("price_amount_micros");
                        // Micros become currency units, kept to 2 decimals rounded half up. For
                        // example, 1990000 gives "1.99" and 1235000 gives "1.24".
                        // The key keeps its name but now holds this decimal string.
                        BigDecimal priceAmount = (new BigDecimal(priceMicros)).divide(new BigDecimal("1000000"), 2, RoundingMode.HALF_UP);
                        detailsJson.put("price_amount_micros", priceAmount.toPlainString());

                        // The same JSONObject is stored, carrying the converted price.
                        skuDetails.put(detailsJson);
                    }
                }
            } catch (Exception e) {
                // Any other exception here is only logged; the subscription query still runs and
                // the method can still return true.
                KGLog.w(LOG_TAG, "[getSkuDetails|inAppType]==> get sdk details failed", e);
            }
        }

        // Runs only when the in-app query above did not return false.
        if (!subsItemList.isEmpty()){
            try{
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", subsItemList);
                // 1.再调用一次查询 Subscriptions
                Bundle skuDetailsBundle = iabHelper.mService.getSkuDetails(API_VERSION, packageName, PRODUCT_TYPE_SUBS, querySkus);
                Object details = skuDetailsBundle.get("DETAILS_LIST");
                if (details == null || skuDetailsBundle.getInt("RESPONSE_CODE") != IabHelper.BILLING_RESPONSE_RESULT_OK) {

                    KGLog.i(LOG_TAG, "GooglePlay IAP Connect Error 3.");

                    try {
                        JSONObject errorJson =  new JSONObject();
                        errorJson.put("errorCode", 52001);
                        errorJson.put("errorMessage", "GooglePlay IAP Connect Error 3");

                        postInitFinish(handler, errorJson.toString());
                    }catch (Exception ex){
                        KGLog.e("[sdk-log]", "[getSkuDetails|subsType]==> initFinish catch", ex);
                    }
                    return false;
                }

                // 2.再次处理 订阅 返回结果
                JSONArray detailsArray = new JSONArray(details.toString());
                for (int i = 0; i < detailsArray.length(); i++) {

                    JSONObject detailsJson = detailsArray.getJSONObject(i);
                    try {
                        String productId = detailsJson.getString("productId");
                        String sku_type = detailsJson.getString("type");        //商品类型
                        this.skuTypes.put(productId, sku_type); // 存储起来
                    } catch (Exception ex) {
                        KGLog.e(LOG_TAG, "[getSkuDetails|subsType]==> parse product details failed", ex);
                    }

                    // Fix price_amount_micros to proper price
                    long priceMicros = detailsJson.getLong("price_amount_micros");
                    // Same conversion as the in-app branch, for example 4990000 becomes "4.99".
                    BigDecimal priceAmount = (new BigDecimal(priceMicros)).divide(new BigDecimal("1000000"), 2, RoundingMode.HALF_UP);
                    detailsJson.put("price_amount_micros", priceAmount.toPlainString());

                    skuDetails.put(detailsJson);
                }

            }catch (Exception ex){
                // As with the in-app query, an exception is only logged and the batch still counts
                // as successful.
                KGLog.w(LOG_TAG, "[getSkuDetails|subsType]==> get sdk details failed", ex);
            }
        }

        // True means every query that was sent either succeeded or threw, so getProductsInfo moves
        // on to the next batch.
        return true;
    }

    /**
     * Called from the worker thread; the post makes initFinish run on the handler's main looper.
     */
    private void postInitFinish(Handler handler, final String json){
        handler.post(new Runnable() {
            @Override
            public void run() {
                paymentHandler.initFinish(json);
            }
        });
    }

    /**
     * Queries everything the user owns and delivers the purchases that still need handling;
     * failures and exceptions are only logged, and the caller is not told.
     */
    private void checkOngoingPurchases() {
        KGLog.i(LOG_TAG, "GooglePlay IAP: checkOngoingPurchases");

        try {
            // flagEndAsync is called before each async helper call in this class.
            iabHelper.flagEndAsync();
            iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv)
                {
                    if (result.isSuccess()) {
                        // Holds both in-app and subscription purchases.
                        List<Purchase> purchaseList = inv.getAllPurchases();
                        if (purchaseList.size() > 0) {
                            KGLog.i(LOG_TAG, "Unfinished purchase found, try to consume");
                            for (Purchase purchase : purchaseList) {

                                String subsJson = purchase.getOriginalJson();
                                KGLog.i(LOG_TAG, "autoRenewing: ", subsJson);
                                // Every subscription is recorded in subsList, including ones that
                                // are then skipped, so getSubsForProductId can still answer for
                                // them.
                                if (purchase.getItemType().equals(PRODUCT_TYPE_SUBS)
                                        && subsJson != null){
                                    subsList.put(purchase.getSku(),subsJson);

                                    // A plain text match on the original JSON; a subscription that
                                    // will not renew is never delivered or added to the stored
                                    // history.
                                    if(subsJson.contains("\"autoRenewing\":false")){
                                        KGLog.i(LOG_TAG, "autoRenewing:false");
                                        continue;
                                    }
                                }

                                //本地缓存过，避免重复补发
                                if(purchase.getItemType().equals(PRODUCT_TYPE_SUBS) && isInPurchaseListSP(purchase)){
                                    continue;
                                }

                                // Reached by every in-app purchase and by a renewing subscription
                                // whose order id and purchase time are not yet stored;
                                // isInPurchaseListSP has just stored that pair, so the next check
                                // skips it.
                                completePurchase(purchase);

                            }
                            // Set only when the query succeeded and found at least one purchase.
                            canCheckSubsStatus = true;
                        }else{
                            KGLog.i(LOG_TAG, "GooglePlay IAP: no unfinished purchase found");
                        }
                    }else{
                        KGLog.i(LOG_TAG, "GooglePlay IAP: checkOngoingPurchases failed message = ", result.getMessage());
                    }
                }
            });
        }
        catch (Exception ex) {
            KGLog.w(LOG_TAG, "GooglePlay IAP: checkOngoingPurchases exception", ex);
        }
    }

    /**
     * Launches the purchase UI for productId; the outcome comes later through the listener, with
     * success going to completePurchase and failure to payFinish. Before init succeeds the call is
     * dropped with only a log line.
     */
    public void pay(String productId, String extraData){

        if(!isGooglePlayIAPInit){
            KGLog.i(LOG_TAG, "GooglePlay IAP: isGooglePlayIAPInit = false");
            return;
        }

        Activity activity = KGSDK.getInstance().getContext();

        try {
            // Runs when the helper handles the result that onActivityResult passes on with
            // RC_REQUEST.
            IabHelper.OnIabPurchaseFinishedListener finishListener = new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                    KGLog.i(LOG_TAG, "GooglePlay IAP: pay onIabPurchaseFinished");

                    if (result.isSuccess()) {
                        completePurchase(purchase);
                    }else{

                        JSONObject json = new JSONObject();
                        int code = result.getResponse();
                        // Maps billing response codes to SDK codes: 1 or the helper's own
                        // user-cancel code become 52002, 4 becomes 52003, 7 becomes 52004, and
                        // anything else becomes 52005.
                        if(code == 1 || code == IabHelper.IABHELPER_USER_CANCELLED){
                            KGLog.i(LOG_TAG, "GooglePlay IAP Pay Error 1: BILLING_RESPONSE_RESULT_USER_CANCELED");
                            try {
                                json.put("errorCode", 52002);   //52002 ==> BILLING_RESPONSE_RESULT_USER_CANCELED
                                json.put("errorMessage", "USER_CANCELED");
                                paymentHandler.payFinish(json.toString());
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }else if(code == 4){
                            KGLog.i(LOG_TAG, "GooglePlay IAP Pay Error 2: BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE");
                            try {
                                json.put("errorCode", 52003);   //52003 ==> BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE
                                json.put("errorMessage", "ITEM_UNAVAILABLE");
                                paymentHandler.payFinish(json.toString());
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }else if(code == 7){
                            KGLog.i(LOG_TAG, "GooglePlay IAP Pay Error 3: BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
                            try{
                                json.put("errorCode", 52004);   //52004 ==> BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
                                json.put("errorMessage", "ALREADY_OWNED");
                                paymentHandler.payFinish(json.toString());
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }else {
                            KGLog.i(LOG_TAG, "GooglePlay IAP Pay Error 4: Unknown");
                            try{
                                json.put("errorCode", 52005);   //52005 ==> UNKNOWN
                                json.put("errorMessage", "UNKNOWN");
                                paymentHandler.payFinish(json.toString());
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                    }
                }
            };

            iabHelper.flagEndAsync();


            // Product types come only from details loaded during init, so an id outside productIds
            // falls through to the in-app flow.
            String skuType = this.skuTypes.get(productId);
            if (PRODUCT_TYPE_SUBS.equals(skuType))
                iabHelper.launchSubscriptionPurchaseFlow(activity, productId, RC_REQUEST, finishListener, extraData);
            else
                iabHelper.launchPurchaseFlow(activity, productId, RC_REQUEST, finishListener, extraData);
        }
        catch (Exception ex) {
            KGLog.w(LOG_TAG, "GooglePlay IAP: pay exception", ex);
        }

    }

    /**
     * Keeps the purchase for a later consumePurchase and reports it to paymentHandler as JSON.
     */
    private void completePurchase(final Purchase purchase){

        KGLog.i(LOG_TAG, "GooglePlay IAP: completePurchase purchase: ", purchase);

        // Keyed by product id, so two unconsumed purchases of one id keep only the latest.
        purchases.put(purchase.getSku(), purchase);

        // Used both for new purchases and for those redelivered by checkOngoingPurchases, so the
        // receiver may see the same purchase more than once.
        paymentHandler.payFinish(purchase.toJSON().toString());

    }

    /**
     *  Consume Purchase, Means remove from inventory
     */
    public void consumePurchase(JSONObject data) {

        // A data object without a string "productId" throws here and is only logged.
        try {
            String productId = data.getString("productId");
            // Only purchases that went through completePurchase in this process can be consumed;
            // an unknown id returns silently.
            Purchase confirmPurchase = purchases.get(productId);
            if (confirmPurchase == null) {
                return;
            }

            iabHelper.flagEndAsync();

            iabHelper.consumeAsync(confirmPurchase, new IabHelper.OnConsumeFinishedListener(){
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // On success paymentHandler gets the consumed purchase as JSON; on failure
                    // only the log and the re-stored purchase show it.
                    if(result.isSuccess()){
                        String productId = purchase.getSku();
                        String developerPayload = purchase.getDeveloperPayload();
                        KGLog.i_F(LOG_TAG, "GooglePlay IAP ConsumePurchase Success productId:{0}, developerPayload:{1}", productId, developerPayload);
                        if (paymentHandler != null) {
                            paymentHandler.consumePuchaseFinish(purchase.toJSON().toString());
                        }

                    }else{
                        KGLog.i(LOG_TAG,"GooglePlay IAP ConsumePurchase Error 1: result: ", result);
                        // Kept again, so that the consume can be retried.
                        purchases.put(purchase.getSku(), purchase);
                    }
                }
            });

            // The entry is removed as soon as the consume is started; a failed consume puts it back.
            // Until then a later call for the same id returns early.
            purchases.remove(productId);
        }
        catch(Exception e) {
            KGLog.w(LOG_TAG,"GooglePlay IAP ConsumePurchase Error 2",e);
        }

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Checks owned purchases again each time the activity restarts, once init has succeeded and
     * the helper has not been disposed.
     */
    @Override
    public void onRestart() {
        if(null != iabHelper && isGooglePlayIAPInit){
            checkOngoingPurchases();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the helper, which gets the request code so it can check it
        // against RC_REQUEST.
        if (this.iabHelper != null) {
            this.iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed() {

    }


    /**
     * Disposes the helper and resets state, so pay and onRestart do nothing until
     * googlePlayIAPInit runs again.
     */
    @Override
    public void onDestroy() {
        if(iabHelper != null){
            try{
                iabHelper.dispose();
            }catch (IllegalArgumentException ex){
                ex.printStackTrace();
            }finally {
                // Runs even when dispose throws.
                isGooglePlayIAPInit = false;
                iabHelper = null;
            }

        }
    }

    /**
     * See canCheckSubsStatus for when this becomes true.
     */
    public boolean CanCheckSubsStatus(){
        return canCheckSubsStatus;
    }

    /**
     * Returns the autoRenewing flag stored for productId; it returns false for an empty id, before
     * checkOngoingPurchases has recorded that subscription, or when the JSON cannot be parsed.
     */
    public boolean  getSubsForProductId(String productId){
        boolean result = false;
        if(TextUtils.isEmpty(productId)){
            return result;
        }
        if(subsList != null && subsList.size()> 0 ){
            KGLog.i(LOG_TAG, "subslist: ", subsList);
            try{
                String subsJson = subsList.get(productId);
                if(TextUtils.isEmpty(subsJson)){
                    return result;
                }
                JSONObject autoRenewstatus = new JSONObject(subsJson);
                // For example, a stored JSON with "autoRenewing":true gives true; a JSON without
                // the key throws and the result stays false.
                result = autoRenewstatus.getBoolean("autoRenewing");
            }catch (Exception ex){
                KGLog.w(LOG_TAG, "getSubsForProductId jsonexception", ex);
            }
        }
        return  result;
    }

    //本地缓存订阅服的购买记录
    private ArrayList<SubPurchase> getCachePurchaseFromSP() {
        // Returns null when nothing is stored or deserializing fails with an IOException;
        // otherwise the stored list.
        ArrayList<SubPurchase> subsHistory = new ArrayList<>();

        String subsJson = getSubscriptionLocalSave(KEY_GOOGLE_SUBS_LIST);
        KGLog.i(LOG_TAG, "subsJson:",subsJson);
        if(subsJson == null){
            return  null;
        }

        try{
            // The unchecked cast assumes the stored string was written by savePurchaseTosp.
            subsHistory.addAll((ArrayList<SubPurchase>)ObjectSerializer.deserialize(subsJson));
        }catch (IOException ex){
            ex.printStackTrace();
            return null;
        }

        return subsHistory;
    }

    /**
     * Overwrites the whole stored history with the given list; errors are only printed.
     */
    private void savePurchaseTosp(ArrayList<SubPurchase> history){
        try{
            saveSubscriptionToLocal(KEY_GOOGLE_SUBS_LIST,ObjectSerializer.serialize(history));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns the stored string for key, or null when it is absent or stored as another type.
     */
    public static String getSubscriptionLocalSave(final String key) {
        final SharedPreferences pref = KGSDK.getInstance().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = null;
        try {
            json = pref.getString(key, null);
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * commit writes the value before returning.
     */
    public static void saveSubscriptionToLocal(final String key, final String value) {
        SharedPreferences pref = KGSDK.getInstance().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns true only when the stored history has an entry with the same product id, order id
     * and purchase time as purchase. In every other case it records purchase and returns false, so
     * calling it also updates the history.
     */
    private boolean isInPurchaseListSP(Purchase purchase) {

        ArrayList<SubPurchase> subsHistory = getCachePurchaseFromSP();
        if(subsHistory != null && subsHistory.size()>0){
            for (SubPurchase s:subsHistory) {
                // Identity is the order id joined to the purchase time; for example "GPA.1"+1000
                // gives "GPA.11000".
                String purid = s.getOrderId()+s.getPurchaseDate();
                String purid2 = purchase.getOrderId()+purchase.getPurchaseTime();
                // Only the first entry with this product id is compared.
                if(s.getProductId().equals(purchase.getSku())){
                    if(purid.equals(purid2)){
                        return  true;
                    }else{
                        // Returns right after removing, so the loop does not go on over the
                        // changed list; the product's old entry is replaced by the new purchase.
                        subsHistory.remove(s);
                        SubPurchase n = new SubPurchase();
                        n.setOrderId(purchase.getOrderId());
                        n.setProductId(purchase.getSku());
                        n.setPurchaseDate(purchase.getPurchaseTime());
                        subsHistory.add(n);
                        savePurchaseTosp(subsHistory);
                        return false;
                    }
                }
            }
            // No entry for this product yet, so the purchase is added to the existing history.
            SubPurchase ss = new SubPurchase();
            ss.setOrderId(purchase.getOrderId());
            ss.setProductId(purchase.getSku());
            ss.setPurchaseDate(purchase.getPurchaseTime());
            subsHistory.add(ss);
            savePurchaseTosp(subsHistory);
        }else{
            // Also reached when the stored history cannot be read, and then the new one-item list
            // replaces it.
            subsHistory = new ArrayList<>();
            SubPurchase s = new SubPurchase();
            s.setOrderId(purchase.getOrderId());
            s.setProductId(purchase.getSku());
            s.setPurchaseDate(purchase.getPurchaseTime());
            subsHistory.add(s);
            savePurchaseTosp(subsHistory);
        }
        return false;
    }

    /**
     * Drops every stored entry for the purchase's product id and writes the list back; with no
     * stored history nothing is written.
     */
    private void RemoveSubs(Purchase purchase) {
        ArrayList<SubPurchase> subsHistory = getCachePurchaseFromSP();
        if(subsHistory != null && subsHistory.size()>0){
            Iterator<SubPurchase> iterator = subsHistory.iterator();
            while (iterator.hasNext()) {
                SubPurchase s = iterator.next();
                if(s.getProductId().equals(purchase.getSku())){
                    iterator.remove();
                }
            }
            savePurchaseTosp(subsHistory);
        }

    }

}
