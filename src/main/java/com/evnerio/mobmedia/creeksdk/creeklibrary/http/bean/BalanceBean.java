/*
 * Read-only reply data filled by Gson.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Data of /sdk/getBalance. silverExchangeSrc game balance buys silverExchangeDest silver, up to
 * silverExchangeMax silver.
 */
public class BalanceBean {
    /**
     * The balances are boxed Longs, so a missing key leaves null, and unboxing it would throw.
     */
    @SerializedName("gameBalance")
    private Long gameBalance;
    @SerializedName("silver")
    private Long silver;
    @SerializedName("gold")
    private Long gold;
    @SerializedName("silverExchangeMax")
    private Long silverExchangeMax;
    /**
     * The exchange pair are primitive ints, so a missing key reads 0. Example: src 10 and dest 1
     * mean 10 of game balance buys 1 silver.
     */
    @SerializedName("silverExchangeSrc")
    private int silverExchangeSrc;
    @SerializedName("silverExchangeDest")
    private int silverExchangeDest;

    public Long getGameBalance() {
        return gameBalance;
    }

    public Long getSilver() {
        return silver;
    }

    public Long getGold() {
        return gold;
    }

    public Long getSilverExchangeMax() {
        return silverExchangeMax;
    }

    public int getSilverExchangeSrc() {
        return silverExchangeSrc;
    }

    public int getSilverExchangeDest() {
        return silverExchangeDest;
    }
}
