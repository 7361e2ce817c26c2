/*
 * Receives the raw HTTP outcome of NewEmojiTipApi.checkPackage and reports it to the caller's
 * ResultCallback: the owner parses the body, hasTip decides whether it counts as success, and
 * parse errors or transport failures go to onFailure.
 */
package com.ixdetec.sop.api.tip.request;

import com.ixdetec.sop.api.net.ResponseListener;
import com.ixdetec.sop.api.net.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.HttpResponse;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

import org.json.JSONException;

class NewEmojiTipCallback implements ResponseListener {
    
    final NewEmojiTipApi owner;
    final ResultCallback<NewEmojiTip> listener;
    
    NewEmojiTipCallback(NewEmojiTipApi owner, ResultCallback<NewEmojiTip> listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        try {
            ApiResult<NewEmojiTip> result = owner.parseResponse(response);
            if (owner.hasTip(result)) {
                listener.onSuccess(result);
            } else {
                // Reached when the body had no usable "data" object, so a reply without a tip is
                // reported as a failure.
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
