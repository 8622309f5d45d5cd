/*
 * Shows a title and body text with an optional indicator icon, and can close itself after a delay.
 * Views are inflated in the constructor from an Activity's inflater, so text can be set before
 * show(), and onCreate shows them without a title bar. Unlike LoadingDialog, dismiss is not
 * overridden, so the icon and texts keep their last state if the dialog is shown again.
 */
package com.dordara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordara.R;

/***
 * 제목과 내용이 있는 Dialog
 */
public class TitleDialog extends Dialog {

    private View contentView;
    private TextView contentText;
    private TextView titleText;
    private ImageView indicatorIcon;
    private LayoutInflater inflater;

    public TitleDialog(Context context, int theme) {
        super(context, theme);
        inflater = ((Activity) context).getLayoutInflater();
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setContentText(String content) {
        contentText.setText(content);
    }

    /**
     * Shows the icon with its layout background unless showErrorIndicator has changed it.
     */
    public void showIndicator() {
        indicatorIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the icon to the error drawable for good, so showIndicator after this shows the error
     * icon.
     */
    public void showErrorIndicator() {
        indicatorIcon.setBackgroundResource(R.drawable.icon_preview_delete_this);
        indicatorIcon.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.dialog_with_title, null);
        titleText = (TextView)contentView.findViewById(R.id.title);
        contentText = (TextView)contentView.findViewById(R.id.content);
        indicatorIcon = (ImageView)contentView.findViewById(R.id.icon_dialog_indicator);
    }

    public void dismissAfterShortDelay(Handler handler) {
        // Dismisses 1000 ms later on the handler's thread; the long variant waits 2000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    public void dismissAfterLongDelay(Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }
}
