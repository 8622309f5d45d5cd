/*
 * Generic contract that accepts a presenter of type T and exposes a Context.
 */
package com.dordara.base;

import android.content.Context;

public interface ContextBinder<T> {
    void setPresenter(T presenter);
    Context getContext();
}
