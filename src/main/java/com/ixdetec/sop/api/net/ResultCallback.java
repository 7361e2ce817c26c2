package com.ixdetec.sop.api.net;

import com.ixdetec.sop.api.models.ApiResult;

/**
 * Hears a request's parsed result, or why there is none.
 */
public interface ResultCallback<T> {
    void onSuccess(ApiResult<T> result);

    void onFailure(Throwable t);
}
