// Stand-in for Umeng push (com.umeng.message.PushAgent): a push service, not rebuilt. It keeps its
// on/off switch but never registers the device (no token, no register callback) and gets no messages.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing here, while the Umeng push SDK uses this call to count app launches.
     */
    public void onAppStart() {
    }

    /** No notification is ever shown, so the handler is never called. */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    /** No message ever comes, so the service is never started by the stand-in. */
    public void setPushIntentServiceClass(Class<?> serviceClass) {
    }

    public String getRegistrationId() {
        return "";
    }
}
