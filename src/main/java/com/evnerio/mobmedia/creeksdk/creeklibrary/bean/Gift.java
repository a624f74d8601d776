/*
 * A mutable holder for one gift banner's data, set field by field through setters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

/**
 * A gift banner: who sent which gift, and the combo count as its group.
 */
public class Gift {
    private String userName;
    private String giftImage;
    private String giftName;
    /**
     * A Long object, so the combo count stays null until it is set.
     */
    private Long group;
    /**
     * A primitive, so it reads 0 until set; nothing in this class orders or compares by it.
     */
    private long sortNum;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public Long getGroup() {
        return group;
    }

    public void setGroup(Long group) {
        this.group = group;
    }

    public long getSortNum() {
        return sortNum;
    }

    public void setSortNum(long sortNum) {
        this.sortNum = sortNum;
    }
}
