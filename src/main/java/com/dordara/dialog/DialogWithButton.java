/*
 * Shows a title-less two-button dialog with an indicator image, title and subtitle, passing a tap
 * on either button to a caller-supplied listener before closing. Views are inflated and the
 * buttons wired in the constructor, so the texts, button colours and indicator drawable can all be
 * set before show(). onCreate then installs the prebuilt view. The context must be an Activity,
 * because its inflater is obtained by a cast.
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

public class DialogWithButton extends Dialog implements View.OnClickListener {
    private View view;
    private LayoutInflater layoutInflater;

    private TextView negativeButton;
    private TextView positiveButton;

    private TextView title;
    private TextView subTitle;
    private ImageView ivIndicator;

    String info = "您是游客状态是否登录, 取消，登录";

    private OnDialogButtonClickListener onDialogButtonClickListener;

    public DialogWithButton(Context context, int theme, OnDialogButtonClickListener onDialogButtonClickListener) {
        super(context, theme);

        this.onDialogButtonClickListener = onDialogButtonClickListener;
        layoutInflater = ((Activity)(context)).getLayoutInflater();

        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(view);
    }

    public void setInfo(String titleText, String subTitleText, String negativeButtonText, String positiveButtonText) {
        title.setText(titleText);
        subTitle.setText(subTitleText);
        negativeButton.setText(negativeButtonText);
        positiveButton.setText(positiveButtonText);
    }

    /**
     * Both strings go through Color.parseColor, so each must be a form like "#3F51B5". An
     * unparseable second colour throws after the negative button has already been recoloured.
     */
    public void setButtonColor(String negativeColor, String positiveColor){
        negativeButton.setTextColor(Color.parseColor(negativeColor));
        positiveButton.setTextColor(Color.parseColor(positiveColor));
    }

    /**
     * Takes a drawable resource id and sets it as the image view's background, not as its source
     * image.
     */
    public void setIndicatorBackground(int resId){
        ivIndicator.setBackgroundResource(resId);
    }

    private void initView() {
        view = layoutInflater.inflate(R.layout.dialog_with_buttons, null);

        ivIndicator = (ImageView) view.findViewById(R.id.icon_dialog_indicator);
        title = (TextView) view.findViewById(R.id.dialog_title);
        subTitle = (TextView) view.findViewById(R.id.dialog_subtitle);

        negativeButton = (TextView) view.findViewById(R.id.negativeButton);
        positiveButton = (TextView) view.findViewById(R.id.positiveButton);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener callback runs before dismiss(). A null listener passed to the constructor
        // would throw a NullPointerException on the first tap.
        switch (v.getId()) {
            case R.id.negativeButton:
                onDialogButtonClickListener.onNegativeButtonClick();
                dismiss();
                break;

            case R.id.positiveButton:
                onDialogButtonClickListener.onPositiveButtonClick();
                dismiss();
                break;

            default:
                break;
        }
    }
}
