package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

/**
 * Reply of /sdk/rank.
 */
public class RankBean extends BaseModel<Object> {
}
