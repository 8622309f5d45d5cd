/*
 * Shows a two-button dialog with a title, subtitle and indicator icon, reports the tapped button
 * to a DialogActionListener and then dismisses itself. Views are inflated and looked up in the
 * constructor, so the setters work before show(). onCreate, which runs at the first show, attaches
 * that prebuilt view without a title bar.
 */
package com.dordara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordara.R;

/**
 *  2개의 버튼이 있는 Dialog
 */
public class ButtonsDialog extends Dialog implements View.OnClickListener{

    private View contentView;
    private DialogActionListener listener;
    private TextView titleText;
    private TextView subtitleText;
    private TextView negativeButton;
    private TextView positiveButton;
    private ImageView indicatorIcon;
    private LayoutInflater inflater;

    /**
     * The context must be an Activity, because its inflater is taken by cast.
     */
    public ButtonsDialog(Context context, int theme, DialogActionListener listener) {
        super(context, theme);
        this.listener = listener;
        inflater = ((Activity) context).getLayoutInflater();
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    public void setTexts(String title, String subtitle, String negativeButton, String positiveButton) {
        titleText.setText(title);
        subtitleText.setText(subtitle);
        this.negativeButton.setText(negativeButton);
        this.positiveButton.setText(positiveButton);
    }

    /**
     * Colors go through Color.parseColor, so strings such as "#FF0000" or "#80FF0000" work, and an
     * unknown format throws IllegalArgumentException.
     */
    public void setTextColors(String negativeTextColor, String positiveTextColor) {
        negativeButton.setTextColor(Color.parseColor(negativeTextColor));
        positiveButton.setTextColor(Color.parseColor(positiveTextColor));
    }

    public void setIndicatorResource(int resId) {
        indicatorIcon.setBackgroundResource(resId);
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.dialog_with_buttons, null);
        indicatorIcon = (ImageView)contentView.findViewById(R.id.icon_dialog_indicator);
        titleText = (TextView)contentView.findViewById(R.id.dialog_title);
        subtitleText = (TextView)contentView.findViewById(R.id.dialog_subtitle);
        negativeButton = (TextView) contentView.findViewById(R.id.negativeButton);
        positiveButton = (TextView) contentView.findViewById(R.id.positiveButton);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener is called without a null check and before dismiss. It must be set, and it
        // runs while the dialog is still showing.
        switch (view.getId()) {
            case R.id.positiveButton:
                listener.onPositiveClick();
                dismiss();
                break;

            case R.id.negativeButton:
                listener.onNegativeClick();
                dismiss();
                break;

            default: break;
        }
    }
}
