// Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat, calls; no media): result callback of a call operation.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
