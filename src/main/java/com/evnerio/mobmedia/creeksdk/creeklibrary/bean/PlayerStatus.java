/*
 * Plain constants with no fields; only their names and declared order tell them apart.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

/**
 * State of the live player, as the player view shows it.
 */
public enum PlayerStatus {
    LOADING, PLAYING, PAUSING, ERROR, END
}
