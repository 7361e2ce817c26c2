/*
 * Requests new-emoji tip info from "/checkpackage/new" and turns the JSON reply into an ApiResult
 * carrying a NewEmojiTip. checkPackage hands a NewEmojiTipCallback this instance and the caller's
 * callback; on a reply that callback calls parseResponse, then hasTip, to choose between success
 * and failure.
 */
package com.ixdetec.sop.api.tip.request;

import com.ixdetec.sop.api.net.BaseRequest;
import com.ixdetec.sop.api.net.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.HttpResponse;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEmojiTipApi extends BaseRequest {
    
    public void checkPackage(ResultCallback<NewEmojiTip> callback) {
        request("/checkpackage/new", new NewEmojiTipCallback(this, callback));
    }

    public Boolean hasTip(ApiResult<NewEmojiTip> result) {
        // True only when parseTip built a tip, meaning the body held a non-null "data" object.
        return result.getData() == null ? false : true;
    }

    public ApiResult<NewEmojiTip> parseResponse(HttpResponse response) throws JSONException {
        ApiResult<NewEmojiTip> result = new ApiResult<>();
        result.setCode(response.getCode());
        result.setMessage(response.getMessage());

        JSONObject jo = new JSONObject(response.getBody());

        JSONObject data = null;
        // isNull covers both a missing key and an explicit JSON null, so either yields a null tip
        // instead of an exception.
        if (!jo.isNull("data")) {
            data = jo.getJSONObject("data");
        }

        NewEmojiTip tip = parseTip(data);
        result.setData(tip);
        return result;
    }

    private NewEmojiTip parseTip(JSONObject jo) throws JSONException {
        NewEmojiTip tip;
        if (jo == null) {
            tip = null;
        } else {
            tip = new NewEmojiTip();
            // Both fields are required once "data" is present; a missing one throws JSONException,
            // which the callback reports as a failure.
            tip.setNewEmojiCount(jo.getInt("newEmojiCount"));
            tip.setNewEmojiCountTimestamp(jo.getString("newEmojiCountTimestamp"));
        }
        return tip;
    }
    
}
