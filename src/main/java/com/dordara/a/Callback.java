package com.dordara.a;

public interface Callback{
    /**
     * Single no-argument notification, carrying neither a result nor an error value.
     */
    void onDone();
}
