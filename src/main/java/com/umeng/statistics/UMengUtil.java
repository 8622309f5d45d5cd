/*
 * Static helpers around Umeng analytics, feedback and update. loadUmeng does the full setup,
 * ending with an update check whose result reaches the listener. The other methods pass lifecycle
 * and error events to MobclickAgent.
 */
package com.umeng.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UMengUtil {
	
	private static final boolean isDevelopmentMode=false;
	/**
	 * 初始化友盟统计、反馈与更新
	 * @param myActivity
	 */
	public static void loadUmeng(final Context myActivity){
		
		  //获取友盟云端参数
		  com.umeng.analytics.MobclickAgent.updateOnlineConfig(myActivity);
		
		  MobclickAgent.setDebugMode(true);
		  com.umeng.common.Log.LOG=true;
		  MobclickAgent.setSessionContinueMillis(1000);
		  //发送策略定义
		  MobclickAgent.setDefaultReportPolicy(myActivity, 1);
		  //取消地址位置信息
		  MobclickAgent.setAutoLocation(false);
		  //加入用户反馈功能
		  UMFeedbackService.enableNewReplyNotification(myActivity, NotificationType.AlertDialog);
		  //发现新版本功能
		  UmengUpdateAgent.setUpdateOnlyWifi(false);
		  // The interval is 1000*3600*24 = 86,400,000 ms, one day, which still fits in an int.
		  UmengUpdateAgent.update(myActivity,1000*3600*24);
		  UmengUpdateAgent.setUpdateAutoPopup(false);
		  // Automatic popup is turned off just above, so this listener is what shows the update
		  // dialog, and only for status 0. Every other status is ignored.
		  UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: { // has update
						UmengUpdateAgent.showUpdateDialog(myActivity, updateInfo);
						break;
					}					
					default:
						break;
					}
				}
		  });
	  }

	  /**
	   * Pass the same context to onResume and onPause so that sessions pair up.
	   */
	  public static void onResume(Context myActivity){
		  MobclickAgent.onResume(myActivity);
	  }
		  public static void onPause(Context myActivity){
			MobclickAgent.onPause(myActivity);
	  }
		  public static void onError(Context context){
			  MobclickAgent.onError(context);
		  }
		  /**
		   * Only sets the report policy, without any of the other setup in loadUmeng.
		   */
		  public static void loadSimpleUmeng(Context context){
			  MobclickAgent.setDefaultReportPolicy(context, 1);
		  }
		  
}
