// Stand-in for Umeng push (com.umeng.message.IUmengRegisterCallback): called with a device token once
// registered; the stand-in never registers.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
