/*
 * Shows a confirmation dialog for deleting a comment and, on confirm, sends the caller's Handler a
 * Message with what 162 and the comment position in arg2. The dialog is built on the first show()
 * and reused afterwards, so dismiss() needs show() to have run first.
 */
package com.dordara.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogPrompt;

public class ContextDelCommentPromptUtils {

	//Dialog
	private DialogPrompt dialogPrompt;
	
	//Handler
	private Handler handler;
	
	//Context
	private Context context;
	
	//MyApplication
	private MyApplication application;
	
	//position
	private int position;
	
	public ContextDelCommentPromptUtils(Context context,Handler handler,int position) {
		super();
		
		this.context = context;
		this.handler = handler;
		this.position = position;
		application = MyApplication.getInstance();
	}
	
	public void DelCommentPrompt() {
		dialogPrompt = new DialogPrompt(context, R.style.dialog);
		// Tapping outside closes the dialog like the cancel button, and no message is sent.
		dialogPrompt.setCanceledOnTouchOutside(true);
		dialogPrompt.setInfo(context.getString(R.string.del_comment),
				context.getString(R.string.des_del_comment),
				context.getString(R.string.negative_delete_comment),
				context.getString(R.string.positive_delete_commnet));
		dialogPrompt.setCancelOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPrompt.dismiss();
			}
		});
		dialogPrompt.setSureOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPrompt.dismiss();

				//通知删除该位置的评论
				Message msg = new Message();
				msg.what = 162;
				// The receiver reads the position from arg2; arg1 is left at its default of 0.
				msg.arg2 = position;
				handler.sendMessage(msg);
			}
		});
	}

	public void dismiss(){
		dialogPrompt.dismiss();
	}
	
	public void show(){
		// Built only once, so later show() calls reuse the same dialog and listeners.
		if (dialogPrompt == null) {
			DelCommentPrompt();
		}
		dialogPrompt.show();
	}
}
