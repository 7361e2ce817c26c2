// Stand-in for the NetEase IM SDK (com.netease.nimlib): the future every stand-in service hands back.
// Internal to the stand-in: the result is reported on the main looper, whether the callback is set
// before or after the call completes; an aborted future reports nothing.
package com.netease.nimlib.sdk;

public class NimFuture<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private boolean aborted;
    private int code;
    private T result;
    private Throwable exception;

    public static <T> NimFuture<T> success(T result) {
        NimFuture<T> future = new NimFuture<T>();
        future.complete(ResponseCode.RES_SUCCESS, result, null);
        return future;
    }

    public static <T> NimFuture<T> failed(int code) {
        NimFuture<T> future = new NimFuture<T>();
        future.complete(code, null, null);
        return future;
    }

    public synchronized void complete(int code, T result, Throwable exception) {
        if (done) {
            return;
        }
        this.done = true;
        this.code = code;
        this.result = result;
        this.exception = exception;
        report();
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        report();
    }

    @Override
    public synchronized boolean abort() {
        aborted = true;
        return true;
    }

    private void report() {
        if (!done || callback == null) {
            return;
        }
        final RequestCallback<T> target = callback;
        callback = null;
        NIMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (exception != null) {
                    target.onException(exception);
                } else if (code == ResponseCode.RES_SUCCESS) {
                    target.onSuccess(result);
                } else {
                    target.onFailed(code);
                }
            }
        });
    }
}
