package com.fpnn.sdk;

/**
 * Stand-in for the FPNN client's error codes (not served here): success, and what the RTM client
 * stand-in answers when its connection fails, closes or gets no answer in time.
 */
public enum ErrorCode {
    FPNN_EC_OK(0),
    FPNN_EC_CONNECTION_FAILED(20001),
    FPNN_EC_CONNECTION_CLOSED(20002),
    FPNN_EC_TIMEOUT(20003);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
