/*
 * A list footer that switches between hidden, "load more", loading and network-error states
 * through setStatus, which also records the state for getStatus. Clicks on the inner text are
 * forwarded to the listener given to setOnClickListener, so the footer and its text share one
 * handler.
 */
package com.dordara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordara.R;

public class FooterView extends LinearLayout {

	public static final int HIDE = 0;
	public static final int MORE = 1;
	public static final int LOADING = 2;
	public static final int BADNETWORK = 3;

	private int curStatus;
	private ProgressBar progressBar;
	private TextView textView;
	private Context mContext;
	private OnClickListener ml ;
	
	
	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	public FooterView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * The text handler reads ml when the click happens, so a listener set after construction still
	 * gets those clicks. The footer starts in the MORE state.
	 */
	private void init(){
		LayoutInflater.from(mContext).inflate(R.layout.view_list_no_connect, this,true);
		this.progressBar= (ProgressBar)findViewById(R.id.footer_loading);
		this.textView =(TextView) findViewById(R.id.footview_text);
		this.textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ml!=null){
					ml.onClick(v);
				}				
			}
		});
		
		setStatus(MORE);
	}

	@Override
	public void setOnClickListener(OnClickListener l){
		this.ml =l;
		super.setOnClickListener(ml);
	}
	/**
	 * An unknown code changes only curStatus and leaves the visibility as it was. HIDE uses GONE,
	 * so the footer takes no space.
	 */
	public void setStatus(int status) {
		curStatus = status;
		switch (status) {
		case LOADING:
			progressBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("载入中...");
			setVisibility(View.VISIBLE);
			break;

		case HIDE:
			setVisibility(View.GONE);
			break;
		case MORE:
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("上拉加载更多");
			setVisibility(View.VISIBLE);
			break;
		case BADNETWORK:
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("网络连接有问题,请重试");
			setVisibility(View.VISIBLE);
			break;

		}
	}

	public int getStatus() {
		return curStatus;
	}

}
