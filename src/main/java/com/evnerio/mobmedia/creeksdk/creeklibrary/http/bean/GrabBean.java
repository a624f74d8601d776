package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

/**
 * Reply of /sdk/grab.
 */
public class GrabBean extends BaseModel<Object> {
}
