/*
 * Turns custom message attachment JSON into typed attachment objects and back. parse reads the
 * integer under "type" and picks StickerAttachment, StoryAttachment, or DefaultCustomAttachment
 * for any other value, then hands the "data" object to readData. packAttachment builds the same
 * two-key envelope that CustomAttachment.toJson produces, so both directions share the KEY_TYPE
 * and KEY_DATA names.
 */
package com.dordara.im.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // A missing "type" gives a null Integer whose unboxing throws, so such input ends in
            // the catch and parse returns null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case CustomAttachmentType.STICKER:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachmentType.STORY:
                    attachment = new StoryAttachment();
                    break;
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }
            if (attachment != null) {
                attachment.readData(data);
            }
        } catch (Exception e) {
            // 解析失败时忽略，返回已创建的附件或 null
        }

        return attachment;
    }

    public static String packAttachment(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
