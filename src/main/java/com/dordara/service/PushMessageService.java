/*
 * Turns a push message delivered through the Umeng intent service into a system notification.
 * onMessage digs the msgtype and its target ids out of body.extra.extra_message and copies them
 * into final locals. It then posts to a Handler, which builds a click intent for the screen
 * matching the type (private letter, user info, story reader, topic list or comments) and shows
 * the notification with the Umeng message's title, ticker and text. A static counter gives each
 * notification and its PendingIntent a new id.
 */
package com.dordara.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.privateLetter.PrivateLetter;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.userInteractions.commentStory.CommentStory;
import com.dordara.topic.TopicStoryList;
import com.umeng.message.UmengBaseIntentService;

import org.json.JSONObject;

public class PushMessageService extends UmengBaseIntentService {

    private static final String TAG = PushMessageService.class.getName();

    /**
     * Incremented before each notification and used as both its notification id and its
     * PendingIntent request code, so notifications don't replace one another and each keeps its
     * own extras.
     */
    public static int notificationId = 0;

    /**
     * Set while parsing, then copied into locals that the posted runnable reads.
     */
    private String storyId;
    private int topicId;

    /**
     * These fields persist across messages: a type that sets only some of them still forwards
     * whatever an earlier message left in the rest.
     */
    private String userId;
    private String userNickname;
    private String userHeadImgUrl;

    /**
     * Created along with the service, so posted runnables run on the thread that constructed it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onMessage(final Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            final String msg = intent.getStringExtra("body");
            // The body must be JSON with nested extra and extra_message objects; if any level is
            // missing, the call throws, the exception is caught at the end, and no notification is
            // shown.
            JSONObject json = new JSONObject(msg);
            json = json.getJSONObject("extra");
            json = json.getJSONObject("extra_message");
            final int msgType = json.getInt("msgtype");
            // Types 0 to 4 are recognised. For any other value nothing is read here, and the click
            // intent below gets no target class.
            switch (msgType) {
                case 0:
                    userId = json.getString("uid");
                    userNickname = json.getString("nickname");
                    userHeadImgUrl = json.getString("headpicurl");
                    break;
                case 1:
                    userId = json.getString("uid");
                    break;
                case 2:
                    storyId = json.getString("storyid");
                    break;
                case 3:
                    topicId = json.getInt("topicid");
                    break;
                case 4:
                    storyId = json.getString("storyid");
                    break;
            }
            // The values are copied into finals because the anonymous runnable can only capture
            // effectively final locals; the posted work then sees this message's values even if
            // the fields change before it runs.
            final String targetStoryId = storyId;
            final int targetTopicId = topicId;
            final String targetUserId = userId;
            final String targetUserNickname = userNickname;
            final String targetUserHeadImgUrl = userHeadImgUrl;
            // The whole body is parsed again into a UMessage to supply the notification's title,
            // ticker and text.
            final com.umeng.message.entity.UMessage umengMessage = new com.umeng.message.entity.UMessage(new JSONObject(msg));
            MyApplication.getInstance().logDebug(TAG, "message=" + msg);
            MyApplication.getInstance().logDebug(TAG, "custom=" + umengMessage.custom);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent clickIntent = new Intent();
                    notificationId++;
                    switch (msgType) {
                        case 0:
                            clickIntent.setClass(context, PrivateLetter.class);
                            clickIntent.putExtra("userId", targetUserId);
                            clickIntent.putExtra("userNickname", targetUserNickname);
                            clickIntent.putExtra("userHeadImgUrl", targetUserHeadImgUrl);
                            break;
                        case 1:
                            clickIntent.setClass(context, UserInfo.class);
                            clickIntent.putExtra("requestUserId", targetUserId);
                            break;
                        case 2:
                            clickIntent.setClass(context, ReadStoryRecyclerViewStyle.class);
                            clickIntent.putExtra("storyId", targetStoryId);
                            break;
                        case 3:
                            clickIntent.setClass(context, TopicStoryList.class);
                            clickIntent.putExtra("topicId", targetTopicId);
                            break;
                        case 4:
                            clickIntent.setClass(context, CommentStory.class);
                            clickIntent.putExtra("storyId", targetStoryId);
                            break;
                    }
                    // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent; with a
                    // fresh request code each time, every notification keeps its own target.
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            context,
                            notificationId,
                            clickIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = new Notification.Builder(context)
                            .setContentTitle(umengMessage.title)
                            .setTicker(umengMessage.ticker)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setContentText(umengMessage.text)
                            .setSmallIcon(R.mipmap.rhino_story_logo)
                            .setOngoing(false)
                            .setContentIntent(contentIntent)
                            .build();
                    // Assigning flags replaces any bits the builder set, leaving only auto-cancel,
                    // so a tap dismisses the notification.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    manager.notify(notificationId, notification);
                    MyApplication.getInstance().logDebug(TAG, "message：sended");
                }
            });
        } catch (Exception e) {
            // Any parse or lookup failure is logged with its message and the push is dropped.
            MyApplication.getInstance().logError(TAG, e.getMessage());
        }
    }


}
