package com.dordara.im.session.extension;

import com.a.a.e;

/**
 * 默认的自定义消息附件
 */
public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    /**
     * 0 matches no constant, so a re-sent message carries type 0 instead of the type it arrived
     * with.
     */
    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void fromData(e data) {
        content = data.a();
    }

    @Override
    protected e toData() {
        e object = null;
        try {
            object = e.b(content);
        } catch (Exception e) {
            // 内容无法解析时返回 null
        }

        return object;
    }

    public String getContent() {
        return content;
    }
}
