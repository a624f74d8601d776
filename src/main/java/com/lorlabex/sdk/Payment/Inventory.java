/*
 * Keeps owned purchases keyed by SKU, in insertion order; getAllPurchases returns a new list on
 * each call.
 */
package com.lorlabex.sdk.Payment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the store reports as owned (and whose signatures checked out), by SKU.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new LinkedHashMap<>();

    Inventory() {
    }

    /** Every owned purchase, of all item types. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchaseMap.values());
    }

    void addPurchase(Purchase p) {
        // A second purchase with the same SKU replaces the first and keeps the first one's place
        // in the order.
        mPurchaseMap.put(p.getSku(), p);
    }
}
