/*
 * One callback carrying the product ID the host should charge for.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener;

/**
 * Asks the host to start the purchase of a product.
 */
public interface GSSBillingRequestListener {
    void OnBilling(String productId);
}
