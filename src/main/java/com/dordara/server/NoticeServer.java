package com.dordara.server;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.library.utils.DeviceUuidUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Background service that polls the server for new-message counts every 60 seconds and broadcasts
 * "noticecount" when any count is above zero.
 */
public class NoticeServer extends Service {

	private MyApplication  application;
	public static LocationService myLocationService; 
	private Context context = this;
	public NoticeServer() {

	}

	public NoticeServer(Context context) {
		this.context = context;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		application=MyApplication.getInstance();
		DownRunner dr = new DownRunner();

		// The scheduler is static and outlives a service instance, so an earlier pool is shut down
		// first; otherwise two polling schedules would run side by side.
		if (scheduler != null && !scheduler.isShutdown()) {
			scheduler.shutdown();
			scheduler = Executors.newScheduledThreadPool(20);
		} else {
			scheduler = Executors.newScheduledThreadPool(20);
		}

        // First poll after 3 seconds, then 60 seconds after each run ends, so slow requests never
        // overlap.
        scheduler.scheduleWithFixedDelay(dr, 3, 60, TimeUnit.SECONDS);
        
        // Static, so the location service is created and initialised only once per process.
        if(myLocationService==null){
        	myLocationService=new LocationService();
        	myLocationService.initLocation(this);
        	myLocationService.startLocation();
		}

	}

	/**
	 * 已登录时请求新消息数量
	 */

	Thread downInfo = new Thread() {

		@Override
		public void run() {
			super.run();
			// Polls only while a user ID is present; logged-out ticks do nothing.
			if( !StringUtils.isNullOrEmpty(application.getID())){
				sendGetNewCount();				
			}
		}

	};
	public static ScheduledExecutorService scheduler;
	public static DownRunner dr = null;

	public class DownRunner implements Runnable {
		@Override
		public void run() {
			// 线程只能启动一次,之后在当前线程中直接执行
			try {
				downInfo.start();
			} catch (Exception e) {
				downInfo.run();
			}
		}
	}


	@Override
	public void onDestroy() {
		try {
			downInfo.stop();// servershutdown
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	/**
	 * stop server
	 */
	public static void stopNoticeServer(Context context) {
		Intent i1 = null;
		try {
			if (!checkService(context)) {
				i1 = new Intent(context, NoticeServer.class);
				context.stopService(i1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * stop server, then start it again
	 */
	public static void reStartNoticeServer(Context context) {
		Intent i1 = null;
		try {
			// Any exception on the stop path still ends in a start attempt below.
			if (!checkService(context)) {
				i1 = new Intent(context, NoticeServer.class);
				context.stopService(i1);

				// start server
				i1 = new Intent(context, NoticeServer.class);
				context.startService(i1);
			}
		} catch (Exception e) {
			// start server
			i1 = new Intent(context, NoticeServer.class);
			context.startService(i1);
		}
	}

	// 判断服务是否已启动
	public static boolean checkService(Context context) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(999);
		boolean noticeServer = false;

		for (Iterator<ActivityManager.RunningServiceInfo> i = runningService.iterator(); i
				.hasNext();) {
			String serviceStr = i.next().service
					.getClassName();

			if (serviceStr.equals(NoticeServer.class.toString())) {
				noticeServer = true;
				break;
			}
		}
		return noticeServer;
	}

	private void sendGetNewCount() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("action", "getnewcount"));
			DeviceUuidUtils device = new DeviceUuidUtils(context);
			String uuid = device.getDeviceUuid().toString();
			para.add(new BasicNameValuePair("udid", uuid));
			// 126 is the request code that mHandler matches on msg.what; arg2 == 1 there marks a
			// successful reply.
			RequestApi api = new RequestApi(context, mHandler,
					126, 0, 0);
			api.setParam(para);
			HttpTask.getInstance().execServerApi(context, api);
		}
	}
	

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 126:
				if (1 == msg.arg2) {
					try {
						String result = (String) msg.obj;
						JSONObject jsobuid = new JSONObject((String) msg.obj);
						JSONObject jsodata = jsobuid.getJSONObject("data");
						// Counts go into static Constants fields for other screens. A missing key
						// throws and is caught below, so fields already assigned keep their new
						// values.
						Constants.good_count = jsodata.getInt("good_count");
						Constants.notice_count = jsodata
								.getInt("notice_count");
						Constants.private_letter_count = jsodata
								.getInt("private_letter_count");
						// A zero total sends no broadcast, so receivers are never told that the
						// counts dropped to zero.
						if (Constants.good_count + Constants.notice_count
								+ Constants.private_letter_count > 0) {
							Intent i=new Intent();
							i.setAction("noticecount");
							context.sendBroadcast(i);
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

}
