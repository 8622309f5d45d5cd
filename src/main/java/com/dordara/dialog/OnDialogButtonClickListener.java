/*
 * Callback pair a two-button dialog invokes for its negative and positive taps.
 */
package com.dordara.dialog;

public interface OnDialogButtonClickListener {
    void onNegativeButtonClick();

    void onPositiveButtonClick();
}
