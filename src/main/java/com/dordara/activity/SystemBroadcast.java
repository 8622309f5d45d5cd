/*
 * A full-screen page that loads Constants.newsFromServer in a JavaScript-enabled WebView and keeps
 * link navigation inside that view. While resumed, it listens for a broadcast_finish broadcast,
 * which closes the screen and clears Constants.isBroadcastShow. Key presses are not passed on to
 * Activity's default handling.
 */
package com.dordara.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordara.Permissions;
import com.dordara.R;
import com.dordara.application.Constants;

/**
 * 系统广播
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class SystemBroadcast extends Activity {
	private Activity activity=this;
	private WebView wv;
	/**
	 * Besides finishing, resets the shared Constants flag that marks this page as shown.
	 */
	private BroadcastReceiver mReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("broadcast_finish".equals(action)) {
				activity.finish();
				Constants.isBroadcastShow=false;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_broadcast);
		initView();
	}
	
	void initView() {
		wv=(WebView)findViewById(R.id.wvBroadcast);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Constants.newsFromServer);
		wv.setWebViewClient(new BroadcastWebViewClient());
	}
	@Override
	public void onResume(){
		registerBroadCast();
		super.onResume();
	}
	
	@Override
	public void onPause(){
		unregisterBroadCast();
		super.onPause();
	}
	private void registerBroadCast(){
		IntentFilter mIntentFilter=new IntentFilter();
		mIntentFilter.addAction("broadcast_finish");
		// Accepts only senders holding the RECEIVE_MSG permission; paired with unregisterBroadCast
		// in onPause.
		registerReceiver(mReceiver, mIntentFilter, Permissions.ReceiveMsg.RECEIVE_MSG, null);
	}
	private void unregisterBroadCast(){
		unregisterReceiver(mReceiver);
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		return false;
	}
	private class BroadcastWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
