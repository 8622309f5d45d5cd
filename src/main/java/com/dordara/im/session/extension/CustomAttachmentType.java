/*
 * Integer codes written under "type" and matched by CustomAttachParser.parse.
 */
package com.dordara.im.session.extension;

/**
 * 自定义消息类型
 */
public interface CustomAttachmentType {
    int TYPE_1 = 1;
    int TYPE_2 = 2;
    int STICKER = 3;
    int TYPE_4 = 4;
    int STORY = 5;
}
