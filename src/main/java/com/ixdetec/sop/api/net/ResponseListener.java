package com.ixdetec.sop.api.net;

import com.ixdetec.sop.api.models.HttpResponse;

/**
 * Hears a request's raw answer, or why there was none.
 */
public interface ResponseListener {
    void onSuccess(HttpResponse response);

    void onFailure(Throwable t);
}
