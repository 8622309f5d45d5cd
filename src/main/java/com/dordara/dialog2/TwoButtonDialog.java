/*
 * A dialog with a title, a subtitle and two text buttons, built from the same layout as
 * SingleButtonDialog but with both buttons active. Views are inflated in the constructor, so texts
 * and colours can be set before show. Each button calls its method on the listener and then
 * dismisses the dialog. The context must be an Activity, because the constructor casts it to get
 * the layout inflater.
 */
package com.dordara.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.dialog.DialogActionListener;

public class TwoButtonDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater inflater;
	private View rootView;
	private TextView positiveButton;
	private TextView negativeButton;
	private TextView subtitleView;
	private TextView titleView;
	private DialogActionListener listener;
	public TwoButtonDialog(Context context,int theme,DialogActionListener listener) {
		super(context,theme);

		// The listener is called on every click without a null check, so a listener must be
		// supplied.
		this.listener=listener;
		this.inflater=((Activity)context).getLayoutInflater();


		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature to be called before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(rootView);
	}

	public void setTexts(String title,String subtitle,String negativeString,String positiveString)
	{
		titleView.setText(title);
		subtitleView.setText(subtitle);

		negativeButton.setText(negativeString);
		positiveButton.setText(positiveString);
	}

	public void setTextColors(String negativeString,String positiveString)
	{
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse.
		negativeButton.setTextColor(Color.parseColor(negativeString));
		positiveButton.setTextColor(Color.parseColor(positiveString));
	}

	private void initViews() {
		rootView= inflater.inflate(R.layout.dialog_with_buttons_material_style, null);

		titleView= (TextView) rootView.findViewById(R.id.dialog_title);
		subtitleView= (TextView) rootView.findViewById(R.id.dialog_subtitle);

		negativeButton= (TextView) rootView.findViewById(R.id.negativeButton);
		positiveButton= (TextView) rootView.findViewById(R.id.positiveButton);

		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){

		case R.id.positiveButton:
			// The listener runs before dismiss, so it sees the dialog still showing.
			listener.onPositiveClick();
			dismiss();
			break;
		case R.id.negativeButton:
			listener.onNegativeClick();
			dismiss();
			break;
			
		}
	}

}
