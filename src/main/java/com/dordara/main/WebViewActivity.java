/*
 * Shows a web page in a WebView with a title bar, progress bar and back handling, and is launched
 * through start with a url and an initial title. setupWebView enables JavaScript and registers a
 * WebAppInterface under the name "RhinoStory" that posts share requests to a UiHandler. Links on
 * the start url's host stay inside the view, while other links and downloads go to other apps. The
 * page's own title replaces the initial title once it arrives, and the back key walks WebView
 * history before closing. onDestroy blanks the WebView and drops it.
 */
package com.dordara.main;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.StringUtils;

import com.dordara.R;
import com.dordara.share.ShareHelper;
import com.dordara.story.read.listener.StoryIndexListener;

import java.lang.ref.WeakReference;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    Handler handler;
    TextView titleView;
    ProgressBar progressBar;
    /**
     * These extra keys are shared by start, onCreate and the host check in
     * shouldOverrideUrlLoading.
     */
    static String URL_EXTRA_KEY = "urlToLoad";
    static String TITLE_EXTRA_KEY = "title";

    public static void start(Context context, String urlToLoad, String mTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_EXTRA_KEY, urlToLoad);
        intent.putExtra(TITLE_EXTRA_KEY, mTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // The handler must exist before setupWebView runs, because the JavaScript interface is
        // constructed with it.
        handler = new UiHandler(this);
        String urlToLoad = getIntent().getStringExtra(URL_EXTRA_KEY);
        String mTitle = getIntent().getStringExtra(TITLE_EXTRA_KEY);
        titleView = (TextView) findViewById(R.id.tvWebViewTitle);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        titleView.setText(mTitle);
        RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.webView_action_bar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        setupWebView();
        // Clearing the cache before the load forces the page to be fetched fresh each time the
        // activity is created.
        webView.clearCache(true);
        webView.loadUrl(urlToLoad);
    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(
                new WebAppInterface(this, handler),
                "RhinoStory");
        webView.setDownloadListener(new FileDownloadListener());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The allowed host is read from the launch intent on every navigation, so links
                // are always compared with the first page's host, ignoring case. Example: if the
                // start host is h, a link to H loads here, while any other host, or a url with no
                // host, is sent out as ACTION_VIEW.
                String startUrl = getIntent().getStringExtra(URL_EXTRA_KEY);
                String allowedHost = startUrl == null ? null : Uri.parse(startUrl).getHost();
                if (allowedHost != null && allowedHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
                // Returning true in both branches tells the WebView that the app has handled the
                // navigation itself.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page that reports a certificate error.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String mTitle =  view.getTitle();
                if (!StringUtils.isEmpty(mTitle)) {
                    // Example: a 20-character title is shown as its first 16 characters plus
                    // "...", 19 characters in all. A title of 16 characters or fewer is shown
                    // whole, and an empty title leaves the previous text.
                    if (mTitle.length() > 16) {
                        mTitle = mTitle.substring(0, 16) + "...";
                    }
                    titleView.setText(mTitle);
                }
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again when a later load reports lower
                // progress.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private static class UiHandler extends Handler{
        /**
         * A weak reference lets the activity be collected while messages are still queued;
         * messages that arrive after that are dropped.
         */
        private final WeakReference<WebViewActivity> activityRef;
        public UiHandler(WebViewActivity activity) {
            activityRef = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 92:
                    // 网页发起的分享
                    Bundle bundle = msg.getData();
                    String mTitle = bundle.getString("mTitle");
                    String content = bundle.getString("content");
                    String coverUrl = bundle.getString("coverUrl");
                    String urlToShare = bundle.getString("urlToShare");
                    // The app logo resource serves as the blank cover, with no index listener and
                    // -1 as the selected index.
                    activity.share(content, mTitle, R.mipmap.rhino_story_logo, coverUrl, urlToShare, null, -1);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public void share(
            final String content,
            final String title,
            final int blankCoverId,
            final String coverUrl,
            final String urlToShare,
            final StoryIndexListener listener,
            final int selectedIndex) {
        ShareHelper.getInstance(this, content, title, blankCoverId, coverUrl, urlToShare, listener, selectedIndex);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = true;
        boolean keyCodeIsBack = keyCode == KeyEvent.KEYCODE_BACK;
        boolean canGoBack = webView.canGoBack();
        // Back goes to the previous page while history exists. Only when no history remains, or
        // for other keys, does the default handling run, which for back closes the activity.
        if (keyCodeIsBack && canGoBack) {
            webView.goBack();
        } else {
            eventConsumed = super.onKeyDown(keyCode, event);
        }
        return eventConsumed;
    }

    private class FileDownloadListener implements DownloadListener{
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            // The download is not fetched here; its url is handed to whichever app views it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading a blank page and then stopping replaces the content, so the page stops
            // running before the reference is dropped.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.clearCache(true);
            webView = null;
        }
        super.onDestroy();
    }
}
