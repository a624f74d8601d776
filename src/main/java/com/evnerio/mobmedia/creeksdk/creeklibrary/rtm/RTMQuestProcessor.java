/*
 * Routes three kinds of push from the RTM client to one settable Callback: room, broadcast and
 * private (pushMessage) messages. setCallback may run on a thread other than the RTM thread, which
 * is why the field is volatile and each push reads it only once.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.rtm;

import com.solrilor.RTMPushProcessor;
import com.solrilor.RTMStruct;

/**
 * Hands the RTM client's pushes - room messages, broadcasts and private messages - to the
 * callback that the live view sets once it has entered the room. Pushes arriving before a
 * callback is set are dropped. Called on the RTM client's thread.
 */
public class RTMQuestProcessor extends RTMPushProcessor {

    /**
     * Implemented by the push handler; each method runs on the RTM client's thread, so any view
     * work inside it needs a hop to the main thread.
     */
    public interface Callback {
        void onPushRoomMessage(RTMStruct.RTMMessage msg);

        void onPushBroadcastMessage(RTMStruct.RTMMessage msg);

        void onPushP2PMessage(RTMStruct.RTMMessage msg);
    }

    private volatile Callback mCallback;

    /**
     * Made by the client whose pushes it hands on.
     */
    public RTMQuestProcessor(GssRTMClient client) {
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void pushRoomMessage(RTMStruct.RTMMessage msg) {
        // Read once into a local so a setCallback(null) between the check and the call can't cause
        // a NullPointerException; the other two push methods repeat this pattern.
        Callback callback = mCallback;
        if (callback != null) {
            callback.onPushRoomMessage(msg);
        }
    }

    @Override
    public void pushBroadcastMessage(RTMStruct.RTMMessage msg) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onPushBroadcastMessage(msg);
        }
    }

    @Override
    public void pushMessage(RTMStruct.RTMMessage msg) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onPushP2PMessage(msg);
        }
    }
}
