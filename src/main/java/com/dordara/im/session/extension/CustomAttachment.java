/*
 * Base for custom attachments: it holds the numeric type and leaves the payload to subclasses
 * through fromData and toData, and toJson wraps toData's result via
 * CustomAttachParser.packAttachment.
 */
package com.dordara.im.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    /**
     * Null data is skipped here, so fromData implementations never receive null.
     */
    public void readData(JSONObject data) {
        if (data != null) {
            fromData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packAttachment(type, toData());
    }

    public int getType() {
        return this.type;
    }

    /**
     * 解析附件
     */
    protected abstract void fromData(JSONObject data);

    /**
     * 打包附件
     */
    protected abstract JSONObject toData();
}
