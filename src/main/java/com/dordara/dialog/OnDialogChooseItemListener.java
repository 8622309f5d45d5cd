/*
 * Callback pair invoked when the first or second list row is tapped.
 */
package com.dordara.dialog;

public interface OnDialogChooseItemListener {
    void onFirstItemChoose();

    void onSecondItemChoose();
}
