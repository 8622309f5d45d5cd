/*
 * Lets the user share a story with an optional comment: setShareContent loads the avatar and fills
 * the name, info and button labels, and getComment reads what was typed. Taps go to a
 * DialogActionListener that is set through setActionListener rather than the constructor, so it
 * must be set before a button is tapped. A confirm tap can also fire a DismissCallback after the
 * dialog has closed.
 */
package com.dordara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.view.CircularImageView;

/***
 * 스토리를 공유할때의 Dialog
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private TextView nicknameText;
    private TextView infoText;
    private EditText commentInput;
    private CircularImageView avatarImage;
    private TextView negativeButtonView;
    private TextView positiveButtonView;

    private View contentView;
    private DialogActionListener actionListener;
    /**
     * Failed loads show the default head image, and the avatar is cached on disk but not in
     * memory.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_default_head_img)
            .cacheOnDisk(true).cacheInMemory(false).build();
    private LayoutInflater inflater;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        inflater = ((Activity) context).getLayoutInflater();
        initViews();
    }

    public void setActionListener(DialogActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    public void setShareContent(String imageUrl, String nickname, String storyInfo, 
    		String negativeButton, String positiveButton) {
        // Loading is asynchronous through the ImageLoader singleton, which must already be
        // configured with init before this runs.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, avatarImage, displayOptions);
        nicknameText.setText(nickname);
        infoText.setText(storyInfo);
        negativeButtonView.setText(negativeButton);
        positiveButtonView.setText(positiveButton);
    }
    
    /**
     * Same Color.parseColor rules as elsewhere: "#RRGGBB" or "#AARRGGBB", otherwise
     * IllegalArgumentException.
     */
    public void setTextColors(String negativeTextColor, String positiveTextColor) {
    	negativeButtonView.setTextColor(Color.parseColor(negativeTextColor));
    	positiveButtonView.setTextColor(Color.parseColor(positiveTextColor));
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.dialog_to_share_story, null);
        avatarImage = (CircularImageView) contentView.findViewById(R.id.usersAvatar);
        nicknameText = (TextView) contentView.findViewById(R.id.usersNickname);
        infoText = (TextView) contentView.findViewById(R.id.storyInfo);
        commentInput = (EditText) contentView.findViewById(R.id.shareComment);
        negativeButtonView = (TextView) contentView.findViewById(R.id.negativeButton);
        positiveButtonView = (TextView) contentView.findViewById(R.id.positiveButton);
        negativeButtonView.setOnClickListener(this);
        positiveButtonView.setOnClickListener(this);
    }

    public String getComment() {
        // Returns the current text, or an empty string when nothing was typed.
        return commentInput.getText().toString();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positiveButton:
                actionListener.onPositiveClick();
                // The callback is hooked to the dismiss event, so onConfirmed runs only after the
                // window closes. This listener replaces any other OnDismissListener and stays
                // installed, so a later dismissal of the same instance also triggers onConfirmed.
                if (dismissCallback != null) {
                    setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							dismissCallback.onConfirmed();
						}
					});
                }
                dismiss();
                break;
            case R.id.negativeButton:
                // The negative path sets no dismiss listener of its own.
                actionListener.onNegativeClick();
                dismiss();
                break;
        }
    }

    /**
     * Must be set before the confirm tap, because onClick reads the field at that moment.
     */
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Optional. When it is null, a confirm tap only notifies the action listener and dismisses.
     */
    private DismissCallback dismissCallback;

    public interface DismissCallback {
        void onConfirmed();
    }
}
