/*
 * Parses the JSON in the intent's body extra and stores fields from extra.extra_message, chosen by
 * its msgtype. It then wraps the whole JSON in a UMessage and posts a PushMessageRunnable to a
 * Handler. Any parse error is logged and that message is dropped.
 */
package com.dordara.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.umeng.message.UmengBaseIntentService;

import org.json.JSONObject;

/**
 * 继承友盟推送服务类，重写父类的消息回调，解析推送消息并交给主线程处理
 */
public class MyPushIntentService extends UmengBaseIntentService {

	public static int counter = 0;

	static final String logTag = MyPushIntentService.class.getName();

	private Handler handler = new Handler();

	String uid;
	String storyId;
	int topicId;
	String nickname;
	String headPicUrl;

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			JSONObject messageJson = new JSONObject(message);
			JSONObject msg = messageJson.getJSONObject("extra").getJSONObject(
					"extra_message");
			int msgtype = msg.getInt("msgtype");
			// These are instance fields, so a message only overwrites its own type's keys. For
			// example, msgtype 3 sets topicId but leaves uid from an earlier message.
			switch (msgtype) {
			case 0:
				uid = msg.getString("uid");
				nickname = msg.getString("nickname");
				headPicUrl = msg.getString("headpicurl");
				break;
			case 1:
				uid = msg.getString("uid");
				break;
			case 2:
				storyId = msg.getString("storyid");
				break;
			case 3:
				topicId = msg.getInt("topicid");
				break;
			case 4:
				storyId = msg.getString("storyid");
				break;
			default:
				break;
			}

			com.umeng.message.entity.UMessage uMsg = new com.umeng.message.entity.UMessage(
					messageJson);
            Log.d(logTag, "message="+message);      //消息体
            Log.d(logTag, "custom="+uMsg.custom);        //自定义消息的内容
			// The runnable gets msgtype, context and uMsg, not the fields stored above.
			handler.post(new PushMessageRunnable(this, msgtype, context,
					uMsg));
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null".
			Log.e(logTag, String.valueOf(e.getMessage()));
		}
	}
}
