/*
 * Covers two background paths. NoticeService polls the backend for unread notices, stores the
 * count in static AppConstants.UNREAD_NOTICE_COUNT and broadcasts it. PushMessageService turns
 * push bodies into notifications whose content intents open the screen each message type names.
 * Both use static state that outlives a test, so the count is reset first and notification ids are
 * read relative to PushMessageService.notificationId.
 */
package com.dordara.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dordara.application.AppConstants;
import com.dordara.discover.BackendTestBase;
import com.dordara.privateLetter.PrivateLetter;
import com.dordara.topic.TopicStoryList;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The notice service that MainActivity starts, and push messages as the push service gets them. */
public class NoticeAndPushTest extends BackendTestBase {

    @Test
    public void noticeServicePollsCountsAndStopsPollingWhenDestroyed() throws Exception {
        login("zhou@example.com", "zhou123");
        // One account notices story 101, leaving one notice for the other account to count.
        call(1, "action", "noticestory", "storyid", "101", "content", "好看");
        login("lin@example.com", "lin123");
        // The count is static and survives earlier tests, so it is zeroed before polling starts.
        AppConstants.UNREAD_NOTICE_COUNT = 0;
        ServiceController<NoticeService> service = Robolectric.buildService(NoticeService.class).create();
        await(() -> AppConstants.UNREAD_NOTICE_COUNT == 1);
        // The service also broadcasts an intent with the action noticecount.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "noticecount".equals(i.getAction())));
        service.destroy();
        // scheduler is static; destroy shuts it down so no polling outlives the service.
        assertTrue(NoticeService.scheduler.isShutdown());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NoticeService.class);
        assertFalse(NoticeService.isServiceRunning(app));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // isServiceRunning answers from the ActivityManager's list of running services, not from
        // the service object. It returns false while the list is empty and true once the list
        // names NoticeService.
        assertTrue(NoticeService.isServiceRunning(app));
    }

    @Test
    public void pushOpensTheScreenItNames() throws Exception {
        PushMessageService service = Robolectric.setupService(PushMessageService.class);
        // onMessage is called directly, once per push body, on the service that setupService
        // created.
        service.onMessage(app, new Intent().putExtra("body", "{\"body\":{\"title\":\"私信\",\"text\":\"周一给你发了私信\"},"
                + "\"extra\":{\"extra_message\":{\"msgtype\":0,\"uid\":\"3\",\"nickname\":\"周一\",\"headpicurl\":\"\"}}}"));
        service.onMessage(app, new Intent().putExtra("body", "{\"body\":{\"title\":\"话题\"},"
                + "\"extra\":{\"extra_message\":{\"msgtype\":3,\"topicid\":7}}}"));
        // The notifications are posted through the main looper, so it is idled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each push takes the next id, so the letter, posted first, sits at notificationId - 1 and
        // the topic at notificationId.
        Notification letter = shadowOf(manager).getNotification(PushMessageService.notificationId - 1);
        Intent open = shadowOf(letter.contentIntent).getSavedIntent();
        assertEquals(PrivateLetter.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("userId"));
        assertEquals("周一", open.getStringExtra("userNickname"));
        open = shadowOf(shadowOf(manager).getNotification(PushMessageService.notificationId).contentIntent).getSavedIntent();
        assertEquals(TopicStoryList.class.getName(), open.getComponent().getClassName());
        // The type-3 push opens the topic screen with its topicid passed on as an int extra.
        assertEquals(7, open.getIntExtra("topicId", 0));
    }
}
