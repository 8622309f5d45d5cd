/*
 * Subclasses the Umeng social library's Weibo share callback activity and adds nothing of its own.
 */
package com.dordara;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
