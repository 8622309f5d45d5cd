/*
 * Greets the user by the nickname from the MyApplication singleton, shows a notice naming the
 * story title from the same singleton, and reports the user's choice to a ChoiceListener. Both
 * texts are formatted once in the constructor, so later changes in the singleton are not shown
 * unless setContent replaces the notice. Tapping the vote button calls onFirstChoice and tapping
 * the later text calls onSecondChoice, each followed by dismiss. The delayed-dismiss and indicator
 * methods work as in the other dialogs.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.application.MyApplication;

public class PieRoundDialog extends Dialog implements View.OnClickListener {

    private ChoiceListener listener;
    private Button goToVoteButton;
    private TextView laterToVoteText;

    private View contentView;
    private TextView contentName;
    private TextView content;
    private ImageView indicatorIcon;
    private LayoutInflater inflater;
    Context context;

    /**
     * The context must be an Activity, and the listener is called without a null check when either
     * button is tapped.
     */
    public PieRoundDialog(Context context, int theme, ChoiceListener listener) {
        super(context, theme);
        this.context = context;
        inflater = ((Activity) context).getLayoutInflater();
        this.listener = listener;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    public void showIndicator() {
        indicatorIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps in the error drawable. Nothing here switches it back, so calling showIndicator
     * afterwards shows the error icon too.
     */
    public void showErrorIndicator() {
        indicatorIcon.setBackgroundResource(R.drawable.icon_preview_delete_this);
        indicatorIcon.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.dialog_pie_enter_second_round, null);

        contentName = (TextView) contentView.findViewById(R.id.contentName);
        // Each string resource takes one format argument, here the nickname and below the story
        // title. A null value is formatted by String.format as the text null.
        contentName.setText(getContext().getResources().getString(
                R.string.text_hello_username, MyApplication.getInstance().getNickname()));

        content = (TextView) contentView.findViewById(R.id.content);
        content.setText(context.getResources().getString(R.string.text_pie_second_round_notice,
                MyApplication.getInstance().getStoryTitleThatParticipatingPieEvent()));

        indicatorIcon = (ImageView) contentView.findViewById(R.id.icon_dialog_indicator);

        goToVoteButton = (Button) contentView.findViewById(R.id.goToVote);
        goToVoteButton.setOnClickListener(this);

        laterToVoteText = (TextView) contentView.findViewById(R.id.laterToVote);
        laterToVoteText.setOnClickListener(this);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goToVote:
                listener.onFirstChoice();
                dismiss();
                break;
            case R.id.laterToVote:
                listener.onSecondChoice();
                dismiss();
                break;
        }
    }
}
