/*
 * A mutable holder of three strings for one channel row (an image URL, a title and a state), with
 * plain getters and setters and nothing checked or derived.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

/**
 * A row of the channel list popup.
 */
public class ChannelEntity {
    private String imageUrl;
    private String title;
    private String state;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
