// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.constant.MsgTypeEnum): kinds of message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, tip, custom
}
