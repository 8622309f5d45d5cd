// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.Observer): an event callback.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
