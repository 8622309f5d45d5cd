/*
 * Callback pair invoked when the edit row or the drop row is tapped.
 */
package com.dordara.dialog;

public interface OnDialogEditOrDropStoryClickListener {
    void onEditButtonClick();

    void onDropButtonClick();
}
