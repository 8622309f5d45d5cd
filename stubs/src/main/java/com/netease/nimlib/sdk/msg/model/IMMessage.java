// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.model.IMMessage): one message as one account
// sees it. The attachment travels as its JSON and is parsed again by the registered MsgAttachmentParser.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.NimStore;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IMMessage implements Serializable {
    private String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private String content;
    private transient MsgAttachment attachment;
    private String attachJson;
    private String fromAccount;
    private long time;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private boolean read = true;
    private HashMap<String, Object> remoteExtension;
    private HashMap<String, Object> pushPayload;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                     MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.attachJson = attachment == null ? null : attachment.toJson(true);
    }

    /** The receiver's copy: same uuid, the sender as session, unread, attachment parsed from its JSON. */
    public IMMessage copyForReceiver() {
        IMMessage in = new IMMessage(fromAccount, sessionType, msgType, content, null);
        in.uuid = uuid;
        in.attachJson = attachJson;
        in.fromAccount = fromAccount;
        in.time = time;
        in.direct = MsgDirectionEnum.In;
        in.read = false;
        in.remoteExtension = remoteExtension;
        in.pushPayload = pushPayload;
        return in;
    }

    public void setSent(String fromAccount, long time) {
        this.fromAccount = fromAccount;
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MsgAttachment getAttachment() {
        if (attachment == null && attachJson != null && NimStore.parser != null) {
            attachment = NimStore.parser.parse(attachJson);
        }
        return attachment;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension == null ? null : new HashMap<String, Object>(remoteExtension);
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(Map<String, ?> pushPayload) {
        this.pushPayload = pushPayload == null ? null : new HashMap<String, Object>(pushPayload);
    }
}
