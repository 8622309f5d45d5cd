/*
 * Offers two tappable rows, reports which one was chosen to a ChoiceListener, then dismisses. The
 * constructor inflates the layout and finds the rows, so names and visibility can be set before
 * show(). onCreate later puts that view in a title-less window.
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

/**
 * 
 * 선택Dialog
 */
public class ChoiceDialog extends Dialog implements View.OnClickListener {

    private View                    contentView;
    private RelativeLayout          firstItem;
    private RelativeLayout          secondItem;
    private TextView                firstItemName;
    private TextView                secondItemName;
    private ChoiceListener          listener;
    private LayoutInflater inflater;

    /**
     * Requires an Activity context for its inflater, and the listener is used without a null check
     * on every row tap.
     */
    public ChoiceDialog(Context context, int theme, ChoiceListener listener) {
        super(context, theme);
        this.listener = listener;
        inflater = ((Activity) context).getLayoutInflater();
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    /**
     * Runs from the constructor, so every view field is set before any setter can be called.
     */
    private void initViews() {
        contentView = inflater.inflate(R.layout.dialog_list_choose, null);
        firstItem = (RelativeLayout)contentView.findViewById(R.id.dialog_first_item);
        firstItem.setOnClickListener(this);
        firstItemName = (TextView)contentView.findViewById(R.id.tvFirstItemName);
        secondItem= (RelativeLayout)contentView.findViewById(R.id.dialog_second_item);
        secondItem.setOnClickListener(this);
        secondItemName = (TextView)contentView.findViewById(R.id.tvSecondItemName);
    }

    // mode 1 hides the second item
    public void setSecondItemVisibility(int mode) {
        // Any mode other than 1 changes nothing, and no mode makes the row visible again.
        switch(mode) {
            case 1:
                secondItem.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setFirstItemName(String string) {
        firstItemName.setText(string);
    }

    public void setSecondItemName(String string) {
        secondItemName.setText(string);
    }

    @Override
    public void onClick(View view) {
        // Taps are told apart by view id. The first row calls onFirstChoice and the second calls
        // onSecondChoice, each before the dialog closes.
        switch (view.getId()) {
            case R.id.dialog_first_item:
                listener.onFirstChoice();
                dismiss();
                break;

            case R.id.dialog_second_item:
                listener.onSecondChoice();
                dismiss();
                break;
            default:
                break;
        }
    }
}
