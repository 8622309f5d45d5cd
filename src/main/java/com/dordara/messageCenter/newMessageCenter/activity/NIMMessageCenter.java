package com.dordara.messageCenter.newMessageCenter.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.dialog2.SingleButtonDialog;
import com.dordara.im.session.SessionHelper;
import com.dordara.im.session.extension.StickerAttachment;
import com.dordara.im.session.extension.StoryAttachment;
import com.dordara.main.BaseActivity;
import com.dordara.messageCenter.newMessageCenter.adapter.MessagePagerAdapter;
import com.dordara.messageCenter.newMessageCenter.fragment.notification.NotificationFragment;
import com.dordara.messageCenter.newMessageCenter.manager.UnreadManager;
import com.dordara.messageCenter.newMessageCenter.recentContact.RecentContactsFragment;
import com.dordara.story.userInteractions.UserChoosingActivity;
import com.dordara.view.ChannelViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NIMMessageCenter extends BaseActivity implements View.OnClickListener {
    private RelativeLayout actionBarBack;
    private RadioButton messagesRadio;
    private RadioButton privateLettersRadio;
    private ImageView comingIndicator;

    ChannelViewPager viewPager;
    RelativeLayout newSessionLayout;

    MessagePagerAdapter pagerAdapter;
    RecentContactsFragment recentContactsFragment;
    NotificationFragment notificationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nimmessage_center);

        actionBarBack = (RelativeLayout) findViewById(R.id.message_center_action_bar_back);
        actionBarBack.setOnClickListener(this);

        messagesRadio = (RadioButton) findViewById(R.id.radioButtonMessages);
        messagesRadio.setChecked(true);
        messagesRadio.setOnClickListener(this);

        privateLettersRadio = (RadioButton) findViewById(R.id.radioButtonPrivateLetters);
        privateLettersRadio.setOnClickListener(this);

        comingIndicator = (ImageView) findViewById(R.id.message_coming_indicator);
        comingIndicator.setVisibility(View.GONE);

        viewPager = (ChannelViewPager) findViewById(R.id.viewPagerForMessageCenter);
        viewPager.setPagingEnabled(false);

        newSessionLayout = (RelativeLayout) findViewById(R.id.newSessionBtn);
        newSessionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserChoosingActivity.startById(NIMMessageCenter.this, false);
            }
        });

        setupPagerAdapter();

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        showMessagesTab();
                        break;
                    case 1:
                        showPrivateLettersTab();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupPagerAdapter() {
        pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager(), this);

        recentContactsFragment = createRecentContactsFragment();
        notificationFragment = new NotificationFragment();

        pagerAdapter.setNotificationFragment(notificationFragment);
        pagerAdapter.setRecentContactsFragment(recentContactsFragment);
    }

    private RecentContactsFragment createRecentContactsFragment() {
        RecentContactsFragment fragment = new RecentContactsFragment();
        fragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

                UnreadManager.getInstance().updateUnreadCount(unreadCount);
                if (unreadCount > 0) {
                    comingIndicator.setVisibility(View.VISIBLE);
                } else {
                    comingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemClick(RecentContact recent) {
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(NIMMessageCenter.this, recent.getContactId());
                        break;
                    case Team:
                        SessionHelper.startTeamSession(NIMMessageCenter.this, recent.getContactId());
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                String content = null;
                if (attachment instanceof StickerAttachment) {
                    content = "[贴图]";
                } else if (attachment instanceof StoryAttachment) {
                    content = "[故事]";
                }

                return content;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }
                return null;
            }
        });
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0){
            comingIndicator.setVisibility(View.VISIBLE);
        }else {
            comingIndicator.setVisibility(View.GONE);
        }
    }

    public void showPrivateLettersTab() {
        newSessionLayout.setVisibility(View.VISIBLE);
        privateLettersRadio.setChecked(true);
        messagesRadio.setChecked(false);
    }

    public void showMessagesTab() {
        newSessionLayout.setVisibility(View.GONE);
        messagesRadio.setChecked(true);
        privateLettersRadio.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_center_action_bar_back:
                onBackPressed();
                break;
            case R.id.radioButtonMessages:
                selectMessagesTab();
                break;
            case R.id.radioButtonPrivateLetters:
                if (MyApplication.getInstance().getNewPrivateLetter().equals("0")) {
                    SingleButtonDialog singleButtonDialog = new SingleButtonDialog(this, R.style.MyDialogStyle, null);
                    singleButtonDialog.setTexts("私信模块升级啦", "自 V 3.6.6 版本起，私信模块全新升级，旧版的私信聊天数据转移到了蓝鲸书屋网页版的「我的私信」中，以便您随时查看。\n（www.bluewhale-reader.example）", "", "知道了");
                    singleButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            MyApplication.getInstance().setNewPrivateLetter("1");
                        }
                    });
                    singleButtonDialog.show();
                }
                selectPrivateLettersTab();
                break;
        }
    }

    private void selectMessagesTab() {
        showMessagesTab();
        viewPager.setCurrentItem(0, false);
    }

    private void selectPrivateLettersTab() {
        showPrivateLettersTab();
        viewPager.setCurrentItem(1, false);
    }
}
