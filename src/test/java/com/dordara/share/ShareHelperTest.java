/*
 * Calls each of ShareHelper's five share methods with one listener on an empty story, the way the
 * reading screen's share menu does. Answers are delivered on the main looper, so it is idled
 * before the result is checked. Only onCancel records anything, so the asserted list shows that
 * every platform came back cancelled, in calling order.
 */
package com.dordara.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dordara.application.MyApplication;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sharing a story to a platform as the reading screen's share menu does; the share stand-in answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ShareHelperTest {

    @Test
    public void eachPlatformOfTheMenuAnswersItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoryEntity story = new StoryEntity();
        final List<SHARE_MEDIA> answered = new ArrayList<>();
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                // Collects cancels in arrival order; results and errors are ignored, so a platform
                // that answered in any other way would be missing from the list.
                answered.add(platform);
            }
        };
        ShareHelper.shareToWeixin(story, activity, listener);
        ShareHelper.shareToWeixinCircle(story, activity, listener);
        ShareHelper.shareToWeibo(story, activity, listener);
        ShareHelper.shareToQQ(story, activity, listener);
        ShareHelper.shareToDouban(story, activity, listener);
        // The answers are posted, not delivered at once, so the list stays empty until the looper
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Weibo is reported as SINA; every other name matches the method that was called.
        assertEquals("[WEIXIN, WEIXIN_CIRCLE, SINA, QQ, DOUBAN]", answered.toString());
    }
}
