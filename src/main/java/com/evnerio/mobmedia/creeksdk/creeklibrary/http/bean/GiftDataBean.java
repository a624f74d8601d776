/*
 * Pairs either a gift or a bag item with the SendBeanBody that sends it. Each constructor sets one
 * of the two and nulls the other, so the non-null getter tells which kind it is. The fields are
 * final and equals and hashCode are not overridden, so two instances with equal contents still
 * make distinct keys.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

/**
 * A gift or a bag item being sent, with the request that sends it. The gift panel keys its combo
 * counts by these objects, so each keeps identity equality.
 */
public class GiftDataBean {
    private final GiftBean giftBean;
    private final PropertyEntity propertyBean;
    private final SendBeanBody sendBeanBody;

    public GiftDataBean(GiftBean giftBean, SendBeanBody sendBeanBody) {
        this.giftBean = giftBean;
        this.propertyBean = null;
        this.sendBeanBody = sendBeanBody;
    }

    public GiftDataBean(PropertyEntity propertyBean, SendBeanBody sendBeanBody) {
        this.giftBean = null;
        this.propertyBean = propertyBean;
        this.sendBeanBody = sendBeanBody;
    }

    /**
     * Null for a bag item.
     */
    public GiftBean getGiftBean() {
        return giftBean;
    }

    /**
     * Null for a gift.
     */
    public PropertyEntity getPropertyBean() {
        return propertyBean;
    }

    public SendBeanBody getSendBeanBody() {
        return sendBeanBody;
    }
}
