package com.dianping.logan;

/**
 * Stand-in for the Logan log library's upload callback (Logan is not served here).
 */
public interface SendLogCallback {
    /**
     * statusCode is the HTTP status, or -1 when the upload could not be made; data is the
     * server's reply.
     */
    void onLogSendCompleted(int statusCode, byte[] data);
}
