/*
 * Binds DataBean as the envelope's payload type, holding gameBalance and silver.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/exchangeSilver: the same envelope, declared as its own type. Code 10000 carries a
 * message for the user.
 */
public class ExchangeBean extends BaseModel<ExchangeBean.DataBean> {
    /**
     * Both are boxed Longs, null when a key is missing, so unboxing getGameBalance() or
     * getSilver() into a long would throw.
     */
    public static class DataBean {
        @SerializedName("gameBalance")
        private Long gameBalance;
        @SerializedName("silver")
        private Long silver;

        public Long getGameBalance() {
            return gameBalance;
        }

        public Long getSilver() {
            return silver;
        }
    }
}
