/*
 * Wraps a logout confirmation dialog that is created on the first show() call and reused
 * afterwards. The confirm action comes from the caller through setSureOnClickListener, which needs
 * the dialog to exist, so call it only after show() or logoutPrompt().
 */
package com.dordara.utils;

import android.content.Context;
import android.view.View;

import com.dordara.R;
import com.dordara.dialog.DialogPrompt;

public class ContextlogoutPromptUtils{

	private DialogPrompt dialogPrompt;
	private Context context;
	public ContextlogoutPromptUtils(Context context){
		this.context=context;
	}
	
	/**
	 * Only the cancel button gets a handler here, and it just closes the dialog.
	 */
	public void logoutPrompt(){
		dialogPrompt=new DialogPrompt(context,R.style.dialog);
		dialogPrompt.setCanceledOnTouchOutside(true);
		dialogPrompt.setInfo(context.getString(R.string.title_logout_dialog),context.getString(R.string.desc_logout),context.getString(R.string.btn_cancel),context.getString(R.string.btn_logout_cancel));
		dialogPrompt.setCancelOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogPrompt.dismiss();
			}
		});
	}
	
	public void setSureOnClickListener(View.OnClickListener l){
		dialogPrompt.setSureOnClickListener(l);
	}
	
	public void dismiss(){
		dialogPrompt.dismiss();
	}
	public void show(){
		if(dialogPrompt==null)logoutPrompt();
		dialogPrompt.show();
	}
	
}
