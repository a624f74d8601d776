/*
 * Immutable result of one KGRequest: the status, the body text (null when none was read) and any
 * exception. KGRequest uses isSuccessful to route it to onResponse or onError.
 */
package com.lorlabex.tools.http;

import com.lorlabex.tools.JsonUtil;

import org.json.JSONObject;

/**
 * A request's status and body; code is -1 and error set when no answer came.
 */
public class KGResponse {

    private final int code;
    private final String body;
    private final Exception error;

    KGResponse(int code, String body, Exception error) {
        this.code = code;
        this.body = body;
        this.error = error;
    }

    boolean isSuccessful() {
        // Only 200 to 299 count as success; 3xx, 4xx, 5xx and -1 all go to onError.
        return code >= 200 && code < 300;
    }

    public String string() {
        return body;
    }

    /**
     * Never null: a body that is not a JSON object gives an empty one.
     */
    public JSONObject toJSONObject() {
        return JsonUtil.buildJSONObject(body);
    }

    @Override
    public String toString() {
        return "KGResponse{code=" + code + ", body=" + body + (error != null ? ", error=" + error : "") + "}";
    }
}
