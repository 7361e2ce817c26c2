package com.zenroro.club.sv.common.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

/**
 * Turns a response body into the response class given at construction (Gson). onSuccess and
 * onFailure run on the main thread; a body that does not parse, an HTTP error status and a failed
 * connection all go to onFailure.
 */
public abstract class JsonResponseHandler<T extends HttpBaseResponse> {
    private static final Gson GSON = new Gson();

    private final Class<T> responseClass;

    public JsonResponseHandler(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public abstract void onSuccess(HttpBaseResponse response);

    public void onFailure(Throwable error) {
    }

    /**
     * Called off the main thread with the status and body; returns the parsed response, or
     * throws when the answer is not one.
     */
    T parse(int statusCode, String body) throws IOException {
        if (statusCode < 200 || statusCode >= 300) {
            throw new IOException("HTTP " + statusCode);
        }
        T response;
        try {
            response = GSON.fromJson(body, responseClass);
        } catch (JsonParseException e) {
            throw new IOException("bad response body", e);
        }
        if (response == null) {
            throw new IOException("empty response body");
        }
        return response;
    }
}
