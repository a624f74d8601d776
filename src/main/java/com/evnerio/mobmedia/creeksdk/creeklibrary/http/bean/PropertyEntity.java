/*
 * A plain mutable holder with no Gson annotations, filled through setters, that joins a bag count
 * with display data for one item; GiftDataBean wraps it when a bag item is sent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

/**
 * A bag item as the prop list shows it: the bag count with the gift's name, icon and combo time.
 */
public class PropertyEntity {
    private String id;
    private String name;
    private String url;
    /**
     * Boxed, so count and comboCD read null until they are set.
     */
    private Long count;
    private Long comboCD;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Long getComboCD() {
        return comboCD;
    }

    public void setComboCD(Long comboCD) {
        this.comboCD = comboCD;
    }
}
