/*
 * A header bar with optional left and right controls and a title, inflated from page_header. The
 * constructor reads the styled attributes, and onFinishInflate then finds the child views and
 * applies those values. For each side, showLeft and showRight pick a text button (1) or an image
 * (2). Any other value leaves the layout's defaults. The setters called later switch a side
 * between button and image and attach click listeners to the controls.
 */
package com.dordara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordara.R;

@SuppressWarnings("unused")
public class TitleBar extends LinearLayout {
	
	private Button btnLeft;// 左按钮
	private Button btnRight;// 右按钮
	private ImageView ivLeft;// 左按钮
	private ImageView ivRight;// 右按钮
	private MyTextView barTitle;
	
	private View llBarBack;
	private View llBarHome;
	
	
	
	private Drawable leftBackground;
	private Drawable leftDrawable;
	private Drawable rightBackground;
	private Drawable rightDrawable;
	
	
	private CharSequence leftText;
	private CharSequence rightText;
	private CharSequence titleText;

	private View.OnClickListener barBackListener;
	private View.OnClickListener barHomeListener;
	
	private int showLeft;
	private int showRight;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.page_header, this, true);
		init(context, attrs);
	}

	/**
	 * Attributes missing from the XML leave the drawables and texts null and the show modes at 0.
	 * The array is recycled once all values are read.
	 */
	private void init(Context context, AttributeSet attrs) {
		// TitleBar_barBackground and TitleBar_midTextColor are not read here.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.TitleBar);
		// btnLeft
		leftBackground = a.getDrawable(R.styleable.TitleBar_leftBackground);
		leftDrawable = a.getDrawable(R.styleable.TitleBar_leftDrawable);
		// btnRight
		rightBackground = a.getDrawable(R.styleable.TitleBar_rightBackground);
		rightDrawable = a.getDrawable(R.styleable.TitleBar_rightDrawable);
		titleText = a.getText(R.styleable.TitleBar_midText);
		rightText = a.getText(R.styleable.TitleBar_rightText);
		leftText = a.getText(R.styleable.TitleBar_leftText);
		showLeft = a.getInt(R.styleable.TitleBar_showLeft, 0);
		showRight = a.getInt(R.styleable.TitleBar_showRight, 0);
		a.recycle();
	}

	private void initView() {
		llBarBack = findViewById(R.id.llBarBack);
		llBarHome = findViewById(R.id.llBarHome);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		ivRight = (ImageView) findViewById(R.id.ivRight);
		
		barTitle = (MyTextView) findViewById(R.id.tvBarTitle);
		if (barTitle != null) {
			// Selecting the title view is what lets a marquee ellipsize animate.
			barTitle.setSelected(true);
		}
		
		
		// Mode 1 shows the text button and hides the image, and mode 2 does the reverse. Both
		// modes make the left container visible. Text is applied only when leftText was given.
		if (showLeft == 1) {
			btnLeft.setVisibility(View.VISIBLE);
			if (leftText != null) {
				btnLeft.setText(leftText);
			}
			ivLeft.setVisibility(View.GONE);
			llBarBack.setVisibility(View.VISIBLE);
		} else if (showLeft == 2) {
			btnLeft.setVisibility(View.GONE);
			ivLeft.setVisibility(View.VISIBLE);
			llBarBack.setVisibility(View.VISIBLE);
		}

		if (showRight == 1) {
			btnRight.setVisibility(View.VISIBLE);
			if (rightText != null) {
				btnRight.setText(rightText);
			}
			ivRight.setVisibility(View.GONE);
			llBarHome.setVisibility(View.VISIBLE);
		} else if (showRight == 2) {
			btnRight.setVisibility(View.GONE);
			ivRight.setVisibility(View.VISIBLE);
			llBarHome.setVisibility(View.VISIBLE);
		}

		if (leftBackground != null) {
			btnLeft.setBackgroundDrawable(leftBackground);
		}
		if (rightBackground != null) {
			btnRight.setBackgroundDrawable(rightBackground);
		}
		
		if (leftDrawable != null) {
			ivLeft.setImageDrawable(leftDrawable);
		}
		if (rightDrawable != null) {
			rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(),
					rightDrawable.getIntrinsicHeight());
			ivRight.setImageDrawable(rightDrawable);
		}

		if (titleText != null) {
			barTitle.setText(titleText);
		}

		if (barBackListener != null) {
			llBarBack.setOnClickListener(barBackListener);
		}
		if (barHomeListener != null) {
			llBarHome.setOnClickListener(barHomeListener);
		}
		
		if (barHomeListener != null) {
			llBarHome.setOnClickListener(barHomeListener);
		}
		
		
		
		
	}

	/**
	 * Android calls onFinishInflate only when the bar itself is inflated from XML. A bar built
	 * with new TitleBar(context) never runs initView, and its child view fields stay null for the
	 * setters below.
	 */
	@Override
	protected void onFinishInflate() {
		initView();
		super.onFinishInflate();
	};

	/**
	 * The listener goes to the button if it is visible at call time, and otherwise to the image.
	 * It must therefore come after initView has applied the show mode.
	 */
	public void setBarBackListener(View.OnClickListener barBackListener) {
		if (btnLeft.getVisibility()==View.VISIBLE) {
			btnLeft.setOnClickListener(barBackListener);
		} else {
			ivLeft.setOnClickListener(barBackListener);
		}
	}

	/**
	 * Both right controls get the same listener, so it keeps working after setRightText or
	 * setRightDrawable changes which one is shown.
	 */
	public void setBarHomeListener(View.OnClickListener barHomeListener) {
		btnRight.setOnClickListener(barHomeListener);
			ivRight.setOnClickListener(barHomeListener);
	}
	
	public void setLeftText(String leftTextS){
		btnLeft.setText(leftTextS);
	}
	
	public void setRightText(String rightTextS){
		// If the button is hidden, the right side is switched to the button first and the image is
		// hidden.
		if(btnRight.getVisibility()==View.GONE){
			ivRight.setVisibility(View.GONE);
			btnRight.setVisibility(View.VISIBLE);
		}
		btnRight.setText(rightTextS);
	}
	
	public void setRightDrawable(int drawable){
		// This mirrors setRightText: when the image is gone, the image is shown and the button
		// hidden before the resource is loaded.
		if (ivRight.getVisibility()==View.GONE) {
			btnRight.setVisibility(View.GONE);
			ivRight.setVisibility(View.VISIBLE);
		} 
		ivRight.setImageResource(drawable); 
		
	}
	
	public void setBarTitle(String barTitleText) {
		barTitle.setText(barTitleText);
	}
	
	public void hiddenBarHome(){
		// INVISIBLE keeps the container's space in the layout, while GONE would free it.
		llBarHome.setVisibility(View.INVISIBLE);
		
	}
	
	
	public void showBarHome(){
		llBarHome.setVisibility(View.VISIBLE);

	}
	
}
