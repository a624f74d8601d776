/*
 * Settings for the RTM client: per-instance quest timeouts in seconds, an error recorder and
 * auto-connect, plus package-level thread and ping limits.
 */
package com.solrilor;

import com.fpnn.sdk.ErrorRecorder;

public class RTMConfig
{
    public static final String SDKVersion = "2.4.2";
    public static final String InterfaceVersion = "2.6.1";

    public ErrorRecorder defaultErrorRecorder = new ErrorRecorder();

    static final int globalMaxThread = 8;
    static final int lostConnectionAfterLastPingInSeconds = 60;

    public int globalQuestTimeoutSeconds = 30;
    public int globalFileQuestTimeoutSeconds = 120;

    public boolean autoConnect = true;
}
