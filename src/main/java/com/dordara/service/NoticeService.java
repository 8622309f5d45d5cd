/*
 * Runs a background poll for new-message counts. onCreate schedules a task every 60 seconds after
 * a 3 second delay; the task runs the pollThread body, which for users whose guest flag is "0"
 * sends a signed checknewmessage request when the network is available. The response comes back to
 * ServiceHandler, which parses the nested message JSON, writes each unread count into static
 * fields of AppConstants, and broadcasts the noticecount action when their sum is above zero. The
 * static helpers use the running-services list to decide whether to stop or restart the service.
 * The scheduler is static, so it is shared across instances and replaced on each onCreate.
 */
package com.dordara.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.util.NetworkUtils;

import com.dordara.application.AppConstants;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小喇叭服务类
 */
public class NoticeService extends Service {

    /**
     * Static so that a new instance's onCreate can find and shut down a scheduler left by an
     * earlier one.
     */
    public static ScheduledExecutorService scheduler;
    public static CheckMessageTask checkTask = null;
    private final ServiceHandler handler;
    private MyApplication app;
    private Context context;

    public NoticeService() {
        this.handler = new ServiceHandler(this);
        // With no Context given, the service itself serves as the context; onCreate sets it again
        // anyway.
        context = this;
    }

    /**
     * Lets callers pass a different context for the network check and the broadcast, until
     * onCreate overwrites it with the service.
     */
    public NoticeService(Context context) {
        this.handler = new ServiceHandler(this);
        this.context = context;
    }

    /**
     * Calls stopService only when the running-services list does not include this class; any
     * exception from the lookup or the stop is ignored.
     */
    public static void stopIfNotRunning(Context c) {
        try {
            if (!isServiceRunning(c)) {
                c.stopService(new Intent(c, NoticeService.class));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * When the service is not listed as running, it is stopped and then started; if the lookup
     * throws, the catch starts it anyway.
     */
    public static void restartService(Context c) {
        try {
            if (!isServiceRunning(c)) {
                c.stopService(new Intent(c, NoticeService.class));
                c.startService(new Intent(c, NoticeService.class));
            }
        } catch (Exception e) {
            c.startService(new Intent(c, NoticeService.class));
        }
    }

    /**
     * Scans at most 999 running-service entries and matches on this class's fully qualified name.
     */
    public static boolean isServiceRunning(Context c) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(999)) {
            if (service.service.getClassName().equals(
                    NoticeService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        app = MyApplication.getInstance();
        CheckMessageTask task = new CheckMessageTask();
        // An existing live scheduler is shut down before a new 20-thread pool replaces it, so only
        // the newest schedule keeps queuing checks. shutdown lets a task that is already running
        // finish.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(20);
        } else {
            scheduler.shutdown();
            scheduler = Executors.newScheduledThreadPool(20);
        }
        // The first check comes after 3 seconds, then each next one 60 seconds after the previous
        // run ends, rather than at fixed start times.
        scheduler.scheduleWithFixedDelay(task, 3, 60, TimeUnit.SECONDS);
    }

    private void checkNewMessages() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The response is delivered to handler under SEND_FOR_SERVICE_RETURN, where
            // ServiceHandler picks it up.
            ApiRequest request = new ApiRequest(this, handler, Constants.SEND_FOR_SERVICE_RETURN, 2);
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("action", "checknewmessage"));
            request.buildSignedParams(parameters);
            RequestExecutor.getInstance().execute(this, request);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Shutting the scheduler stops further checks from being queued; any exception here,
        // including a null scheduler, is ignored so super.onDestroy still runs.
        try {
            scheduler.shutdown();
            pollThread.stop();
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    /**
     * Scheduled unit of work. The first run starts pollThread; a Thread can only be started once,
     * so every later start throws and the catch runs the same body directly on the scheduler's
     * thread.
     */
    public class CheckMessageTask implements Runnable {

        @Override
        public void run() {
            try {
                pollThread.start();
            } catch (Exception ignore) {
                pollThread.run();
            }
        }

    }

    Thread pollThread = new Thread() {
        @Override
        public void run() {
            super.run();
            // Polls only when getIsGuest returns "0"; otherwise no request is sent.
            if (app.getIsGuest().equals("0")) {
                checkNewMessages();
            }
        }
    };

    /**
     * Static, with a weak reference, so queued messages do not hold the service; messages that
     * arrive after it is collected are dropped.
     */
    private static class ServiceHandler extends Handler {

        private final WeakReference<NoticeService> serviceRef;

        public ServiceHandler(NoticeService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            NoticeService service = serviceRef.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                case Constants.SEND_FOR_SERVICE_RETURN:
                    // Only arg2 == 1 is parsed; any other value is ignored.
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject temp = new JSONObject((String) msg.obj);
                            // The message field holds a JSON string, so it is parsed a second time
                            // to reach the counts.
                            JSONObject json = new JSONObject(temp.getString("message"));
                            MyApplication.getInstance().logDebug("service", json.toString());
                            int messageCounts = 0;
                            // Each count is read in its own try, so a missing key only leaves that
                            // one static count at its earlier value while the rest still update.
                            try {
                                AppConstants.UNREAD_OFFICIAL_COUNT = json.getInt("new_gov");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                AppConstants.UNREAD_FOLLOW_COUNT = json.getInt("new_follow");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                AppConstants.UNREAD_SUBSCRIPTION_COUNT = json.getInt("new_subscription");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                AppConstants.UNREAD_LIKE_COUNT = json.getInt("new_like");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                AppConstants.UNREAD_LETTER_COUNT = json.getInt("new_msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                AppConstants.UNREAD_NOTICE_COUNT = json.getInt("new_notice");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                AppConstants.UNREAD_SHARE_COUNT = json.getInt("new_share");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                AppConstants.UNREAD_SERIAL_UPDATE_COUNT = json.getInt("new_serializes");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                AppConstants.UNREAD_SINGLE_UPDATE_COUNT = json.getInt("new_single");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // 累计新消息个数，有新消息时广播通知界面
                            messageCounts += AppConstants.UNREAD_OFFICIAL_COUNT;
                            messageCounts += AppConstants.UNREAD_FOLLOW_COUNT;
                            messageCounts += AppConstants.UNREAD_SUBSCRIPTION_COUNT;
                            messageCounts += AppConstants.UNREAD_LIKE_COUNT;
                            messageCounts += AppConstants.UNREAD_LETTER_COUNT;
                            messageCounts += AppConstants.UNREAD_NOTICE_COUNT;
                            messageCounts += AppConstants.UNREAD_SHARE_COUNT;
                            messageCounts += AppConstants.UNREAD_SERIAL_UPDATE_COUNT;
                            messageCounts += AppConstants.UNREAD_SINGLE_UPDATE_COUNT;
                            // Sums the current static counts, including any left unchanged by a
                            // missing key. For example, 2 follows and 1 letter give 3, which sends
                            // the broadcast, while all zeros send nothing.
                            if (messageCounts > 0) {
                                Intent intent = new Intent();
                                intent.setAction("noticecount");
                                service.context.sendBroadcast(intent);
                            }
                            // This break leaves the switch right after a successful parse; a parse
                            // failure falls to the outer break instead. Both paths still reach
                            // super.handleMessage.
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
