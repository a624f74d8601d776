package com.solrilor;

/**
 * Stand-in for the RTM SDK's data types (not served here): a quest's answer and a pushed message.
 */
public class RTMStruct {

    public static class RTMAnswer {
        public int errorCode;
        public String errorMsg = "";

        public RTMAnswer(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

    public static class RTMMessage {
        public byte messageType;
        public long messageId;
        public String stringMessage;
        public String attrs;
    }
}
