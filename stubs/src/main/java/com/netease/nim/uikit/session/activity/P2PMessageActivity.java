// Stand-in for the NetEase IM UI kit's chat screen (com.netease.nim.uikit.session.activity.P2PMessageActivity,
// used here for team sessions too): a plain list of the session's kept messages, custom ones through the
// view holder registered for their attachment; while it shows, the session's messages count as read.
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.NimStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class P2PMessageActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";

    private String sessionId;
    private SessionTypeEnum sessionType;
    private LinearLayout list;

    public static void start(Context context, String sessionId, SessionTypeEnum type) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_TYPE, type.name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        sessionType = type == null ? SessionTypeEnum.P2P : SessionTypeEnum.valueOf(type);
        setTitle(sessionId);
        // A scrolling column of rows only: unlike the kit's chat screen there is no input bar, so
        // nothing is sent from here.
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
        list.removeAllViews();
        for (IMMessage message : NimStore.session(sessionId, sessionType)) {
            list.addView(row(message));
        }
    }

    private View row(IMMessage message) {
        Class<? extends MsgViewHolderBase> holder = message.getAttachment() == null ? null
                : NimUIKit.getViewHolder(message.getAttachment().getClass());
        if (holder != null) {
            try {
                return holder.newInstance().bind(this, list, message);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        TextView text = new TextView(this);
        text.setText(message.getFromAccount() + ": "
                + (message.getContent() != null ? message.getContent() : "[" + message.getMsgType() + "]"));
        return text;
    }
}
