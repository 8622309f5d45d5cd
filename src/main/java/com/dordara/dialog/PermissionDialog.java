/*
 * Shows a permission-request notice whose single button only dismisses it, and it reports nothing
 * to a listener. The constructor inflates the layout from an Activity's inflater, and onCreate
 * shows it without a title bar.
 */
package com.dordara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dordara.R;

public class PermissionDialog extends Dialog implements View.OnClickListener{
    private View contentView;
    private LayoutInflater inflater;
    private TextView positiveButton;

    public PermissionDialog(Context context, int theme) {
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

    private void initViews() {
        contentView = inflater.inflate(R.layout.dialog_request_permission, null);
        positiveButton = (TextView) contentView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps from any other view id fall through the switch and leave the dialog open; only the
        // positive button is wired to this handler.
        switch (view.getId()) {
            case R.id.positiveButton:
                dismiss();
                break;
        }
    }
}
