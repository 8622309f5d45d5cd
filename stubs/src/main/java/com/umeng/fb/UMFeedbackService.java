// Stand-in for Umeng feedback (com.umeng.fb.UMFeedbackService): a remote feedback service, not rebuilt;
// no replies ever come, so there is nothing to announce.
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
    public static void enableNewReplyNotification(Context context, NotificationType type) {
    }
}
