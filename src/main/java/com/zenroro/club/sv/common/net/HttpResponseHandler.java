package com.zenroro.club.sv.common.net;

/**
 * The name some callers use for {@link JsonResponseHandler}; it behaves the same.
 */
public abstract class HttpResponseHandler<T extends HttpBaseResponse> extends JsonResponseHandler<T> {
    public HttpResponseHandler(Class<T> responseClass) {
        super(responseClass);
    }
}
