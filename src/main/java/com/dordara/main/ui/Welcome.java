/*
 * Runs the launch screen: it settles runtime permissions, then looks up the API server and sends
 * the user on. On API 23 and up, startup waits on the permission callbacks, which act the same on
 * grant and on denial. With a network, a getapiserver reply gives host and port; then the
 * first-page image loads and a version check opens the guide pages or the main screen after 3000
 * ms. No network, an error code, a parse failure or a second timeout opens the main screen after
 * 1010 ms. A shared Handler posts these delayed steps.
 */
package com.dordara.main.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import util.CryptoUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.VersionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.dialog.PermissionDialog;
import com.dordara.entity.ClickStat;
import com.dordara.entity.SelectableItem;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends BaseActivity {
    /**
     * Must match the 110 written in the permission annotations below, so that the results reach
     * those callbacks.
     */
    private final int requestCode = 110;
    MyApplication application = MyApplication.getInstance();

    private static final String TAG = Welcome.class.getName();
    ImageView adImageView;
    private Handler handler = new Handler();
    /**
     * Set when the one retry is made, so fetchApiServer is resent at most once per screen
     * instance.
     */
    private boolean apiServerRetried = false;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        adImageView = (ImageView) findViewById(R.id.adImageView);
        if (Build.VERSION.SDK_INT >= 23) {
            boolean hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
            boolean hasReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            boolean hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            // With all three permissions granted, the explanation dialog is skipped. On this path,
            // as on the dialog path, startup continues only from the callbacks annotated with 110.
            if (hasCameraPermission && hasReadPermission && hasWritePermission) {
                requestPermissions();
            } else {
                // explain the permissions first, then request them once the dialog closes
                PermissionDialog dialog = new PermissionDialog(this, R.style.MyDialogStyle);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        requestPermissions();
                    }
                });
                dialog.show();
            }
        } else {
            // Below API 23, permissions are granted at install, so the SDK is set up and startup
            // proceeds at once.
            MyApplication.getInstance().initNimSdk();
            checkNetworkAndStart();
        }
    }

    private void checkNetworkAndStart() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            initServerUrlsAndLocale();
            saveLocale();
            fetchApiServer();
        } else {
            // Without a network, no server lookup is made: a short toast is shown and the main
            // screen opens after 1010 ms.
            handler.postDelayed(goToMainRunnable, 1010);
            Toast.makeText(application, "\u5f53\u524d\u65e0\u7f51\u7edc", Toast.LENGTH_SHORT).show();
        }

    }

    private void requestPermissions() {
        MPermission.with(this)
                .addRequestCode(this.requestCode)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(110)
    public void onPermissionGranted() {
        MyApplication.getInstance().initNimSdk();
        checkNetworkAndStart();
    }

    /**
     * A denial takes the same path as a grant, so refusing the permissions never blocks startup.
     */
    @OnMPermissionDenied(110)
    public void onPermissionDenied() {
        MyApplication.getInstance().initNimSdk();
        checkNetworkAndStart();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }



    private void saveLocale() {
        // Locale.toString joins language and country with an underscore, for example en_US.
        String locale = Locale.getDefault().toString();
        application.setLocale(locale);
        logDebug("Location",locale);

    }

    private void initServerUrlsAndLocale() {
        // Runs only when getDesKey is empty and getDeskey is not. The encrypted value is then
        // stored with setDesKey; an exception is printed and leaves it unset.
        if (StringUtils.isEmpty(application.getDesKey()) && !StringUtils.isEmpty(application.getDeskey())) {
            try {
            String desKey = CryptoUtils.encrypt("YOUR_DES_KEY", application.getDeskey());
            application.setDesKey(desKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void fetchApiServer() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getapiserver");


        ApiRequestSender p = new ApiRequestSender(params, 3, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    SelectableItem si = ResponseParser.parse(jsonObject);
                    // Code 1 means success. Any other code shows the server's message, then opens
                    // the main screen.
                    if (1 == si.getCode()) {
                        applyServerConfig(si);
                    } else {
                        Toast.makeText(Welcome.this, si.getMessage(), Toast.LENGTH_SHORT).show();
                        handler.postDelayed(goToMainRunnable, 1010);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.postDelayed(goToMainRunnable, 1010);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry once when this error type arrives without any network response, otherwise
                // open the main screen
                if (!apiServerRetried && null == error.networkResponse && error.getClass().equals(com.android.volley.TimeoutError.class)) {
                    apiServerRetried = true;
                    fetchApiServer();
                } else {
                    handler.postDelayed(goToMainRunnable, 1010);
                }
            }
        });
        p.send(TAG);
    }


    private void applyServerConfig(SelectableItem si) throws JSONException {
        // Host and port are stored and the server URLs rebuilt before the first-page request is
        // sent. A missing host or port throws JSONException into onResponse, which skips the two
        // later steps and opens the main screen after 1010 ms.
        storeServerHost(si);
        loadFirstPage();
        decideNextStep();
    }

    private void storeServerHost(SelectableItem si) throws JSONException {
        JSONObject jo = new JSONObject(si.getData());
        String host = jo.getString("host");
        String port = jo.getString("port");
        application.setApiServer(host, port);
        application.initServerUrls();
    }

    private void decideNextStep() {
        int newVersionCode = VersionUtils.getVersionCode(application);
        int oldVersion = application.getCachedVersionCode();
        // The new code is cached before the decision, so the guide pages appear on one launch
        // only, even if they are left unfinished.
        application.setCachedVersionCode(newVersionCode);

        // no cached version means a first launch, so show the guide pages
        if (oldVersion == 0) {
            goToWelcomePages();
            return;
        }

        // An upgrade, say cached 12 and current 13, logs in automatically and opens the main
        // screen after 3000 ms; an unchanged version does the same below.
        if (oldVersion < newVersionCode) {
            application.autoLogin();
            handler.postDelayed(goToMainRunnable, 3000);
            return;
        }

        application.autoLogin();
        handler.postDelayed(goToMainRunnable, 3000);
    }

    private void goToWelcomePages() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                application.autoLogin();
                Intent intent = new Intent(Welcome.this, WelcomePages.class);
                startActivity(intent);
                finish();


            }
        };
        // Uses the same 3000 ms delay as the main-screen path, and auto login starts only when the
        // delay ends.
        handler.postDelayed(runnable, 3000);

    }

    private void loadFirstPage() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getfirstpage");
        // Runs alongside the version check and never changes where the user goes next. Failures
        // and non-success codes are ignored, and only a non-empty imageUrl is shown in
        // adImageView.
        ApiRequestSender p = new ApiRequestSender(params, 0, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    SelectableItem si = ResponseParser.parse(jsonObject);
                    if (1 == si.getCode() && !si.isDataEmpty()) {
                        // The data JSON is read as a ClickStat only to take its imageUrl.
                        String imageUrl = new GsonBuilder().create().fromJson(si.getData(), ClickStat.class).getImageUrl();
                        if (!StringUtils.isEmpty(imageUrl)) {
                            ImageLoader.getInstance().displayImage(imageUrl, adImageView, imageOptions);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        p.send(TAG);
    }


    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    /**
     * Shared by every delayed route to the main screen.
     */
    Runnable goToMainRunnable = new Runnable() {
        @Override
        public void run() {
            goToMain();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_welcome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
