/*
 * Updates the logged-in user's profile through the NIM UserService: the public overload wraps one
 * field and its value into a map, and the private overload submits that map, logs the outcome and
 * forwards the SDK's code, result and exception unchanged to an optional callback.
 */
package com.netease.nim.uikit.session.helper;

import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息更新助手
 *
 */
public class UserUpdateHelper {

    private static final String TAG = UserUpdateHelper.class.getSimpleName();

    public static void update(UserInfoFieldEnum uie, Object value, final RequestCallbackWrapper<Void> callback) {
        // Capacity 1 matches the single entry put next.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>(1);

        fields.put(uie, value);

        update(fields, callback);
    }

    private static void update(final Map<UserInfoFieldEnum, Object> fields, final RequestCallbackWrapper<Void> callback) {
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // Code 200 counts as success; a failure is logged only when an exception is
                // present.
                if (code == 200) {
                    Log.d("mrs", "update userInfo success, update fields count=" + fields.size());
                } else {
                    if (exception != null) {
                        Log.d("mrs", "update userInfo failed, exception=" + exception.getMessage());
                    }
                }

                // The callback may be null; when present it runs after logging, whatever the code.
                if (callback != null) {
                    callback.onResult(code, result, exception);
                }
            }
        });
    }
}
