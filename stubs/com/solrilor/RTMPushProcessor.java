package com.solrilor;

/**
 * Stand-in for the RTM SDK's push processor (not served here): the RTM client hands it each
 * message the server pushes - to a room the user is in, to everyone, or to the user alone. Each
 * does nothing until overridden; they are called on the client's reading thread.
 */
public class RTMPushProcessor {

    public void pushRoomMessage(RTMStruct.RTMMessage msg) {
    }

    public void pushBroadcastMessage(RTMStruct.RTMMessage msg) {
    }

    public void pushMessage(RTMStruct.RTMMessage msg) {
    }
}
