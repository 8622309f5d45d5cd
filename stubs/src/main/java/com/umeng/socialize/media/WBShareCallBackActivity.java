// Stand-in for Umeng share (com.umeng.socialize.media.WBShareCallBackActivity): the screen Sina Weibo
// returns a share result to. No share ever leaves the stand-in, so there is no result: it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
