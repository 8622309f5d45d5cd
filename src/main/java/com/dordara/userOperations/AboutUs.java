/*
 * Shows the app name and version on one line and closes on the back button.
 */
package com.dordara.userOperations;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.VersionUtils;
import com.dordara.R;
import com.dordara.main.BaseActivity;

/**
 * About the app: its name and version. Started from Settings.
 */
public class AboutUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView versionText = (TextView) findViewById(R.id.tvAboutUsVersion);
        // Name and version are joined by a single space; the version text comes from VersionUtils
        // for this context.
        versionText.setText(getString(R.string.app_name) + " " + VersionUtils.getVersion(this));
        findViewById(R.id.about_us_action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
