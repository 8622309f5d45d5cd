/*
 * A dialog built from the shared two-button layout, with the negative button hidden so that only
 * the positive button shows. The views are inflated in the constructor, so setTexts and
 * setTextColors can be called before show. A click on the positive button notifies the listener,
 * if one was given, and then dismisses the dialog. The context must be an Activity, because the
 * constructor casts it to get the layout inflater.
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

public class SingleButtonDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater inflater;
	private View rootView;
	private TextView positiveButton;
	private TextView negativeButton;
	private TextView subtitleView;
	private TextView titleView;
	private DialogActionListener listener;

	public SingleButtonDialog(Context context,int theme,DialogActionListener listener) {
		super(context,theme);


		this.inflater=((Activity)context).getLayoutInflater();
		this.listener=listener;
		initViews();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature to be called before setContentView, so this order
		// must stay.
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
		// Color.parseColor takes strings such as "#FF0000" and throws IllegalArgumentException for
		// any string it cannot parse.
		negativeButton.setTextColor(Color.parseColor(negativeString));
		positiveButton.setTextColor(Color.parseColor(positiveString));
	}

	private void initViews() {
		rootView= inflater.inflate(R.layout.dialog_with_buttons_material_style, null);

		titleView= (TextView) rootView.findViewById(R.id.dialog_title);
		subtitleView= (TextView) rootView.findViewById(R.id.dialog_subtitle);

		negativeButton= (TextView) rootView.findViewById(R.id.negativeButton);
		positiveButton= (TextView) rootView.findViewById(R.id.positiveButton);

		
		// The negative button is hidden and gets no click listener, so only the positive button
		// can trigger onClick.
		negativeButton.setVisibility(View.GONE);
		positiveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){

		case R.id.positiveButton:
			if(listener!=null)
			{
				listener.onPositiveClick();
			}
			dismiss();
			break;
		case R.id.negativeButton:
			dismiss();
			break;
		}
	}
}
