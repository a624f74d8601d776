package com.fpnn.sdk;

/**
 * Stand-in for the FPNN client's error recorder (not served here): where the RTM client stand-in
 * reports connection errors. This default one prints them to standard error.
 */
public class ErrorRecorder {

    public void recordError(Exception e) {
        recordError("", e);
    }

    public void recordError(String message) {
        System.err.println("RTM error: " + message);
    }

    public void recordError(String message, Exception e) {
        System.err.println("RTM error: " + message + " " + e);
    }
}
