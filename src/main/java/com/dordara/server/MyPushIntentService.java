/*
 * Turns each incoming push message into a system notification that opens TabActivity when tapped.
 * onMessage parses the intent's body extra as JSON into a message object, then posts the
 * notification work to a Handler, which runs it outside onMessage. A static counter gives each
 * notification its own id.
 */
package com.dordara.server;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dordara.R;
import com.dordara.activity.TabActivity;
import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

	private static final String TAG = MyPushIntentService.class.getName();
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the service.
	 */
	private Handler handler = new Handler();
	/**
	 * Incremented once per notification and used as both the PendingIntent request code and the
	 * notification id. Distinct request codes keep each PendingIntent separate, and distinct ids
	 * stop a new notification from replacing an earlier one. Being static, it starts again at 0 in
	 * a new process.
	 */
	public static int id=0;
	
	@Override
	protected void onMessage(final Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			final UMessage msg = new UMessage(new JSONObject(message));
			Log.d(TAG, "message=" + message);      //消息体
			Log.d(TAG, "custom=" + msg.custom);    //自定义消息的内容
			// The Runnable runs later on the Handler's thread, so exceptions thrown inside it are
			// not caught by the surrounding try block.
			handler.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					Intent openintent = new Intent();
					openintent.setClass(context, TabActivity.class);
					id++;
					Bundle bd=new Bundle();
					bd.putInt("id", id);
					openintent.putExtras(bd);
					PendingIntent contentIntent = PendingIntent.getActivity(context, id, openintent, 0);
					Notification mNotification = new Notification.Builder(context)
							.setContentTitle(msg.title)
							.setTicker(msg.ticker)
							.setDefaults(Notification.DEFAULT_SOUND)
							.setContentText(msg.text)
							.setSmallIcon(R.drawable.icon)
							.setOngoing(false)
							.setContentIntent(contentIntent)
							.build();
					 //点击后自动清除通知
					 mNotification.flags=Notification.FLAG_AUTO_CANCEL;
					 mNotificationManager.notify(id, mNotification);
					 Log.d(TAG, "message："+"sended");
				}
			});
		} catch (Exception e) {
			// Reached when the body cannot be parsed into a message; no notification is posted in
			// that case.
			Log.e(TAG, e.getMessage());
		}
	}
	

}
