/*
 * Shows a title-less two-button dialog with a title and subtitle, forwarding a tap on either
 * button to a caller-supplied listener and then closing. The constructor inflates the layout and
 * wires both buttons, so setInfo and setButtonColor can be called before show(). onCreate then
 * installs the prebuilt view. The context must be an Activity, because its inflater is obtained by
 * a cast.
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
import android.widget.TextView;

import com.dordara.R;

public class DialogUpdate extends Dialog implements View.OnClickListener {
    private View view;
    private LayoutInflater layoutInflater;

    private TextView negativeButton;
    private TextView positiveButton;

    private TextView title;
    private TextView subTitle;

    private OnDialogButtonClickListener onDialogButtonClickListener;

    public DialogUpdate(Context context, int theme, OnDialogButtonClickListener onDialogButtonClickListener) {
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

    /**
     * Sets all four texts in one call. There is no separate setter for each view, so changing one
     * text means passing the other three again.
     */
    public void setInfo(String titleText, String subTitleText, String negativeButtonText, String positiveButtonText) {
        title.setText(titleText);
        subTitle.setText(subTitleText);
        negativeButton.setText(negativeButtonText);
        positiveButton.setText(positiveButtonText);
    }

    /**
     * Each string goes through Color.parseColor, which accepts forms such as "#FF0000" or
     * "#80FF0000" and throws IllegalArgumentException for anything it can't parse. If only the
     * second string is bad, the negative button is already recoloured when the exception is
     * thrown.
     */
    public void setButtonColor(String negativeColor, String positiveColor){
        negativeButton.setTextColor(Color.parseColor(negativeColor));
        positiveButton.setTextColor(Color.parseColor(positiveColor));
    }

    private void initView() {
        view = layoutInflater.inflate(R.layout.dialog_update, null);

        title = (TextView) view.findViewById(R.id.dialog_title);
        subTitle = (TextView) view.findViewById(R.id.dialog_subtitle);

        negativeButton = (TextView) view.findViewById(R.id.negativeButton);
        positiveButton = (TextView) view.findViewById(R.id.positiveButton);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Negative and positive taps each notify the listener first and then dismiss, so the
        // listener runs while the dialog is still open.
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
