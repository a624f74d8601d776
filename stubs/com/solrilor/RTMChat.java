package com.solrilor;

import com.google.gson.JsonObject;

/**
 * Stand-in for the RTM SDK's chat layer (not served here): entering a room, after which the
 * server pushes the room's messages, and sending a message to a room (see RTMCore for the
 * protocol).
 */
public class RTMChat extends RTMCore {

    public RTMStruct.RTMAnswer enterRoom(long roomId) {
        JsonObject quest = quest("enterRoom");
        quest.addProperty("rid", roomId);
        return call(quest);
    }

    public RTMStruct.RTMAnswer sendRoomMessage(long roomId, byte mtype, String message, String attrs) {
        JsonObject quest = quest("sendRoomMessage");
        quest.addProperty("rid", roomId);
        quest.addProperty("mtype", mtype);
        quest.addProperty("message", message);
        quest.addProperty("attrs", attrs);
        return call(quest);
    }
}
