/*
 * Plays a video in a WebView by building an HTML page around two intent extras: a poster image url
 * and a video url. Every "mov" in the video url is replaced by "mp4" before the url is inserted as
 * the source. The page is loaded with a fixed base url, so relative references resolve against it.
 * onStop blanks the WebView and drops it, so the player is gone once the activity is no longer
 * visible.
 */
package com.dordara.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dordara.R;

public class WebViewTest extends AppCompatActivity {
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_test);
        String coverImageUrl = getIntent().getStringExtra("coverImageUrl");
        String livePhotoUrl =  getIntent().getStringExtra("livePhotoUrl");
        // livePhotoUrl must be present. replace changes every occurrence anywhere in the string,
        // not only in the extension; for example, "a.mov" becomes "a.mp4".
        livePhotoUrl = livePhotoUrl.replace("mov","mp4");
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.webView_action_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = (WebView)findViewById(R.id.webView);
        // The body is pinned to the viewport and the box centres the video. preload none means the
        // video is not fetched until the user starts playback.
        String data = "<html>\n" +
                "    <body style=\"position: fixed;top: 0px;left: 0px;bottom: 0px;right: 0px;\">\n" +
                "        <div style=\"display: -webkit-box; position: relative;width: 100%;height: 100%; -webkit-box-align: center; -webkit-box-pack: center;\" >\n" +
                "            <video preload=\"none\" poster=\"" + coverImageUrl + "\" width=\"100%\"  controls>\n" +
                "               <source  src=\"" + livePhotoUrl +"\" type='video/mp4; codecs=\"avc1.42E01E, mp4a.40.2\"'></source>\n" +
                "            </video>\n" +
                "        </div>\n" +
                "    </body>\n" +
                "    <script src=\"http://html5media.googlecode.com/svn/trunk/src/html5media.min.js\"></script>\n" +
                "</html>";
        // Loading with a base url rather than plain data lets the relative parts of the page
        // resolve against that base.
        webView.loadDataWithBaseURL("http://image.example/",data,"text/html","utf-8", null);
    }


    @Override
    protected void onStop() {
        if (webView != null) {
            // Because this runs in onStop, the page is not rebuilt when the activity becomes
            // visible again; only onCreate builds it.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView = null;
        }
        super.onStop();
    }
}
