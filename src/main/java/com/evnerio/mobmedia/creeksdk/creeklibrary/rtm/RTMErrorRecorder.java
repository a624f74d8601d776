/*
 * Every recordError overload ends in the String form, which writes the text once to LogHelper's
 * error log and once to Logan under the label "Error".
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.rtm;

import com.fpnn.sdk.ErrorRecorder;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

/**
 * Sends the RTM client's errors to the SDK's log and to the RTM module's Logan report.
 */
public class RTMErrorRecorder extends ErrorRecorder {
    private static final String TAG = RTMErrorRecorder.class.getSimpleName();

    @Override
    public void recordError(Exception e) {
        // Passes an empty message, so the logged text becomes a space followed by the exception's
        // toString.
        recordError("", e);
    }

    @Override
    public void recordError(String message) {
        LogHelper.e(TAG, message);
        LoganHelper.RTMModuleReport("Error", message);
    }

    @Override
    public void recordError(String message, Exception e) {
        // String concatenation turns e into its toString, or "null" when e is null, so a null
        // exception still yields a logged line.
        recordError(message + " " + e);
    }
}
