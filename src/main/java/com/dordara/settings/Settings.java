/*
 * Shows the settings screen and sends each row tap to its screen or action, such as push settings,
 * payment balance, password change, feedback, update check, cache clearing and logout. The rows
 * are looked up and wired again on every resume, and guest status and the stored picture mode
 * decide what is shown. A version check sends a signed request whose reply comes back as a Message
 * to the nested VersionHandler. That handler may open an update dialog, whose confirm button
 * starts the inner DownloadTask to fetch the new package behind a progress dialog. The same
 * handler is also passed to the pay-agreement flow and to the cache-clearing dialog.
 */
package com.dordara.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.FileDownloader;
import app.util.VersionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.AgreementDialog;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog.UpdateDialog;
import com.dordara.entity.SelectableItem;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.ApiRequestSender;
import com.dordara.network.RequestExecutor;
import com.dordara.settings.pay.PayBalance;
import com.dordara.settings.pay.PaySettings;
import com.dordara.userOperations.AboutUs;
import com.dordara.userOperations.ChangePassword;
import com.dordara.userOperations.favoritesChoosing.view.FavoriteChoosing;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.util.ResponseParser;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends BaseActivity implements View.OnClickListener {
    private static final String TAG = Settings.class.getSimpleName();

    RelativeLayout backLayout;
    RelativeLayout pushLayout;
    RelativeLayout payLayout;
    RelativeLayout changePasswordLayout;
    RelativeLayout feedbackLayout;
    RelativeLayout checkUpdateLayout;
    RelativeLayout myInterestsLayout;
    RelativeLayout aboutUsLayout;
    RelativeLayout notForGuestsLayout;
    Button newVersionButton;
    Button logoutButton;
    Button cleanCacheButton;
    CheckBox noPicModeCheckBox;

    AgreementDialog accountInfo;
    /**
     * Read once when the activity object is built and kept as a string, because it goes into the
     * request as the "appvercode" parameter and is parsed back to an int when compared with the
     * server's answer.
     */
    String versionCode = "" + VersionUtils.getVersionCode(MyApplication.getInstance());
    /**
     * Snapshot of the stored picture mode taken in initViews; onBackPressed compares the stored
     * value against it to decide whether the app must reload.
     */
    private int noPicMode = 0;

    /**
     * A single handler instance receives network replies, delayed runnables and the progress
     * dialog's hide call for as long as the activity lives.
     */
    private VersionHandler handler = new VersionHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // initViews runs again in onResume, so the view lookups and listeners are set on both
        // creation and every return to this screen.
        initViews();

    }

    @Override
    protected void onResume() {
        // Called before super.onResume so the guest-dependent rows and the checkbox already show
        // the current stored state when the screen becomes visible.
        initViews();
        super.onResume();

        // The indicator is stored as a string and parsed here, so any non-numeric value would
        // throw; any non-zero value shows the new-version badge, and "0" hides it.
        if (Integer.parseInt(
                MyApplication.getInstance().getUpdateIndicator()) != 0) {
            newVersionButton.setVisibility(View.VISIBLE);
        } else {
            newVersionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_action_bar_back:
                onBackPressed();
                break;

            case R.id.settings_item_my_interests:
                Intent intent = new Intent(Settings.this, FavoriteChoosing.class);
                startActivity(intent);
                break;

            case R.id.settings_item_system_push:
                MobclickAgent.onEvent(this, "settings_push");
                Intent intent_push = new Intent(Settings.this, PushSettings.class);
                startActivity(intent_push);
                break;

            case R.id.settings_item_pay:
                PayBalance.start(this);
                break;

            case R.id.settings_item_change_password:
                MobclickAgent.onEvent(this, "settings_change_password");
                Intent intent_change = new Intent(Settings.this, ChangePassword.class);
                startActivity(intent_change);
                break;

            case R.id.settings_item_feed_back:
                MobclickAgent.onEvent(this, "settings_feedback");
                Intent intent_feedback = new Intent(Settings.this, Feedback.class);
                startActivity(intent_feedback);
                break;

            case R.id.settings_clean_cache_button:
                MobclickAgent.onEvent(this, "settings_clear_caches");
                ImageLoader.getInstance().clearDiskCache();
                // The dialog is reset before the new message is set so that earlier state does not
                // show, then it is shown and handed the handler for hiding.
                progressDialog.reset();
                progressDialog.setMessage("已清除缓存~");
                progressDialog.show();
                progressDialog.hideLoading(handler);
                break;

            case R.id.settings_item_check_update:
            // The badge and the check-update row share one path, so tapping either clears the
            // indicator before the request is sent; the badge is hidden on the next resume or when
            // the reply is parsed.
            case R.id.sign_of_new_version:
                MobclickAgent.onEvent(this, "settings_check_version");
                // No need to show sign of new version, as we have clicked.
                MyApplication.getInstance().setUpdateIndicator("0");
                logDebugMessage("indicatorSetting", MyApplication.getInstance().getUpdateIndicator());
                checkVersion();
                break;

            case R.id.settings_item_about_us:
                MobclickAgent.onEvent(this, "settings_about_us");
                Intent intent_about = new Intent(Settings.this, AboutUs.class);
                startActivity(intent_about);
                break;

            case R.id.btn_logout:
                MobclickAgent.onEvent(this, "settings_logout");
                MyApplication.getInstance().logout();
                // logout runs before finish, so this screen closes only after the application
                // state has been cleared.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Asks the server for the pay agreement state through ApiRequestSender, which delivers the
     * JSON straight to the listeners below instead of going through VersionHandler.
     */
    private void loadPayAgreement() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "payagreement");

        new ApiRequestSender(params, 0,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem item =
                                    ResponseParser.parseResponse(response);
                            // A type of 1 means agreed: the flag is stored as 1, the server label
                            // is shown, and PaySettings opens 1200 ms later on the handler so the
                            // message stays visible first. Any other type stores 0 and closes the
                            // dialog.
                            if (1 == item.getType()) {
                                // Pay process agreed
                                MyApplication.getInstance(

                                ).setPayAgreementAgreed(1);
                                progressDialog.setMessage(
                                        item.getLabel());
                                progressDialog.reset();
                                progressDialog.hideLoading(handler);
                                Runnable r = new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(Settings.this,
                                                PaySettings.class);

                                        startActivity(intent);

                                    }
                                };
                                handler.postDelayed(r, 1200);

                            } else {
                                // Pay process disagreed.
                                MyApplication.getInstance(

                                ).setPayAgreementAgreed(0);
                                progressDialog.setMessage(
                                        item.getLabel());
                                progressDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            // A parse failure is only printed, so the dialog keeps its last state
                            // and no screen opens.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only show a toast; the stored agreement flag is left as it was.
                Toast.makeText(Settings.this,
                        getResources().getString(R.string.error_network_not_good),
                        Toast.LENGTH_SHORT).show();
            }
        }).send(TAG);
    }

    /**
     * True only when the stored agreement flag is exactly 1, as written by loadPayAgreement.
     */
    private boolean isPayAgreed() {
        return MyApplication.getInstance().getPayAgreementAgreed() == 1;
    }

    /**
     * The url is final because the anonymous listener reads it later, when the user confirms;
     * cancelling only closes the dialog.
     */
    private void showUpdateDialog(final String url, String content) {
        UpdateDialog dialog = new UpdateDialog(Settings.this, R.style.MyDialogStyle, new DialogActionListener() {

            @Override
            public void onPositiveClick() {
                // Handle download new version.
                final DownloadTask downloadTask = new DownloadTask();
                // The URL is the only argument; DownloadTask reads index 0 of this array.
                downloadTask.execute(new String[]{url});
            }

            @Override
            public void onNegativeClick() {
                // Handle cancel.

            }
        });
        dialog.setTexts("发现新版本", content, "取消", "升级");
        dialog.show();
    }

    private void checkVersion() {
        // 6: version check request, answered in VersionHandler
        ApiRequest versionRequest = new ApiRequest(Settings.this, handler, Constants.CHECK_NEW_VERSION, 0);
        // Parameters are collected in order and then signed by buildSignedParams before execution,
        // so any new parameter has to be added before that call to be covered by the signature.
        List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
        requestParams.add(new BasicNameValuePair("action", "checkandroidversion"));
        requestParams.add(new BasicNameValuePair("appvercode", versionCode));

        versionRequest.buildSignedParams(requestParams);
        RequestExecutor.getInstance().execute(Settings.this, versionRequest);
        // The toast appears as soon as the request is queued, before any reply, so the user gets
        // feedback while the check runs.
        Toast.makeText(Settings.this, "正在查询版本信息...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Static with a weak reference so that pending messages and delayed runnables do not keep a
     * finished activity in memory; once the activity is gone, messages are dropped.
     */
    private static class VersionHandler extends Handler {
        private final WeakReference<Settings> activityRef;

        public VersionHandler(Settings activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Settings activity = activityRef.get();
            if (activity == null) {
                return;
            }

            super.handleMessage(msg);
            // Only the version-check reply is handled; other codes, such as the notification
            // on/off reply, fall through to default and are ignored.
            switch (msg.what) {
                case Constants.CHECK_NEW_VERSION: // version check response
                    // An arg2 of 1 marks a successful reply whose obj is the raw JSON string; any
                    // other value carries a message that is shown as a toast.
                    if (msg.arg2 == 1) {
                        try {

                            JSONObject response_object;
                            response_object = new JSONObject((String) msg.obj);
                            // The raw object is passed through EncryptedJsonParser first, and the
                            // fields "vercode", "verurl" and "vercontent" are read from its
                            // result.
                            response_object = EncryptedJsonParser.parseJsonObject(MyApplication.getInstance(), response_object);
                            activity.logDebugMessage("checkVersion", response_object.toString());
                            int versionCodeFromServer =  response_object.getInt("vercode");
                            // The badge is hidden as soon as a reply parses, whether or not a
                            // newer version exists.
                            activity.newVersionButton.setVisibility(View.GONE);
                            // A plain integer comparison: for example, a server vercode of 12
                            // against a local "11" opens the update dialog, while 11 or lower
                            // shows the up-to-date toast.
                            if (versionCodeFromServer > Integer.parseInt(activity.versionCode)) {
                                activity.showUpdateDialog(
                                                response_object.getString("verurl"),
                                                response_object.getString("vercontent"));
                            } else {
                                Toast.makeText(activity, "已经是最新版本",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A missing field or bad JSON is only printed, so the user sees no
                            // result after the earlier "checking" toast.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(activity, msg.obj.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The string is sent unchanged as "onoff"; its reply reaches VersionHandler under
     * NOTIFICATION_ON_OR_OFF.
     */
    private void setNotificationOnOff(String string) {
        ApiRequest pushRequest = new ApiRequest(Settings.this, handler, Constants.NOTIFICATION_ON_OR_OFF, 0);
        List<BasicNameValuePair> requestParams =
                new ArrayList<BasicNameValuePair>();
        requestParams.add(new BasicNameValuePair("action", "notificationonoff"));
        requestParams.add(new BasicNameValuePair("onoff", string));



        pushRequest.buildSignedParams(requestParams);
        RequestExecutor.getInstance().execute(Settings.this, pushRequest);
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.settings_action_bar_back);
        backLayout.setOnClickListener(this);
        pushLayout = (RelativeLayout) findViewById(R.id.settings_item_system_push);
        pushLayout.setOnClickListener(this);
        noPicModeCheckBox = (CheckBox) findViewById(R.id.no_pic_mode_checkbox);

        noPicMode = MyApplication.getInstance().getNoPicMode();
        // Stored mode 0 checks the box and 1 clears it; any other value leaves the checkbox as the
        // layout or an earlier call set it.
        switch (noPicMode) {
            case 0:
                noPicModeCheckBox.setChecked(true);
                break;
            case 1:
                noPicModeCheckBox.setChecked(false);
                break;
            default:
                break;
        }

        // Attached after the initial state is applied, so loading the stored mode on the first
        // call does not trigger enableCover or disableCover.
        noPicModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.getInstance().enableCover();
                } else {
                    MyApplication.getInstance().disableCover();
                }
            }
        });

        payLayout = (RelativeLayout) findViewById(R.id.settings_item_pay);
        payLayout.setOnClickListener(this);
        changePasswordLayout = (RelativeLayout) findViewById(R.id.settings_item_change_password);
        changePasswordLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(R.id.settings_item_feed_back);
        feedbackLayout.setOnClickListener(this);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.settings_item_check_update);
        checkUpdateLayout.setOnClickListener(this);
        newVersionButton = (Button) findViewById(R.id.sign_of_new_version);
        newVersionButton.setOnClickListener(this);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.settings_item_about_us);
        aboutUsLayout.setOnClickListener(this);
        cleanCacheButton = (Button) findViewById(R.id.settings_clean_cache_button);
        cleanCacheButton.setOnClickListener(this);
        myInterestsLayout = (RelativeLayout) findViewById(R.id.settings_item_my_interests);
        myInterestsLayout.setOnClickListener(this);

        logoutButton = (Button) findViewById(R.id.btn_logout);
        // Guest status is stored as a string, and only the exact value "1" counts as a guest; a
        // guest sees neither the logout button nor the account-only group.
        if (MyApplication.getInstance().getIsGuest().equals("1")) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }
        logoutButton.setOnClickListener(this);


        notForGuestsLayout = (RelativeLayout) findViewById(R.id.notForGuests);
        if (MyApplication.getInstance().getIsGuest().equals("1")) {
            notForGuestsLayout.setVisibility(View.GONE);
        } else {
            notForGuestsLayout.setVisibility(View.VISIBLE);
            // For non-guests, register sources 3, 4 and 5 hide the change-password row; every
            // other source keeps it visible.
            switch (MyApplication.getInstance().getRegisterSource()) {
                case 3:
                case 4:
                case 5:
                    changePasswordLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isCashOutEnabled() {
        // True only when the stored pay qualification state is exactly 1.
        return MyApplication.getInstance().getPayQualificationCheckState() == 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu's action_settings item is consumed here and does nothing; all other items go to
        // the base class.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Navigation happens first; if the stored picture mode now differs from the snapshot taken
        // in initViews, a "RELOAD_ALL" broadcast is scheduled 500 ms later.
        super.onBackPressed();
        if (MyApplication.getInstance().getNoPicMode() != noPicMode) {
            MyApplication.getInstance().sendDelayedBroadcast("RELOAD_ALL", 500);
        }
    }

    /**
     * An inner, non-static task, so it can reach the activity for its dialog, toasts and
     * downloader context; it also acts as the downloader's progress listener.
     */
    public class DownloadTask extends AsyncTask implements FileDownloader.ProgressListener{
        private ProgressDialog progressDialog;
        String statusMessage = "";

        /**
         * Name given to FileDownloader for the saved package.
         */
        String fileName = "Riding";


        @Override
        protected Object doInBackground(Object[] arg0) {
            return downloadFile((String[]) arg0);
        }

        @Override
        protected void onPostExecute(Object arg0) {
            showResult((String) arg0);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[])values);
        }


        protected String downloadFile(String... downloadURL) {

            String url = downloadURL[0];
            // The task passes itself as the listener, so the downloader's progress reports arrive
            // in onProgress and move the dialog's bar.
            FileDownloader fd = new FileDownloader(Settings.this, this);
            boolean success = fd.download(url,fileName);
            if (success) {
                return "succeed";
            }
            return "fail";
        }

        protected void showResult(String result) {
            progressDialog.dismiss();
            // Any result other than exactly "succeed", including null, is reported as a failed
            // download.
            if ( (result != null) && (result.equals("succeed")) ) {
                Toast.makeText(Settings.this, "下载完成", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Settings.this, "下载失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Created here rather than in the constructor because onPreExecute runs on the UI
            // thread before doInBackground, so the dialog exists before any progress report
            // arrives and before showResult dismisses it.
            progressDialog = new ProgressDialog(Settings.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
            progressDialog.show();
        }

        protected void updateProgress(Integer... progress) {
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        public void onProgress(int progress, String status) {
            // The status text is kept in statusMessage but never shown; only the numeric progress
            // reaches the dialog's bar.
            statusMessage = status;
            progressDialog.setProgress(progress);
        }

    }
}
