/*
 * Builds a payment-agreement dialog through a builder: the setters only store values, and build()
 * inflates the layout, fills the title and description, and wires the taps. The agree button
 * starts with no click handler. Ticking the checkbox swaps the button's background to the enabled
 * selector and attaches the stored agree listener, and unticking reverts both. The later button
 * dismisses the dialog, and each build() call yields a new dialog.
 */
package com.dordara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dordara.R;

/***
 * 결제 동의에 사용되는 Dialog
 */
public class AgreementDialog extends Dialog{
	public AgreementDialog(Context context) {
		super(context);	
	}
	public AgreementDialog(Context context, int resId) {
		super(context, resId);	
	}
	
	/**
	 * Title, description and the name listener are read once at build(). The agree listener is
	 * read each time the checkbox turns on, so a later setAgreeClickListener still takes effect.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String description;
		private View.OnClickListener agreeClickListener;
		private View.OnClickListener agreementNameClickListener;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}
		
		public Builder setAgreeClickListener(View.OnClickListener listener) {
			this.agreeClickListener = listener;
			return this;
		}

		public Builder setAgreementNameClickListener(View.OnClickListener listener){
			this.agreementNameClickListener = listener;
			return this;
		}
		
		/**
		 * Creates a {@link AgreementDialog}
		 * @return AgreementDialog
		 */
		public AgreementDialog build() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The style resource gives the dialog its window look, and the layout is inflated with
			// no parent.
			final AgreementDialog dialog = new AgreementDialog(context, R.style.MyDialogStyle);
			View layout = inflater.inflate(R.layout.dialog_pay_agreement, null);
			
			TextView title = (TextView) layout
					.findViewById(R.id.pay_agreement_title);
			
			// A null title or description leaves the text that the layout defines.
			if (this.title != null) {
				title.setText(this.title);
			}
			
			TextView desc = (TextView) layout.findViewById(R.id.description);
			if (this.description != null) {
				desc.setText(this.description);
			}
			
			TextView agreementName = (TextView)layout.findViewById(R.id.agreementName);

			if(agreementNameClickListener != null){
				agreementName.setOnClickListener(agreementNameClickListener);
			}

			final Button agreeBtn = (Button) layout.findViewById(R.id.agreeBtn);
			// Until the checkbox is ticked, tapping the agree button runs no handler.
			agreeBtn.setOnClickListener(null);

			CheckBox agreeCB = (CheckBox)layout.findViewById(R.id.agree_checkbox);
			agreeCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if (isChecked){
						agreeBtn.setBackgroundResource(R.drawable.selector_pay_agreement_agree_button);
						// With no agree listener set, ticking only changes the background.
						if(agreeClickListener != null){
							agreeBtn.setOnClickListener(agreeClickListener);
						}
					}else{
						agreeBtn.setBackgroundResource(R.drawable.shape_pay_agreement_agree_forbidden_button);
						agreeBtn.setOnClickListener(null);
					}
				}
			});

			TextView laterBtn = (TextView) layout.findViewById(R.id.laterBtn);
			laterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
