// Stand-in for Umeng feedback (com.umeng.fb.NotificationType): how a developer's reply would be announced.
package com.umeng.fb;

public enum NotificationType {
    AlertDialog
}
