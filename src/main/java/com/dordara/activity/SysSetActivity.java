/*
 * Builds the user settings screen: push toggle, reading mode choice, cache clearing, feedback,
 * about, update check and logout. onCreate sets up the shared fields, then initView looks up the
 * views, applies saved state and attaches listeners, and initActionBar wires the title bar's back
 * button. The update check sends an HTTP request through HttpTask, and the reply comes back to
 * mHandler with what code 130. The handler parses the reply into a version array for
 * showNewVersion. If the user agrees to update, DownLoadAsyncTask downloads the file while a
 * horizontal progress dialog shows its progress.
 */
package com.dordara.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import app.util.FileDownloader;
import app.util.NetworkUtils;
import app.util.VersionUtils;
import app.util.StringUtils;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.userOperations.AboutUs;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogPrompt;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.providers.ProviderMeta;
import com.dordara.utils.ContextlogoutPromptUtils;
import com.dordara.view.MyButton;
import com.dordara.view.TitleBar;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户设置
 */
public class SysSetActivity extends BaseActivity implements OnClickListener {
    @SuppressWarnings("unused")
    private RadioButton rbOn, rbOff;
    private RadioGroup rgPush;
    private RadioGroup rgMode;
    /**
     * Same object as this; assigned in onCreate before initView runs, because the listeners and
     * helpers built there use it.
     */
    private Context context;
    private RadioButton rbHor, rbVer;
    /** 服务器版本 */
    private int ServerChannelVer = 0;
    private TitleBar pageHeader;
    private LinearLayout llAboutUs, llUpdate, llFankui, llQuit;
    private MyButton btnClear;
    private DialogPrompt dialogPrompt;
    /**
     * Used only by the clear-cache confirm button to delete rows from the channel provider.
     */
    private ContentResolver cr;
    /**
     * Logout confirm dialog, built once in initView and only shown later from onClick.
     */
    private ContextlogoutPromptUtils contextlogoutPromptUtils;
    private PushAgent mPushAgent;
    /**
     * Holds the reading mode, the login ID checked in initView, and the logout action.
     */
    private MyApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sysset);
        // Must be assigned before initView, which reads the reading mode and ID from it.
        application = MyApplication.getInstance();
        context = this;
        mPushAgent = PushAgent.getInstance(context);
        cr = context.getContentResolver();
        // One dialog instance is reused; clearPrompt sets its text and listeners again each time
        // before showing it.
        dialogPrompt = new DialogPrompt(this, R.style.dialog);
        dialogPrompt.setCanceledOnTouchOutside(true);
        // initView must run before initActionBar, because pageHeader is only assigned inside
        // initView.
        initView();
        initActionBar();
        initData();
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        pageHeader.setBarBackListener(new OnClickListener() {
            public void onClick(View v) {
                backPressed();
            }
        });
    }

    private void initData() {
    }

    void initView() {
        pageHeader = (TitleBar) findViewById(R.id.pageHeader);

        rbOn = (RadioButton) findViewById(R.id.rbOn);
        rgPush = (RadioGroup) findViewById(R.id.rgPush);
        rgMode = (RadioGroup) findViewById(R.id.rgMode);
        rbOff = (RadioButton) findViewById(R.id.rbOff);
        rbHor = (RadioButton) findViewById(R.id.rbHor);
        rbVer = (RadioButton) findViewById(R.id.rbVer);
        // Mode "1" selects vertical; any other value, including null, selects horizontal. This
        // runs before rgMode gets its listener, so setting the initial check does not write the
        // mode back.
        if ("1".equals(application.getReadMode())) {
            rbVer.setChecked(true);
        } else {
            rbHor.setChecked(true);
        }
        rgPush.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
                case R.id.rbOn:
                    mPushAgent.enable();
                    break;
                case R.id.rbOff:
                    // Only disables when push is currently enabled, so repeated "off" selections
                    // do nothing.
                    if (mPushAgent.isEnabled()) {
                        mPushAgent.disable();
                    }
                    break;
                }

            }
        });

        rgMode.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
                case R.id.rbHor:
                    // These values match the check above: "0" is horizontal and "1" is vertical,
                    // so the choice is restored the next time the screen opens.
                    application.setReadMode("0");
                    break;
                case R.id.rbVer:
                    application.setReadMode("1");
                    break;
                }

            }
        });
        btnClear = (MyButton) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        llAboutUs = (LinearLayout) findViewById(R.id.llAboutUs);
        llUpdate = (LinearLayout) findViewById(R.id.llUpdate);
        llFankui = (LinearLayout) findViewById(R.id.llFankui);
        llQuit = (LinearLayout) findViewById(R.id.llQuit);
        llAboutUs.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
        llFankui.setOnClickListener(this);
        llQuit.setOnClickListener(this);
        contextlogoutPromptUtils = new ContextlogoutPromptUtils(context);
        contextlogoutPromptUtils.logoutPrompt();
        contextlogoutPromptUtils.setSureOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs out, closes the prompt, then finishes the activity so the user leaves the
                // settings screen.
                application.logout();
                contextlogoutPromptUtils.dismiss();
                finish();
            }
        });
        // With no ID (null or empty), the logout row is hidden, so the logout prompt can't be
        // reached.
        if (StringUtils.isNullOrEmpty(application.getID())) {
            llQuit.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // One dispatcher for the clear button and the four rows registered in initView.
        switch (v.getId()) {

        case R.id.llQuit:
            contextlogoutPromptUtils.show();
            break;
        case R.id.btnClear:// 清缓存
            clearPrompt(context);
            break;
        case R.id.llFankui:// 反馈
            Intent i = new Intent(context, FeedBackActivity.class);
            startActivity(i);
            break;
        case R.id.llUpdate:// 更新
            updateApk();
            break;
        case R.id.llAboutUs:// 关于我们
            Intent intent = new Intent(context, AboutUs.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void backPressed() {
        finish();
    }

    public void clearPrompt(Context context) {
        dialogPrompt.setInfo("清除缓存", "你确定要清除缓存吗？",
                "取消", "确定");
        dialogPrompt.setCancelOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogPrompt.dismiss();
            }
        });
        dialogPrompt.setSureOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null selection and null arguments delete every row in the channel table; the
                // confirm dialog is the only guard.
                cr.delete(ProviderMeta.ProviderTableMeta.CONTENT_URI_CHANNEL, null, null);
                toast("操作成功。");
            }
        });
        dialogPrompt.showDialog();
    }

    /** 检测更新APK */
    private void updateApk() {
        // Without a network nothing happens: no loading dialog, no request and no message to the
        // user.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showLoadingDialog();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "checkversion"));
            params.add(new BasicNameValuePair("channel", "1"));
            // The what code 130 given here is the value mHandler switches on to route the reply to
            // the version case.
            RequestApi api = new RequestApi(activity, mHandler, 130, 0, 0);
            api.setParam(params);
            HttpTask.getInstance().execServerApi(activity, api);
        }
    }

    /** 提示软件更新 */
    private void showNewVersion(String[] version) {
        // 需要版本号、下载地址和更新内容三项
        if (version == null || version.length < 3) {
            return;
        }
        final String versionCode = version[0];
        final String urlStr = version[1];
        String updatecontent = version[2];
        int currentVersionCode = VersionUtils.getVersionCode(activity);
        // Example: installed code 12 with server "13" opens the update dialog; server "12" or
        // lower only shows the newest-version toast.
        if (currentVersionCode >= Integer.parseInt(versionCode)) {
            toast(R.string.mine_newest_version);
        } else {
            // The '#' characters in the notes become line breaks, so "fix a#fix b" is shown on two
            // lines.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.mine_check_update)
                    .setMessage(
                            getString(R.string.desc_update_version)
                                    + "\n修改内容如下：\n"
                                    + updatecontent.replace("#", "\n"))
                    .setPositiveButton(R.string.mine_update,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    onUpdataApp(urlStr);
                                }
                            });
            // The neutral button only closes the dialog. setCancelable(false) stops Back from
            // closing it, so the user must choose a button.
            builder.setNeutralButton(R.string.mine_unupdate,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setCancelable(false);
            builder.create().show();
        }
    }

    /** 点击更新按钮 */
    private void onUpdataApp(String url) {
        // A new task is made on every click because an AsyncTask instance can only be executed
        // once.
        DownLoadAsyncTask downLoadAsyncTask = new DownLoadAsyncTask();
        downLoadAsyncTask.execute(url);
    }

    /**
     * Lifecycle: onPreExecute shows the progress dialog, doInBackground downloads the file, and
     * onPostExecute closes the dialog and reports the result string.
     */
    public class DownLoadAsyncTask extends AsyncTask<String, Integer, String>
            implements FileDownloader.ProgressListener {

        private ProgressDialog pd;
        String szDescribe = "";
        String path = "Riding";

        @Override
        protected String doInBackground(String... pragams) {
            String url = pragams[0];
            FileDownloader down = new FileDownloader(activity, this);
            // Passes this task as the progress listener, so FileDownloader's callbacks reach
            // onProgress below; the "Riding" path is handed over unchanged.
            boolean bSucceed = down.download(url, path);
            return bSucceed ? "succeed" : "fail";
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Only the exact string "succeed" counts as success; "fail" or null shows the failure
            // toast.
            if (result != null && result.equals("succeed")) {
                Toast.makeText(activity, "下载完成", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Created in onPreExecute, before doInBackground starts, so pd exists by the time
            // onProgress and onPostExecute use it.
            pd = new ProgressDialog(activity);
            pd.setCanceledOnTouchOutside(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条
            pd.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onCancelled() {

        }

        /**
         * Stores the latest description and moves the bar; the description is kept but not shown
         * anywhere.
         */
        @Override
        public void onProgress(int progress, String szDescribe) {
            this.szDescribe = szDescribe;
            pd.setProgress(progress);
        }

    }

    /**
     * Receives HttpTask replies for requests built with this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the loading dialog first for every message, so it also closes on failed
            // replies or unknown what codes.
            dismissLoadingDialog();
            String obj = (String) msg.obj;
            switch (msg.what) {
            case 130:// 版本更新
                String json = (String) msg.obj;
                // The reply is parsed only when arg2 is 1; otherwise the loading dialog simply
                // closes.
                if (msg.arg2 == 1) {
                    // The result may be null or shorter than three items; showNewVersion checks
                    // for that and returns early.
                    String[] version = StoryParser.resolveAPKVersion(json);
                    showNewVersion(version);
                }
                break;
            }
        };
    };
}
