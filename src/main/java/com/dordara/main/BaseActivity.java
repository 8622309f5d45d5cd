/*
 * Provides a shared base for activities: it locks portrait orientation, picks a theme from the
 * application's night-mode setting, and builds one loading dialog per activity in onCreate.
 * Subclasses show and hide that dialog through showLoading and the hide methods, which hand a
 * Handler to the dialog's delayed dismissal. Resume and pause are forwarded to MobclickAgent for
 * analytics. A new intent carrying a NIM notification message opens that message's P2P or team
 * session.
 */
package com.dordara.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dordara.R;
import com.dordara.application.AppConstants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.LoadingDialog;
import com.dordara.im.session.SessionHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A value of "1" selects the Light style and any other value selects Dark; getNightMode
        // must not return null, or equals throws.
        if (MyApplication.getInstance().getNightMode().equals("1")) {
            setTheme(R.style.XN_Theme_AppTheme_Light);
        } else {
            setTheme(R.style.XN_Theme_AppTheme_Dark);
        }
        // Creating the dialog here makes progressDialog non-null for the show and hide methods, so
        // calling them before onCreate throws a NullPointerException.
        createDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so handleNotifyIntent reads the new extras rather
        // than those of the intent that first launched the activity.
        setIntent(intent);
        handleNotifyIntent();
    }

    // 从云信通知进入时打开对应会话
    private void handleNotifyIntent(){
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")){
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // Only P2P and Team messages open a session; any other session type is ignored.
            switch (message.getSessionType()) {
                case P2P:
                    SessionHelper.startP2PSession(BaseActivity.this, message.getSessionId());
                    break;
                case Team:
                    SessionHelper.startTeamSession(BaseActivity.this, message.getSessionId());
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void createDialog() {
        progressDialog = new LoadingDialog(this,R.style.MyDialogStyle);
    }

    /**
     * Assigned only in createDialog and null until onCreate runs.
     */
    public LoadingDialog progressDialog;

    public void showLoading() {
        progressDialog.show();
    }

    public void hideLoading(Handler handler) {
        // Dismissal is scheduled only while the dialog is showing, so hiding an already hidden
        // dialog does nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismissAfterShortDelay(handler);
        }
    }

    public void hideLoadingWithListener(Handler handler,
                                        DialogInterface.OnDismissListener onDismissListener) {
        // A null listener leaves any listener set earlier on the dialog in place.
        if (onDismissListener != null) {
            progressDialog.setOnDismissListener(onDismissListener);
        }
        hideLoading(handler);
    }

    public void attachDialogHandler(Handler handler) {
        // Unlike hideLoading, this schedules the long-delay dismissal whether or not the dialog is
        // showing.
        progressDialog.dismissAfterLongDelay(handler);
    }








    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true consumes the settings item without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    /**** Log打印方法  *****/
    public void logDebug(String tag, String message) {
        // Both logging methods behave the same, writing at debug level only when the constant is
        // enabled.
        if (AppConstants.DEBUG_LOG_ENABLED) {
            Log.d(tag, message);
        }
    }

    public void logDebugMessage(String tag, String message) {
        if (AppConstants.DEBUG_LOG_ENABLED) {
            Log.d(tag, message);
        }
    }
}
