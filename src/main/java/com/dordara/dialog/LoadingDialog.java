/*
 * Shows a loading message with a spinner that can be swapped for a success or error icon, and
 * closes itself either now or after a delay. The constructor inflates the views, and onCreate
 * places them in a title-less window on first show. Overriding dismiss puts the views back into
 * the loading state each time, so one instance can be shown again for another task. The many short
 * methods below all forward to setMessage, to the two indicator methods or to the one-second
 * dismissal.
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

/***
 * Loading Dialog
 */
public class LoadingDialog extends Dialog {

    private View                                  contentView;
    private TextView messageText;
    private ProgressBarCircularIndeterminate      progressBar;
    private ImageView                             indicatorIcon;
    private LayoutInflater inflater;
    private Context context;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, and it is also kept to read the default loading string.
        inflater = ((Activity) context).getLayoutInflater();
        this.context = context;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Only visibility changes here, so the icon shows whatever background it has: the layout's, or
     * the finished drawable that dismiss restores. After showErrorIndicator it stays the error
     * drawable until the next dismiss.
     */
    public void showSuccessIndicator() {
        progressBar.setVisibility(View.GONE);
        indicatorIcon.setVisibility(View.VISIBLE);
    }

    public void showErrorIndicator() {
        progressBar.setVisibility(View.GONE);
        indicatorIcon.setBackgroundResource(R.drawable.icon_preview_delete_this);
        indicatorIcon.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.dialog_loading, null);
        messageText = (TextView)contentView.findViewById(R.id.dialog_loading_text);
        progressBar = (ProgressBarCircularIndeterminate)contentView.findViewById(R.id.loadingProgress);
        indicatorIcon = (ImageView)contentView.findViewById(R.id.icon_dialog_indicator);
    }

    public void dismissAfterShortDelay(Handler handler) {
        // Runs dismiss on the handler's thread 1000 ms later; the long variant waits 2000 ms.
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

    @Override
    public void dismiss() {
        super.dismiss();
        progressBar.setVisibility(View.VISIBLE);
        indicatorIcon.setBackgroundResource(R.drawable.icon_story_preview_item_finished);
        indicatorIcon.setVisibility(View.GONE);
        messageText.setText(context.getResources().getString(R.string.general_loading));
    }

    // The screens call the methods above under these names as well.

    public void setStatusText(String message) {
        // Like setMessage, these aliases replace the text at once, and the next dismiss restores
        // the default.
        setMessage(message);
    }

    public void setText(String message) {
        setMessage(message);
    }

    public void showMessage(String message) {
        setMessage(message);
    }

    public void showSuccess() {
        showSuccessIndicator();
    }

    public void setSuccess() {
        showSuccessIndicator();
    }

    public void setSuccessState() {
        showSuccessIndicator();
    }

    public void markSuccess() {
        showSuccessIndicator();
    }

    public void showSucceeded() {
        showSuccessIndicator();
    }

    /**
     * Ends the loading state as a finished one; the message stays.
     */
    public void reset() {
        showSuccessIndicator();
    }

    public void showFailure() {
        showErrorIndicator();
    }

    public void setFailure() {
        showErrorIndicator();
    }

    public void setFailureState() {
        showErrorIndicator();
    }

    public void markFailure() {
        showErrorIndicator();
    }

    public void showFailed() {
        showErrorIndicator();
    }

    public void showError() {
        showErrorIndicator();
    }

    /**
     * Ends the loading state as a failed one; the message stays.
     */
    public void stopLoading() {
        showErrorIndicator();
    }

    public void dismissDelayed(Handler handler) {
        // Each of these three aliases uses the short 1000 ms delay, not the long one.
        dismissAfterShortDelay(handler);
    }

    public void dismissLater(Handler handler) {
        dismissAfterShortDelay(handler);
    }

    public void hideLoading(Handler handler) {
        dismissAfterShortDelay(handler);
    }
}
