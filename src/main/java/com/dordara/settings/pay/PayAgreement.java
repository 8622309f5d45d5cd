/*
 * Shows the pay agreement page in a WebView and lets the user accept it with one button. Tapping
 * the agree button shows the loading dialog and posts a "payagreement" action through
 * ApiRequestSender. On success the agreed flag in MyApplication becomes 1, the dialog shows the
 * server's label, and after 1200 ms PaySettings opens and this activity finishes. The back key
 * steps through the page history before leaving, downloads are handed to another app, and
 * onDestroy blanks the page before dropping the WebView reference.
 */
package com.dordara.settings.pay;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.SelectableItem;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAgreement extends BaseActivity {

    private static final String TAG = PayAgreement.class.getSimpleName();
    WebView webView;
    RelativeLayout actionBarBack;

    /**
     * Created while the activity is being constructed on the main thread, so it posts to the main
     * looper; it is used both for the delayed dialog dismissal and for the delayed jump to
     * PaySettings.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_pay);
        actionBarBack = (RelativeLayout) findViewById(R.id.webView_action_bar_back);
        actionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Button) findViewById(R.id.agreeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response callbacks reuse progressDialog to show success or failure, so the
                // loading state is shown before the request is sent.
                showLoading();
                submitAgreement();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("http://share.readingapp.example/pay/agreement.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadHandler());
        final AgreementWebViewClient client = new AgreementWebViewClient();
        // With this client installed, links clicked in the page load inside this WebView instead
        // of going to a browser app.
        webView.setWebViewClient(client);
    }

    /**
     * The page's downloads are not fetched here: the URL is passed to whichever app handles
     * ACTION_VIEW for it, and the user agent, MIME type and length are ignored.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private class AgreementWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps every navigation in this
            // WebView, which builds the history that onKeyDown walks back through.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses the load when the certificate check fails, so the page is not
            // shown rather than shown over a failed check.
            handler.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consumed;
        boolean backPressed = (KeyEvent.KEYCODE_BACK == keyCode);
        boolean canGoBack = webView.canGoBack();

        // The back key walks the web history first
        if (backPressed && canGoBack) {
            webView.goBack();
            consumed = true;
        } else {
            // Any other key, or back with no page history left, gets the superclass handling, so
            // back then leaves the activity as usual.
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // A blank page is loaded and loading stopped so the agreement page's scripts and
            // requests end before the reference is released.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Sends only the action parameter, so the server alone decides the outcome. Response type 1
     * means accepted; any other type stores 0 as the agreed flag and shows the label as a failure
     * while the user stays on this page. A JSON error is only printed, which leaves the dialog in
     * its loading state.
     */
    private void submitAgreement() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "payagreement");
        ApiRequestSender apiRequestSender = new ApiRequestSender(params, 0,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem item = ResponseParser.parse(response);
                            if (1 == item.getType()) {
                                MyApplication.getInstance().setPayAgreementAgreed(1);
                                progressDialog.setMessage(item.getLabel());
                                progressDialog.showSuccess();
                                // The dismissal and the 1200 ms navigation runnable are both
                                // queued on the shared handler, so the success message is visible
                                // for a moment before PaySettings opens.
                                progressDialog.dismissDelayed(handler);
                                Runnable runnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(PayAgreement.this, PaySettings.class);
                                        startActivity(intent);
                                        // Finishing removes the agreement page from the back
                                        // stack, so Back from PaySettings does not return here.
                                        PayAgreement.this.finish();
                                    }
                                };
                                handler.postDelayed(runnable, 1200);

                            } else {
                                MyApplication.getInstance().setPayAgreementAgreed(0);
                                progressDialog.setMessage(item.getLabel());
                                progressDialog.showFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the dialog is dismissed and a toast is shown; the
                        // stored agreed flag keeps its previous value.
                        progressDialog.dismissDelayed(handler);
                        Toast.makeText(PayAgreement.this,
                                getResources().getString(R.string.error_network_not_good), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
        apiRequestSender.send(TAG);
    }

}
