/*
 * Shows a title-less dialog with two tappable rows that report an edit or a drop choice to a
 * caller-supplied listener and then close. The constructor inflates the layout and wires the click
 * handlers at once, so the title can be set before show(). onCreate later installs that prebuilt
 * view. The context passed in must be an Activity, because its inflater is obtained by a cast.
 */
package com.dordara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordara.R;

public class DialogEditOrDropStory extends Dialog implements View.OnClickListener {
    /**
     * Root of the inflated layout. It is built in the constructor and only attached as content in
     * onCreate.
     */
    private View view;
    private LayoutInflater layoutInflater;

    private RelativeLayout editStoryButton;
    private RelativeLayout dropStoryButton;

    private TextView title;

    private OnDialogEditOrDropStoryClickListener onDialogEditOrDropStoryClickListener;

    public DialogEditOrDropStory(Context context, int theme, OnDialogEditOrDropStoryClickListener onDialogEditOrDropStoryClickListener) {
        super(context, theme);

        this.onDialogEditOrDropStoryClickListener = onDialogEditOrDropStoryClickListener;
        layoutInflater = ((Activity) (context)).getLayoutInflater();

        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because a window feature can't be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(view);
    }

    public void setStoryTitleInDialogToModify(String title) {
        this.title.setText(title);
    }

    private void initView() {
        view = layoutInflater.inflate(R.layout.dialog_edit_or_drop_story, null);

        title = (TextView) view.findViewById(R.id.dialog_title);

        editStoryButton = (RelativeLayout) view.findViewById(R.id.editStoryButton);
        editStoryButton.setOnClickListener(this);
        dropStoryButton = (RelativeLayout) view.findViewById(R.id.dropStoryButton);
        dropStoryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss(), so it runs while the dialog is still showing. A
        // null listener passed to the constructor would throw here on the first tap.
        switch (v.getId()) {
            case R.id.editStoryButton:
                onDialogEditOrDropStoryClickListener.onEditButtonClick();
                dismiss();
                break;

            case R.id.dropStoryButton:
                onDialogEditOrDropStoryClickListener.onDropButtonClick();
                dismiss();
                break;

            default:
                break;
        }
    }
}
