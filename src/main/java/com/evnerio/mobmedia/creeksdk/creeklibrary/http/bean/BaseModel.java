/*
 * A generic holder of a reply's code, message and typed data, read-only once built.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope {"code", "message", "data"}. Code 0 is success; a missing code reads as 0.
 */
public class BaseModel<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    /**
     * No-argument constructor for Gson; the fields keep their defaults, code 0 and nulls, until
     * Gson fills them.
     */
    public BaseModel() {
    }

    /**
     * An envelope made on this side: a request's failure (no answer, or an HTTP error) or its data
     * turned into what the caller shows.
     */
    public BaseModel(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Any nonzero code, negative included, is a failure; data may be null either way.
        return code == 0;
    }
}
