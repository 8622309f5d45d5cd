/*
 * Shows a title-less progress dialog whose spinner can be swapped for a success or failure icon,
 * then closed after a fixed delay. A run goes like this: set the text, show the dialog, mark a
 * result with setResultOk or setResultFailed, and schedule dismissal through a Handler. The
 * overridden dismiss restores the spinner, icon and default text, so the same instance can be
 * shown again. The context must be an Activity, because its inflater is obtained by a cast.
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

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.dordara.R;

public class DialogLoading extends Dialog {
    private View view;
    private LayoutInflater layoutInflater;

    private TextView loadingText;
    private ProgressBarCircularIndeterminate progressBarCircularIndeterminate;
    private ImageView resultIndicator;

    public DialogLoading(Context context, int theme) {
        super(context, theme);

        layoutInflater = ((Activity) (context)).getLayoutInflater();

        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(view);
    }

    public void setLoadingText(String title) {
        loadingText.setText(title);
    }

    /**
     * Shows the indicator with whatever background it currently has. On first use that is the
     * layout's own background; after an earlier run it is the finished icon that dismiss()
     * restored.
     */
    public void setResultOk() {
        progressBarCircularIndeterminate.setVisibility(View.GONE);
        resultIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the indicator background with the delete icon. dismiss() later puts the finished
     * icon back, so a failure does not carry into the next show.
     */
    public void setResultFailed() {
        progressBarCircularIndeterminate.setVisibility(View.GONE);
        resultIndicator.setBackgroundResource(R.drawable.icon_preview_delete_this);
        resultIndicator.setVisibility(View.VISIBLE);
    }

    private void initView() {
        view = layoutInflater.inflate(R.layout.dialog_loading, null);

        loadingText = (TextView) view.findViewById(R.id.dialog_loading_text);
        progressBarCircularIndeterminate = (ProgressBarCircularIndeterminate) view.findViewById(R.id.loadingProgress);
        resultIndicator = (ImageView) view.findViewById(R.id.icon_dialog_indicator);
    }

    /**
     * Posts dismissal to run 1000 ms later on the given handler, which must be non-null. Each call
     * posts its own separate dismissal.
     */
    public void dismissLoadingDialog(Handler handler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DialogLoading.this.dismiss();
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Same as dismissLoadingDialog but waits 2000 ms, so the result icon stays on screen twice as
     * long.
     */
    public void dismissLoadingDialogForLong(Handler handler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Reset to the initial loading state so the dialog can be reused
        progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
        resultIndicator.setBackgroundResource(R.drawable.icon_story_preview_item_finished);
        resultIndicator.setVisibility(View.GONE);
        loadingText.setText("正在加载...");
    }
}
