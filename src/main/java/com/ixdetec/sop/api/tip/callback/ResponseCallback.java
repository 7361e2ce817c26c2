/*
 * Adapts a network ResponseListener to a ResultCallback: a successful response is parsed by the
 * owning NewEmojiTipRequest and forwarded, while transport errors pass straight through to the
 * callback's onFailure.
 */
package com.ixdetec.sop.api.tip.callback;

import com.ixdetec.sop.api.net.ResponseListener;
import com.ixdetec.sop.api.net.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.HttpResponse;

import org.json.JSONException;

class ResponseCallback implements ResponseListener {
    
    final NewEmojiTipRequest owner;
    final ResultCallback listener;
    
    ResponseCallback(NewEmojiTipRequest owner, ResultCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        try {
            // A JSONException from parsing and a result the owner's hasTip rejects both end up in
            // onFailure, so the listener's onSuccess only sees results hasTip accepted.
            ApiResult result = owner.parseResponse(response);
            if (owner.hasTip(result)) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(new Exception("response is empty or not right"));
            }
        } catch (JSONException e) {
            listener.onFailure(e);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        listener.onFailure(t);
    }

}
