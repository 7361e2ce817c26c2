package com.ixdetec.sop.api.models;

/**
 * A parsed answer: the HTTP code and message and the data read from the body.
 */
public class ApiResult<T> {
    private int code;
    private String message;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
