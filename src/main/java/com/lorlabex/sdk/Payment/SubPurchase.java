/*
 * Plain serializable record of a delivered subscription's order id, product id and purchase date,
 * meant to be stored as a Base64 string.
 */
package com.lorlabex.sdk.Payment;

import java.io.Serializable;

/**
 * A subscription purchase already delivered, kept in SharedPreferences (through ObjectSerializer) so a
 * renewal is told apart from one seen before.
 */
public class SubPurchase implements Serializable {
    /**
     * Fixed, so stored records still read back after compatible field changes; changing it makes
     * existing stored records fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String productId;
    private long purchaseDate;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public long getPurchaseDate() { return purchaseDate; }
    public void setPurchaseDate(long purchaseDate) { this.purchaseDate = purchaseDate; }
}
