// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.SDKOptions): start options; the in-process stand-in needs none.
package com.netease.nimlib.sdk;

public class SDKOptions {
}
