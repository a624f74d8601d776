/*
 * Gson maps the bag reply into a list of PropertyBean entries, each a gift ID and how many of it
 * the user holds; the list is null if its key is absent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of /sdk/getPropertiesInBag: the gifts in the user's bag.
 */
public class PropertiesBean {
    @SerializedName("properties")
    private List<PropertyBean> properties;

    public List<PropertyBean> getProperties() {
        return properties;
    }

    public static class PropertyBean {
        @SerializedName("giftID")
        private String giftID;
        @SerializedName("num")
        private Long num;

        public String getGiftID() {
            return giftID;
        }

        public Long getNum() {
            return num;
        }
    }
}
