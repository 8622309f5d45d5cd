/*
 * Fallback attachment for unrecognised types, reported as type 0, that keeps the data object as
 * raw JSON text and reparses it when serialized.
 */
package com.dordara.im.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 默认的自定义消息附件
 */
public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void fromData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject toData() {
        JSONObject object = null;
        try {
            // If the stored text cannot be parsed, null is returned and packAttachment then leaves
            // out the data key.
            object = JSONObject.parseObject(content);
        } catch (Exception e) {
            // 内容无法解析时返回 null
        }

        return object;
    }

    public String getContent() {
        return content;
    }
}
