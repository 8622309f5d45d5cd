/*
 * Checks three activities that take all their input from intent extras, with no backend or login:
 * the web page screen with its JavaScript bridge, the live-photo page and the push dispatcher.
 * Each test builds the activity from a hand-made intent and reads what it loaded or started
 * through Robolectric shadows.
 */
package com.dordara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web page screen and its JS bridge, the live-photo screen and push routing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WebAndPushTest {

    @Test
    public void webPageShowsTheSendersTitleAndItsBridgeOpensAProfile() {
        Intent intent = new Intent().putExtra("urlToLoad", "http://www.story-app.example/a.html").putExtra("title", "活动");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("活动", ((TextView) page.findViewById(R.id.tvWebViewTitle)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("http://www.story-app.example/a.html", shadowOf(web).getLastLoadedUrl());
        // The bridge is fetched by the name it was registered under on the WebView, and its method
        // is called directly as page script would call it.
        WebAppInterface bridge = (WebAppInterface) shadowOf(web).getJavascriptInterface("RhinoStory");
        bridge.jumpToUserProfile("2");
        assertEquals("2", shadowOf(page).getNextStartedActivity().getStringExtra("requestUserId"));
    }

    @Test
    public void livePhotoPlaysTheMp4BesideTheMov() {
        Intent intent = new Intent().putExtra("coverImageUrl", "http://x/c.jpg").putExtra("livePhotoUrl", "http://x/p.mov");
        // The page is written as HTML through loadDataWithBaseURL: the video source must be the
        // given .mov URL with its extension changed to .mp4, and the cover URL becomes the poster.
        WebViewTest live = Robolectric.buildActivity(WebViewTest.class, intent).setup().get();
        String html = shadowOf((WebView) live.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("src=\"http://x/p.mp4\"") && html.contains("poster=\"http://x/c.jpg\""));
    }

    @Test
    public void pushOpensTheScreenOfItsType() {
        // msgtype 2 must open the story reader, with storyid carried over into the storyId extra,
        // and the dispatcher then finishes itself.
        Intent intent = new Intent().putExtra("extra_message", "{\"msgtype\":2,\"storyid\":\"101\"}");
        PushTransferCenter center = Robolectric.buildActivity(PushTransferCenter.class, intent).setup().get();
        Intent story = shadowOf(center).getNextStartedActivity();
        assertEquals("101", story.getStringExtra("storyId"));
        assertTrue(story.getComponent().getClassName().endsWith("ReadStoryRecyclerViewStyle"));
        assertTrue(center.isFinishing());

        // For msgtype 0 nothing is started.
        intent = new Intent().putExtra("extra_message", "{\"msgtype\":0}");
        center = Robolectric.buildActivity(PushTransferCenter.class, intent).setup().get();
        assertNull(shadowOf(center).getNextStartedActivity());
    }
}
