/*
 * Shows a reusable two-button confirm dialog whose title, text and button labels are filled by
 * setInfo. The caller attaches its own click listeners, then calls showDialog to show it with a
 * scale-in animation.
 */
package com.dordara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.view.MyButton;
import com.dordara.view.MyTextView;

public class DialogPrompt extends Dialog implements View.OnTouchListener {

	private Context context;
	private LayoutInflater inflater;
	private Animation animation;
	private MyTextView alert_title;
	private MyTextView alert_desc;
	private MyButton sure;
	private MyButton cancel;
	private View view;
	
	/**
	 * context must be an Activity; its inflater is taken by a cast.
	 */
	public DialogPrompt(Context context,int theme) {
		super(context, theme);
		this.context = context;
		inflater = ((Activity)context).getLayoutInflater();
		initView();
	}

	private void initView() {
		view = inflater.inflate(R.layout.dialog_layout, null);
		alert_title = (MyTextView) view.findViewById(R.id.alert_title);
		alert_desc = (MyTextView) view.findViewById(R.id.alert_desc);
		sure = (MyButton) view.findViewById(R.id.sure);
		cancel = (MyButton) view.findViewById(R.id.cancel);
		
		setContentView(view);
		setCanceledOnTouchOutside(false);
		// Only the caller's button listeners can close it, since back and outside touches are
		// disabled.
		setCancelable(false);
	}
	
	public void setInfo(String title,String content,String strno,String stryes){
		alert_title.setText(title);
		alert_desc.setText(content);
		cancel.setText(strno);
		sure.setText(stryes);
		// An empty or null title hides the title view. Nothing here makes it visible again on a
		// later call.
		if(StringUtils.isNullOrEmpty(title)){
			alert_title.setVisibility(View.GONE);
		}
	}
	
	public void showDialog() {
		show();
		setAnimation();
	}
	
	public void setSureOnClickListener(android.view.View.OnClickListener listener){
		sure.setOnClickListener(listener);
	}
	
	public void setCancelOnClickListener(android.view.View.OnClickListener listener){
		cancel.setOnClickListener(listener);
	}
	
	private void setAnimation() {
		// Scales from 30% to full size around the centre over 400 ms and keeps the final frame.
		animation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(400);
		animation.setFillAfter(true);
		view.setAnimation(animation);
		animation.start();
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves the touch event unconsumed.
		return false;
	}
}
