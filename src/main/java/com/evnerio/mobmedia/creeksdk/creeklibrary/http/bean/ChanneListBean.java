/*
 * A nested Gson model: the reply's data object holds the channel list, and each entry carries an
 * id, names, a language-keyed region name and a banner.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /sdk/getChannelList.
 */
public class ChanneListBean {
    /**
     * Null when the reply has no data key, so check it before calling getChannels.
     */
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("channels")
        private List<ChannelsBean> channels;

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        /**
         * A channel; multiRegionName, when set, is shown instead of regionName.
         */
        public static class ChannelsBean {
            /**
             * Boxed; null when the key is missing.
             */
            @SerializedName("channelID")
            private Long channelID;
            @SerializedName("channelName")
            private String channelName;
            @SerializedName("regionName")
            private String regionName;
            /**
             * An object keyed by language; its getString gives the text for the SDK's locale.
             */
            @SerializedName("multiRegionName")
            private BaseLanguageBean multiRegionName;
            @SerializedName("channelBanner")
            private String channelBanner;

            public Long getChannelID() {
                return channelID;
            }

            public String getChannelName() {
                return channelName;
            }

            public String getRegionName() {
                return regionName;
            }

            public BaseLanguageBean getMultiRegionName() {
                return multiRegionName;
            }

            public String getChannelBanner() {
                return channelBanner;
            }
        }
    }
}
