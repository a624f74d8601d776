/*
 * Pairs a billing response code with readable text. The message always carries IabHelper's
 * description of the code, and isSuccess compares the code with
 * IabHelper.BILLING_RESPONSE_RESULT_OK.
 */
package com.lorlabex.sdk.Payment;

/**
 * The outcome of a billing operation: a Play billing response code (0 is success) or one of the
 * helper's own negative codes, with a message that names the code.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Null or whitespace-only text falls back to the bare description; any other text gets the
        // description appended in brackets.
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public String toString() { return "IabResult: " + getMessage(); }
}
