/*
 * Single-method callback that reports completion of some work through onDone.
 */
package com.dordara.base;

public interface Callback{
    void onDone();
}
