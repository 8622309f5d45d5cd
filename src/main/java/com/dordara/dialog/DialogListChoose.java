/*
 * Shows a title-less dialog offering up to two labelled rows, and reports which row was tapped to
 * a caller-supplied listener before closing. Views are inflated and wired in the constructor, so
 * the caller can set item names and call initItemCount before show(). onCreate then installs the
 * prebuilt view. The context must be an Activity, because its inflater is obtained by a cast.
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

public class DialogListChoose extends Dialog implements View.OnClickListener {
    private View view;
    private LayoutInflater layoutInflater;

    private RelativeLayout firstItem;
    private RelativeLayout secondItem;
    private TextView tvFirstItemName;
    private TextView tvSecondItemName;

    private OnDialogChooseItemListener onDialogChooseItemListener;

    public DialogListChoose(Context context, int theme, OnDialogChooseItemListener onDialogChooseItemListener) {
        super(context, theme);

        this.onDialogChooseItemListener = onDialogChooseItemListener;
        layoutInflater = ((Activity) (context)).getLayoutInflater();

        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(view);
    }

    private void initView() {
        view = layoutInflater.inflate(R.layout.dialog_list_choose, null);

        firstItem = (RelativeLayout) view.findViewById(R.id.dialog_first_item);
        firstItem.setOnClickListener(this);
        tvFirstItemName = (TextView) view.findViewById(R.id.tvFirstItemName);
        secondItem = (RelativeLayout) view.findViewById(R.id.dialog_second_item);
        secondItem.setOnClickListener(this);
        tvSecondItemName = (TextView) view.findViewById(R.id.tvSecondItemName);
    }

    /**
     * Only a count of 1 changes anything: it hides the second row. Any other value, such as 0 or
     * 3, leaves visibility as it is. Nothing here makes a hidden row visible again, so a dialog
     * reused after initItemCount(1) keeps showing one row.
     */
    public void initItemCount(int itemCount){
        switch (itemCount) {
            case 1:
                secondItem.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    public void setFirstItemName(String firstItemName){
        tvFirstItemName.setText(firstItemName);
    }

    public void setSecondItemName(String secondItemName){
        tvSecondItemName.setText(secondItemName);
    }

    @Override
    public void onClick(View v) {
        // Each row tap calls its listener method and then dismisses. A GONE second row receives no
        // clicks, so onSecondItemChoose is reached only while that row is shown.
        switch (v.getId()) {
            case R.id.dialog_first_item:
                onDialogChooseItemListener.onFirstItemChoose();
                dismiss();
                break;

            case R.id.dialog_second_item:
                onDialogChooseItemListener.onSecondItemChoose();
                dismiss();
                break;

            default:
                break;
        }
    }
}
