package com.solrilor;

/**
 * Stand-in for the RTM SDK's callback interfaces (not served here).
 */
public interface UserInterface {

    interface IRTMEmptyCallback {
        void onResult(RTMStruct.RTMAnswer answer);
    }
}
