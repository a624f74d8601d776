/*
 * Parses Google Play's purchase JSON once, in the constructor, into fields and keeps the raw text
 * and signature beside them. toJSON packs the raw and parsed forms into one object for a server to
 * check. The class has no setters, so the getters only read what the constructor set.
 */
package com.lorlabex.sdk.Payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: the signed purchase JSON (INAPP_PURCHASE_DATA), its
 * signature and the item type ("inapp" or "subs") it was bought as.
 */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mSku;
    long mPurchaseTime;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Only malformed JSON throws here. optString and optLong give an empty string or 0 for a
        // missing key, so a purchase without an orderId still constructs.
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }

    /**
     * The purchase as the game's server needs it to verify with Google: the signed JSON exactly as
     * Google sent it with its signature, and the fields read from it.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", mSku);
            json.put("orderId", mOrderId);
            json.put("purchaseToken", mToken);
            json.put("purchaseTime", mPurchaseTime);
            json.put("developerPayload", mDeveloperPayload);
            // Stored as the raw string rather than a nested object, because the signature is
            // checked against this exact text.
            json.put("originalJson", mOriginalJson);
            // A null signature or item type removes the key instead of storing null, since put
            // drops a key whose value is null.
            json.put("signature", mSignature);
            json.put("itemType", mItemType);
        } catch (JSONException e) {
            // put only fails for non-finite numbers, and none are put here
        }
        return json;
    }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
