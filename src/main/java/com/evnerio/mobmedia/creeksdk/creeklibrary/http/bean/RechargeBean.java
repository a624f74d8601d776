/*
 * Types the recharge list as an envelope whose payload is DataBean, a list of products. Each
 * product carries its ID, name, icon, price, gold amount and a list of PropsBean extra items. Gson
 * fills everything from the JSON, and the classes expose only getters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The recharge list file rechargeList_{GameId}_{RegionId}.json under DATA_URL.
 */
public class RechargeBean extends BaseModel<RechargeBean.DataBean> {
    /**
     * Null rather than empty when the rechargeList key is missing.
     */
    public static class DataBean {
        @SerializedName("rechargeList")
        private List<RechargeListBean> rechargeList;

        public List<RechargeListBean> getRechargeList() {
            return rechargeList;
        }

        /**
         * One product; props are the items it gives besides gold.
         */
        public static class RechargeListBean {
            @SerializedName("productID")
            private String productID;
            @SerializedName("name")
            private String name;
            @SerializedName("icon")
            private String icon;
            /**
             * price is a String, taken as the file gives it with no parsing here.
             */
            @SerializedName("price")
            private String price;
            /**
             * Boxed; a product without gold leaves null, so unboxing getGold() directly would
             * throw.
             */
            @SerializedName("gold")
            private Long gold;
            /**
             * Null, not empty, when a product has no props key.
             */
            @SerializedName("props")
            private List<PropsBean> props;

            public String getProductID() {
                return productID;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getPrice() {
                return price;
            }

            public Long getGold() {
                return gold;
            }

            public List<PropsBean> getProps() {
                return props;
            }

            /**
             * An extra item: the gift ID, its name and icon, and how many are given.
             */
            public static class PropsBean {
                @SerializedName("giftID")
                private String giftID;
                @SerializedName("name")
                private String name;
                @SerializedName("icon")
                private String icon;
                @SerializedName("num")
                private Long num;

                public String getGiftID() {
                    return giftID;
                }

                public String getName() {
                    return name;
                }

                public String getIcon() {
                    return icon;
                }

                public Long getNum() {
                    return num;
                }
            }
        }
    }
}
