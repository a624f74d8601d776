/*
 * Gson-mapped payload that pairs an RTMUserInfoBean under "userInfo" with a nested GiftBean under
 * "gift". Each accessor only reads or writes its field.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMGiftInfoBean {

    @SerializedName("userInfo")
    private RTMUserInfoBean userInfo;

    @SerializedName("gift")
    private GiftBean gift;

    public RTMUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RTMUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }


    public static class GiftBean {

        @SerializedName("id")
        private String id;

        private String icon;

        /**
         * This field is boxed, so a missing "combo" key leaves it null rather than 0. Any caller
         * that unboxes it must check for null first; the same holds for topDuration.
         */
        @SerializedName("combo")
        private Long combo;

        @SerializedName("topDuration")
        private Integer topDuration;

        private String name;

        /**
         * A primitive boolean defaults to false when its key is absent, so a missing key and an
         * explicit false look the same here and in animation.
         */
        private boolean record;

        private boolean animation;

        private String md5;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public Long getCombo() {
            return combo;
        }

        public void setCombo(Long combo) {
            this.combo = combo;
        }

        public Integer getTopDuration() {
            return topDuration;
        }

        public void setTopDuration(Integer topDuration) {
            this.topDuration = topDuration;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isRecord() {
            return record;
        }

        public void setRecord(boolean record) {
            this.record = record;
        }

        public boolean isAnimation() {
            return animation;
        }

        public void setAnimation(boolean animation) {
            this.animation = animation;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
