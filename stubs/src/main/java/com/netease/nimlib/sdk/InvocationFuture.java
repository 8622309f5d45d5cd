// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.InvocationFuture): a request's pending answer.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
