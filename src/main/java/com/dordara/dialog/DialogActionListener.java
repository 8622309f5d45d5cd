/*
 * Callbacks for positive and negative buttons; dialogs call one, then dismiss.
 */
package com.dordara.dialog;

public interface DialogActionListener {
    void onPositiveClick();
    void onNegativeClick();
}
