/*
 * Shows a feedback form whose title-bar home button submits the trimmed text, and whose back
 * button closes the page. The text is sent through HttpTask as a request with action "feedback"
 * and request code 138, while a loading dialog is shown. The reply comes back to mHandler, which
 * closes the dialog and then checks arg2: on 1 it toasts success and closes the page, otherwise it
 * toasts a retry message.
 */
package com.dordara.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.view.MyEditText;
import com.dordara.view.TitleBar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈页面
 * 
 */
public class FeedBackActivity extends BaseActivity 
{
	private Context context;
	private MyApplication application;
	private TitleBar pageHeader;
	private MyEditText etFeedBack;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		this.application = MyApplication.getInstance();
		this.context = this;
		// initView has to run first, since initActionBar uses pageHeader, which is only assigned
		// there.
		initView();
		initActionBar();
	}
	private void initActionBar() {
		pageHeader.setBarHomeListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendFeedBack();
			}
		});
		pageHeader.setBarBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
	}
	
	void initView() 
	{
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		etFeedBack = (MyEditText) findViewById(R.id.etFeedBack);
	}
	private void sendFeedBack()
	{
		String feedback = etFeedBack.getText().toString().trim();
		// Because the text was trimmed, whitespace-only input also lands here and only gets a
		// toast, with no request sent.
		if(StringUtils.isNullOrEmpty(feedback))
		{
			toast("请输入您要反馈的内容。");
		}else{
			showLoadingDialog();
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("action","feedback"));
			param.add(new BasicNameValuePair("content",feedback));
			// The 138 passed here must match the case label in handleMessage, or the reply is
			// ignored.
			RequestApi api = new RequestApi(activity, mHandler,138,0,0);
			api.setParam(param);
			HttpTask.getInstance().execServerApi(activity, api);
		}
	}

	@Override
	protected void backPressed() 
	{
		this.finish();
	}

	// 处理回调信息
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Dismissed before the switch, so replies with any what code close the dialog opened
			// in sendFeedBack.
			dismissLoadingDialog();
			String result = (String) msg.obj;
			switch (msg.what) 
			{
				case 138:
					String content = (String) msg.obj;
					// On any arg2 other than 1, the page stays open with the typed text, so the
					// user can retry.
					if(msg.arg2==1)
					{
						toast("提交成功。");
						backPressed();
					}else{
						toast("提交失败，请重试。");
					}
					break;
				default:
					break;
			}
		};
	};
}
