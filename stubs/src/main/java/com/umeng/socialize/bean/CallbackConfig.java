// Stand-in for Umeng share (com.umeng.socialize.bean.CallbackConfig): the type of registrable listeners.
package com.umeng.socialize.bean;

public class CallbackConfig {
    public interface ICallbackListener {
    }
}
