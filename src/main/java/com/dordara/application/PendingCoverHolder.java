package com.dordara.application;

import android.net.Uri;

/**
 * Hands a chosen cover to a later screen; lost when the process dies.
 */
public class PendingCoverHolder {

    //Field used to hold the pending uri
    public static Uri PENDING_COVER_URI = null;

    public static String PENDING_COVER_PATH = "";

}
