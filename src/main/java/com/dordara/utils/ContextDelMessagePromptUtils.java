/*
 * Shows a confirmation dialog for deleting either a whole message list or a single message, and on
 * confirm notifies the caller's Handler. The isList flag picks both the dialog's four strings and
 * the message code sent: 164 for the list and 166 for a single message, each with msgId in arg2.
 * The dialog is built on the first show() and reused, so dismiss() needs show() to have run first.
 */
package com.dordara.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogPrompt;

public class ContextDelMessagePromptUtils {

	//Dialog
	private DialogPrompt dialogPrompt;
	
	//Handler
	private Handler handler;
	
	//Context
	private Context context;
	
	//MyApplication
	private MyApplication application;
	
	//msgId
	private int msgId;
	
	//isList
	private boolean isList;
	
	public ContextDelMessagePromptUtils(Context context,Handler handler,int msgId,boolean isList) {
		super();
		
		this.context = context;
		this.handler = handler;
		this.msgId = msgId;
		this.isList = isList;
		application = MyApplication.getInstance();
	}
	
	/**
	 * The parameter shadows the field; the confirm listener captures this parameter, and show()
	 * passes the field, so both agree.
	 */
	public void DelMessagePrompt(final boolean isList) {
		dialogPrompt = new DialogPrompt(context, R.style.dialog);
		dialogPrompt.setCanceledOnTouchOutside(true);
		// Chooses the title, description and button strings for the list case or the
		// single-message case.
		if (isList) {
			dialogPrompt.setInfo(context.getString(R.string.del_message_list),
					context.getString(R.string.des_del_message_list),
					context.getString(R.string.negative_delete_message_list),
					context.getString(R.string.positive_delete_message_list));
		} else {
			dialogPrompt.setInfo(context.getString(R.string.del_message),
					context.getString(R.string.des_del_message),
					context.getString(R.string.negative_delete_message),
					context.getString(R.string.positive_delete_message));
		}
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

				//通知删除消息列表或单条消息
				if (isList) {
					Message msg = new Message();
					msg.what = 164;
					msg.arg2 = msgId;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 166;
					msg.arg2 = msgId;
					handler.sendMessage(msg);
				}
			}
		});
	}

	public void dismiss(){
		dialogPrompt.dismiss();
	}
	
	public void show(){
		if (dialogPrompt == null) {
			// Built once, so the isList value given at construction fixes the dialog text and
			// message code for every later show().
			DelMessagePrompt(isList);
		}
		dialogPrompt.show();
	}
}
