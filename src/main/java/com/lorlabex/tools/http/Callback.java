/*
 * Receives the result of a KGRequest, which picks the method to call from the status code.
 */
package com.lorlabex.tools.http;

/**
 * A request's answer, on the main thread: onResponse for a 2xx status, onError for any other
 * status or when no answer came.
 */
public interface Callback {

    void onResponse(KGResponse response);

    void onError(KGResponse response);
}
