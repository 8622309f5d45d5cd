/*
 * Runs the app's main screen: a five-page channel pager with a tab strip and an overlay channel
 * chooser, plus a left navigation drawer that holds the user header, unread badges and a
 * night-mode toggle. On creation it builds the drawer and views, starts NoticeService, enables
 * push delivery with a notification-tap router, and sends a version check. onResume registers the
 * notice broadcast receiver and the recent-contact observer and re-reads avatar, badges and
 * indicators from MyApplication and AppConstants; onPause and onStop undo those registrations.
 * Network replies and delayed UI runnables both go through one VersionCheckHandler, and a newer
 * version leads to an update dialog, a storage permission check and a background download task.
 */
package com.dordara.main.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.FileDownloader;
import app.util.StringUtils;
import app.util.VersionUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dordara.Permissions;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.AppConstants;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.collection.StoryCollection;
import com.dordara.dialog.ChoiceListener;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog.PieRoundDialog;
import com.dordara.dialog.UpdateDialog;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.discover.search.SearchActivity;
import com.dordara.navigationDrawer.NavigationDrawerAdapter;
import com.dordara.navigationDrawer.DrawerItem;
import com.dordara.im.LogoutHelper;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.MainPagerAdapter;
import com.dordara.messageCenter.newMessageCenter.activity.NIMMessageCenter;
import com.dordara.myStoryAndDraftPage.MyPublishAndDraft;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.offlineStory.OfflineStory;
import com.dordara.pie.PieStoryListViewSecondRound;
import com.dordara.privateLetter.PrivateLetter;
import com.dordara.storyListPages.RecentReading;
import com.dordara.service.NoticeService;
import com.dordara.settings.Settings;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.userInteractions.commentStory.CommentStory;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;
import com.dordara.topic.TopicStoryList;
import com.dordara.userOperations.LoginChoose;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.view.ChannelViewPager;
import com.dordara.view.CircularImageView;
import com.dordara.view.Themeable;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so a single onClick switch on view id serves the action
 * bar buttons, the five channel chooser cells, and the drawer's header, settings and night-mode
 * controls.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the storage permission prompt raised from the update dialog;
     * onRequestPermissionsResult matches on it to resume the download.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0;

    private static final String LOG_TAG = MainActivity.class.getName();

    /**
     * Channel indices 0 to 4 serve three parallel orders at once: the pager page, the child index
     * in tabRadioGroup clicked by ChannelPageChangeListener, and the chooser cell whose check icon
     * is shown, so reordering channels means changing all three together.
     */
    private static final int TAB_HOME = 0;

    private static final int TAB_TRUTH = 1;

    private static final int TAB_CREATE = 2;

    private static final int TAB_TRAVEL = 3;

    private static final int TAB_SECRET = 4;

    /**
     * Shared image loader singleton; onStop and every page selection in ChannelPageChangeListener
     * clear its memory cache.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Avatar display options that cache the image both on disk and in memory, so the repeated
     * header refreshes in onResume and on RELOAD_ALL can reuse it.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).build();

    private DrawerLayout drawerLayout;

    private NavigationDrawerAdapter drawerAdapter;

    /**
     * Drawer rows in display order; position 1 (message center) and position 2 (collection) are
     * addressed by index when their badges are toggled, so the order is part of the badge logic.
     */
    private List<DrawerItem> drawerItems;

    /**
     * 用户头像(绘制在左侧拉菜单上)
     */
    private CircularImageView headImage;

    /**
     * 用户昵称
     */
    private TextView nicknameText;

    private TextView modeNameText;

    private RelativeLayout menuButton;

    private RelativeLayout channelButton;

    private ImageView channelIcon;

    private ImageView menuIcon;

    private TextView channelNameText;

    private RadioGroup tabRadioGroup;

    private ChannelViewPager channelPager;

    private RelativeLayout channelChooseContainer;

    /**
     * True while the channel chooser overlay is shown; the back key and the menu button close the
     * overlay first while it is set.
     */
    private boolean isChannelListOpen = false;

    private RelativeLayout blurDiscoveryLayout;

    private RelativeLayout blurTruthLayout;

    private RelativeLayout blurCreateLayout;

    private RelativeLayout blurTravelLayout;

    private RelativeLayout blurSecretLayout;

    private ImageView homeCheckIcon;

    private ImageView truthCheckIcon;

    private ImageView createCheckIcon;

    private ImageView travelCheckIcon;

    private ImageView secretCheckIcon;

    /**
     * Time of the last back press that showed the exit prompt; starting at 0 means the first press
     * always prompts, since the current epoch time minus 0 is far above 2000 ms.
     */
    private long lastBackPressTime = 0;

    /**
     * Built once in initViews and reused whenever a guest tries a login-only action; its positive
     * button opens LoginChoose.
     */
    private TwoButtonDialog visitorLoginDialog;

    /**
     * Update dot whose visibility mirrors the stored update flag: the version reply sets it
     * directly, and refreshUpdateIndicator restores it from the flag on every resume.
     */
    private ImageView updateIndicator;

    private AbortableFuture<LoginInfo> loginFuture;

    /**
     * Installed version code as a string, computed when the activity object is constructed; it is
     * sent with the version check and parsed back to an int to compare against the server's
     * vercode.
     */
    String appVersionCode = VersionUtils.getVersionCode(MyApplication.getInstance()) + "";

    TabLayout tabLayout;

    /**
     * Download link from the latest version reply; kept in a field so the download can still start
     * in onRequestPermissionsResult, after the dialog callback that wanted it has returned.
     */
    private String apkUrl;

    /**
     * One handler serves both the network replies of the requests built with it and the
     * postDelayed UI runnables; it holds the activity only through a weak reference.
     */
    private final VersionCheckHandler handler = new VersionCheckHandler(this);

    /** The channel page's list handler, handed over once its first page has loaded. */
    private Handler channelHandler;

    public void setHandler(Handler channelHandler) {
        this.channelHandler = channelHandler;
    }

    /**
     * Order matters here: initDrawer and initViews look up every view that onResume and the click
     * handlers use later, and the version check goes out last, once the update indicator it may
     * reveal exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initDrawer();
        initViews();

        // 开启消息服务
        if (!NoticeService.isServiceRunning(MainActivity.this)) {
            Intent intent = new Intent(this, NoticeService.class);
            startService(intent);
        }

        PushAgent mPushAgent = PushAgent.getInstance(this);

        // With no stored registration id, the agent is enabled with pushRegisterCallback, which
        // saves the new id as the device token and uploads it; once an id exists, enabling alone
        // is enough and no upload happens here.
        if (StringUtils.isEmpty(UmengRegistrar.getRegistrationId(this))) {
            // 注册推送服务
            mPushAgent.enable(pushRegisterCallback);
        } else {
            mPushAgent.enable();
        }
        mPushAgent.onAppStart();
        // Notification taps are routed by the integer msgtype inside a JSON string stored under
        // the extra key extra_message; each case reads its ids from that JSON and opens one screen
        // with them.
        mPushAgent
                .setNotificationClickHandler(new UmengNotificationClickHandler() {
                    // 用户点击通知后
                    @Override
                    public void launchApp(Context context, UMessage msg) {
                        // A missing key or malformed JSON raises JSONException, which is printed
                        // and opens nothing; a msgtype outside 0 to 4 also opens nothing. Example:
                        // {"msgtype":2,"storyid":"88"} starts ReadStoryRecyclerViewStyle with
                        // storyId "88".
                        String message = msg.extra.get("extra_message");
                        try {
                            JSONObject json = new JSONObject(message);
                            int msgType = json.getInt("msgtype");
                            switch (msgType) {
                                case 0: { // 0, 私信
                                    String userId = json.getString("uid");
                                    String nickname = json.getString("nickname");
                                    String headUrl = json.getString("headpicurl");
                                    Intent intent = new Intent(context, PrivateLetter.class);
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("userNickname", nickname);
                                    intent.putExtra("userHeadImgUrl", headUrl);
                                    startActivity(intent);
                                    break;
                                }
                                case 1: { // 1, 用户主页
                                    String userId = json.getString("uid");
                                    Intent intent = new Intent(context, UserInfo.class);
                                    intent.putExtra("requestUserId", userId);
                                    startActivity(intent);
                                    break;
                                }
                                case 2: { // 2, 故事
                                    String storyId = json.getString("storyid");
                                    Intent intent = new Intent(context, ReadStoryRecyclerViewStyle.class);
                                    intent.putExtra("storyId", storyId);
                                    startActivity(intent);
                                    break;
                                }
                                case 3: { // 3, 话题
                                    // The topic id arrives as a string but the target screen gets
                                    // an int extra, so it is parsed here; a non-numeric value
                                    // raises NumberFormatException, which lies outside the
                                    // JSONException catch.
                                    int topicId = Integer.parseInt(json.getString("topicid"));
                                    Intent intent = new Intent(context, TopicStoryList.class);
                                    intent.putExtra("topicId", topicId);
                                    startActivity(intent);
                                    break;
                                }
                                case 4: { // 4, 评论
                                    String storyId = json.getString("storyid");
                                    Intent intent = new Intent(context, CommentStory.class);
                                    intent.putExtra("storyId", storyId);
                                    startActivity(intent);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // 处理自定义消息
                    @Override
                    public void dealWithCustomAction(Context context, UMessage msg) {
                        // The custom payload is toasted, then parsed and logged as JSON; a parse
                        // failure is only printed, and the payload is toasted a second time after
                        // the try in either case.
                        String rawData;
                        try {
                            rawData = msg.custom;
                            Toast.makeText(MainActivity.this, rawData, Toast.LENGTH_SHORT).show();
                            JSONObject json = new JSONObject(rawData);
                            MyApplication.getInstance().logError("message", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(MainActivity.this, msg.custom, Toast.LENGTH_SHORT).show();
                    }
                });

        // The reply lands in VersionCheckHandler under Constants.CHECK_NEW_VERSION, which decides
        // whether to show the update dot and dialog.
        checkAppVersion();
    }

    /**
     * Opens a story or a user from the intent's data URI, whose first path segment is the type and
     * second the id. Example: a path of /1/2045 gives segments ["1", "2045"] and starts UserInfo
     * with requestUserId "2045". No URI does nothing and other types open nothing; fewer than two
     * segments or a non-numeric type throw, as nothing here catches them.
     */
    private void handleDeepLink(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            List<String> params = uri.getPathSegments();
            int type = Integer.parseInt(params.get(0));
            String id = params.get(1);
            switch (type) {
                case 0: { // 打开小说
                    Intent newIntent = new Intent(this, ReadStoryRecyclerViewStyle.class);
                    newIntent.putExtra("storyId", id);
                    startActivity(newIntent);
                    break;
                }
                case 1: { // 打开用户
                    Intent newIntent = new Intent(this, UserInfo.class);
                    newIntent.putExtra("requestUserId", id);
                    startActivity(newIntent);
                    break;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Undoes the recent-contact registration made in onResume, and drops decoded bitmaps from
        // the memory cache while the screen is not visible.
        super.onStop();
        observeRecentContacts(false);
        imageLoader.clearMemoryCache();
    }

    /**
     * Sends the push registration id to the server as a signed request built on the shared
     * handler; that handler's switch acts only on CHECK_NEW_VERSION.
     */
    private void uploadDeviceToken(String deviceToken) {
        ApiRequest request = new ApiRequest(this, handler, Constants.UPDATE_DEVICE_TOKEN, 0);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "updateandroiddevicetoken"));
        params.add(new BasicNameValuePair("devicetoken", deviceToken));
        request.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, request);
    }

    /**
     * Asks the server whether a build newer than appVersionCode exists; VersionCheckHandler
     * compares the returned vercode against it.
     */
    private void checkAppVersion() {
        ApiRequest request = new ApiRequest(this, handler, Constants.CHECK_NEW_VERSION, 0);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "checkandroidversion"));
        params.add(new BasicNameValuePair("appvercode", appVersionCode));
        request.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notice receiver exists only between here and onPause, so unread-count and RELOAD_ALL
        // broadcasts sent while paused are missed; the refresh calls below re-read current state
        // on each resume to make up for that.
        registerNoticeReceiver();

        observeRecentContacts(true);
        refreshUserInfo();
        refreshUpdateIndicator();
        refreshMessageIndicator();
        refreshCollectionBadge();
        showPieStartPrompt();
    }

    /**
     * Offers the second pie round when MyApplication reports it entered (getEnterSecondRound() ==
     * 1) but not yet noticed (getNoticedEnterSecondRound() == 0); the check runs on every resume.
     * The first choice opens PieStoryListViewSecondRound with the stored pie id, and the second
     * does nothing here.
     */
    private void showPieStartPrompt() {
        MyApplication app = MyApplication.getInstance();
        if (app.getEnterSecondRound() == 1 && app.getNoticedEnterSecondRound() == 0) {
            PieRoundDialog dialog = new PieRoundDialog(this, R.style.MyDialogStyle, new ChoiceListener() {
                @Override
                public void onFirstChoice() {
                    Intent intent = new Intent(MainActivity.this, PieStoryListViewSecondRound.class);
                    intent.putExtra("pieId", MyApplication.getInstance().getPieId());
                    startActivity(intent);
                }

                @Override
                public void onSecondChoice() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Redraws the drawer header from values held by MyApplication: the avatar, an identification
     * badge shown only for account type 5 and hidden for every other type, and the nickname.
     */
    private void refreshUserInfo() {
        // 设置头像
        imageLoader.displayImage(MyApplication.getInstance().getHeadImage(),
                headImage, imageOptions);
        // 用户身份的标识
        int accountType = MyApplication.getInstance().getAccountType();
        ImageView identification = (ImageView) findViewById(R.id.currentUserIdentification);
        switch (accountType) {
            case 5:
                identification.setVisibility(View.VISIBLE);
                break;
            default:
                identification.setVisibility(View.GONE);
                break;
        }
        // 设置昵称
        nicknameText.setText(MyApplication.getInstance().getNickname());
        // The nickname set just above is overwritten with the visitor string when getIsGuest()
        // equals "1", so this branch alone decides what a guest sees.
        if (MyApplication.getInstance().getIsGuest().equals("1"))
            nicknameText.setText(getResources().getString(R.string.text_main_drawer_visitor));
        else
            nicknameText.setText(MyApplication.getInstance().getNickname());
    }

    private void refreshUpdateIndicator() {
        // The stored flag is a numeric string: "0" hides the dot and any other number shows it,
        // while a non-numeric value makes Integer.parseInt throw NumberFormatException.
        int needUpdate = Integer.parseInt(MyApplication.getInstance().getUpdateIndicator());
        if (needUpdate == 0)
            updateIndicator.setVisibility(View.GONE);
        else
            updateIndicator.setVisibility(View.VISIBLE);
    }

    private void refreshCollectionBadge() {
        // Only clears the collection badge on row 2; raising it is left to the noticecount
        // broadcast, so a non-zero total leaves the badge as it was. Example: 0 serial plus 0
        // single updates turns the badge off.
        if (AppConstants.UNREAD_SERIAL_UPDATE_COUNT + AppConstants.UNREAD_SINGLE_UPDATE_COUNT == 0) {
            drawerItems.get(2).setIsMessageComing(false);
            drawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 检查是否有未读私信和通知
     *
     * @return true or false
     */
    private boolean hasUnreadMessages() {
        // 检查有无未读的通知
        boolean hasUnreadNotice = ((AppConstants.UNREAD_OFFICIAL_COUNT
                + AppConstants.UNREAD_FOLLOW_COUNT + AppConstants.UNREAD_SUBSCRIPTION_COUNT
                + AppConstants.UNREAD_LIKE_COUNT + AppConstants.UNREAD_NOTICE_COUNT
                + AppConstants.UNREAD_SHARE_COUNT) > 0);
        // 检查有无未读的消息
        boolean hasUnreadChat = NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0 ? true : false;
        // Either source is enough: the six notice counters summed, e.g. 0+0+1+0+0+0 = 1, or a
        // positive total unread count from the chat message service.
        return hasUnreadNotice || hasUnreadChat;
    }

    /**
     * 刷新消息的提示
     */
    public void refreshMessageIndicator() {
        // 检查有无未读的私信和通知
        if (hasUnreadMessages()) {
            // The action-bar dot and the message-center badge on drawer row 1 are set together
            // from the same check, so they cannot disagree after a refresh.
            setMessageIndicatorVisible(true);
            setMessageDrawerBadge(true);
        } else {
            setMessageIndicatorVisible(false);
            setMessageDrawerBadge(false);
        }
    }

    /**
     * 显示或隐藏新消息的标识
     *
     * @param visible
     */
    private void setMessageIndicatorVisible(boolean visible) {
        // Looks the indicator up in the activity layout on each call instead of caching it in a
        // field.
        ImageView msgIndicator = (ImageView) findViewById(R.id.messageComingIndicator);
        if (visible) {
            msgIndicator.setVisibility(View.VISIBLE);
        } else {
            msgIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Row 1 is the message-center item; the adapter is notified on both branches so the list
     * redraws the badge change.
     */
    private void setMessageDrawerBadge(boolean visible) {
        if (visible)
            drawerItems.get(1).setIsMessageComing(true);
        else
            drawerItems.get(1).setIsMessageComing(false);
        drawerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors registerNoticeReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        unregisterNoticeReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink(intent);
        final Intent reloadIntent = new Intent();
        reloadIntent.setAction("RELOAD_ALL");
        Runnable reloadAll = new Runnable() {
            @Override
            public void run() {
                sendBroadcast(reloadIntent);
            }
        };
        // The RELOAD_ALL broadcast is posted 100 ms later on the handler: the notice receiver is
        // registered only in onResume, which runs after onNewIntent when a paused activity is
        // brought back, so an immediate broadcast could find no receiver registered.
        handler.postDelayed(reloadAll, 100);
    }

    /**
     * Looks up the action bar, channel chooser and tab views, makes this activity the click
     * listener for the buttons and the five chooser cells, links the pager with the tab strip, and
     * builds the guest login dialog.
     */
    public void initViews() {
        menuButton = (RelativeLayout) findViewById(R.id.main_action_bar_menu);
        menuButton.setOnClickListener(this);
        channelButton = (RelativeLayout) findViewById(R.id.relative_layout_choose_channel);
        channelButton.setOnClickListener(this);
        channelIcon = (ImageView) findViewById(R.id.main_action_bar_channel_icon);
        channelNameText = (TextView) findViewById(R.id.main_action_bar_channel_name);
        menuIcon = (ImageView) findViewById(R.id.main_action_bar_menu_icon);
        RelativeLayout searchButton = (RelativeLayout) findViewById(R.id.main_action_bar_search_btn);
        searchButton.setOnClickListener(this);
        RelativeLayout createButton = (RelativeLayout) findViewById(R.id.main_action_bar_add_btn);
        createButton.setOnClickListener(this);
        // change tab
        tabRadioGroup = (RadioGroup) findViewById(R.id.main_action_bar_radio_group);
        // channel chooser
        channelChooseContainer = (RelativeLayout) findViewById(R.id.container_for_channel_choose);
        blurDiscoveryLayout = (RelativeLayout) findViewById(R.id.main_layout_blur_discovery);
        blurDiscoveryLayout.setOnClickListener(this);
        blurTruthLayout = (RelativeLayout) findViewById(R.id.main_layout_blur_truth);
        blurTruthLayout.setOnClickListener(this);
        blurCreateLayout = (RelativeLayout) findViewById(R.id.main_layout_blur_create);
        blurCreateLayout.setOnClickListener(this);
        blurTravelLayout = (RelativeLayout) findViewById(R.id.main_layout_blur_travel);
        blurTravelLayout.setOnClickListener(this);
        blurSecretLayout = (RelativeLayout) findViewById(R.id.main_layout_blur_secret);
        blurSecretLayout.setOnClickListener(this);
        homeCheckIcon = (ImageView) findViewById(R.id.checkHome);
        truthCheckIcon = (ImageView) findViewById(R.id.checkTruth);
        createCheckIcon = (ImageView) findViewById(R.id.checkCreate);
        travelCheckIcon = (ImageView) findViewById(R.id.checkTravel);
        secretCheckIcon = (ImageView) findViewById(R.id.checkSecret);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        channelPager = (ChannelViewPager) findViewById(R.id.main_activity_view_pager_for_channels);
        // A limit of 4 keeps up to four pages on each side of the current one, which with channel
        // indices 0 to 4 keeps every channel page alive from any position.
        channelPager.setOffscreenPageLimit(4);

        MainPagerAdapter mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        channelPager.setAdapter(mPagerAdapter);
        // Two-way link: swiping the pager moves the tab indicator through this listener, and
        // selecting a tab moves the pager through the tab listener set just below.
        channelPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabIndex = tab.getPosition();
                channelPager.setCurrentItem(tabIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Created once here and shown by drawer rows 1 and 2 and by the create button whenever the
        // user is a guest.
        visitorLoginDialog = new TwoButtonDialog(this, R.style.MyDialogStyle,
                loginChoiceListener);
        visitorLoginDialog.setTexts(
                getResources().getString(R.string.text_dialog_login_first),
                getResources().getString(R.string.general_you_are_under_visitor),
                getResources().getString(R.string.general_cancel),
                getResources().getString(R.string.general_ok));

        updateIndicator = (ImageView) findViewById(R.id.updateIndicator);

    }

    /**
     * Shows only the home cell's check icon and hides the other four; each of the five highlight
     * methods leaves exactly one check icon visible.
     */
    public void highlightHomeTab() {
        homeCheckIcon.setVisibility(View.VISIBLE);
        truthCheckIcon.setVisibility(View.GONE);
        createCheckIcon.setVisibility(View.GONE);
        travelCheckIcon.setVisibility(View.GONE);
        secretCheckIcon.setVisibility(View.GONE);
    }


    public void highlightTruthTab() {
        homeCheckIcon.setVisibility(View.GONE);
        truthCheckIcon.setVisibility(View.VISIBLE);
        createCheckIcon.setVisibility(View.GONE);
        travelCheckIcon.setVisibility(View.GONE);
        secretCheckIcon.setVisibility(View.GONE);
    }

    public void highlightCreateTab() {
        homeCheckIcon.setVisibility(View.GONE);
        truthCheckIcon.setVisibility(View.GONE);
        createCheckIcon.setVisibility(View.VISIBLE);
        travelCheckIcon.setVisibility(View.GONE);
        secretCheckIcon.setVisibility(View.GONE);
    }

    public void highlightTravelTab() {
        homeCheckIcon.setVisibility(View.GONE);
        truthCheckIcon.setVisibility(View.GONE);
        createCheckIcon.setVisibility(View.GONE);
        travelCheckIcon.setVisibility(View.VISIBLE);
        secretCheckIcon.setVisibility(View.GONE);
    }

    public void highlightSecretTab() {
        homeCheckIcon.setVisibility(View.GONE);
        truthCheckIcon.setVisibility(View.GONE);
        createCheckIcon.setVisibility(View.GONE);
        travelCheckIcon.setVisibility(View.GONE);
        secretCheckIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the navigation drawer: the row click handler, the five rows in their fixed order,
     * the adapter, and the header and footer controls whose clicks go to onClick.
     */
    public void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(Color.parseColor("#23000000"));

        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These positions must stay in step with the order in which drawerItems are added
                // below, since the same list feeds the adapter.
                switch (position) {
                    case 0: { //我的小说
                        // Guests opening their stories go straight to LoginChoose, while rows 1
                        // and 2 show the confirmation dialog first; recent and offline reading
                        // stay open to guests.
                        if (MyApplication.getInstance().getIsGuest().equals("1")) {
                            startActivity(new Intent(MainActivity.this, LoginChoose.class));
                        } else {
                            startActivity(new Intent(MainActivity.this, MyPublishAndDraft.class));
                        }
                        break;
                    }
                    case 1: { //消息
                        MobclickAgent.onEvent(MainActivity.this, "main_side_menu_message");
                        if (MyApplication.getInstance().getIsGuest().equals("1")) {
                            visitorLoginDialog.show();
                        } else {
                            startActivity(new Intent(MainActivity.this, NIMMessageCenter.class));
                        }
                        break;
                    }
                    case 2: { //收藏
                        MobclickAgent.onEvent(MainActivity.this, "main_side_menu_collection");
                        if (MyApplication.getInstance().getIsGuest().equals("1")) {
                            visitorLoginDialog.show();
                        } else {
                            startActivity(new Intent(MainActivity.this, StoryCollection.class));
                        }
                        break;
                    }
                    case 3: { //最近阅读
                        MobclickAgent.onEvent(MainActivity.this, "main_side_menu_recent_reading");
                        startActivity(new Intent(MainActivity.this, RecentReading.class));
                        break;
                    }
                    case 4: { //离线阅读
                        MobclickAgent.onEvent(MainActivity.this, "main_side_menu_offline_reading");
                        startActivity(new Intent(MainActivity.this, OfflineStory.class));
                        break;
                    }
                }
            }
        });

        drawerItems = new ArrayList<DrawerItem>();
        drawerItems.add(new DrawerItem(this.getResources().getString(R.string.text_main_drawer_my_stories), R.drawable.icon_nav_drawer_item_homepage, false, -1));
        drawerItems.add(new DrawerItem(this.getResources().getString(R.string.text_main_drawer_message_center), R.drawable.icon_nav_drawer_item_message_center, false, -1));
        drawerItems.add(new DrawerItem(this.getResources().getString(R.string.text_user_info_my_collection), R.drawable.icon_nav_drawer_item_collection, false, -1));
        drawerItems.add(new DrawerItem(this.getResources().getString(R.string.text_main_drawer_recent_reading), R.drawable.icon_nav_drawer_item_history, false, -1));
        drawerItems.add(new DrawerItem(this.getResources().getString(R.string.text_main_drawer_offline_reading), R.drawable.icon_nav_drawer_item_download, false, 0));

        drawerAdapter = new NavigationDrawerAdapter(this, R.layout.drawer_list_item, drawerItems);
        drawerList.setAdapter(drawerAdapter);

        headImage = (CircularImageView) findViewById(R.id.head_image);
        headImage.setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.userNickname);
        nicknameText.setOnClickListener(this);
        RelativeLayout settings = (RelativeLayout) findViewById(R.id.settings);
        settings.setOnClickListener(this);
        RelativeLayout nightMode = (RelativeLayout) findViewById(R.id.night_mode);
        nightMode.setOnClickListener(this);
        modeNameText = (TextView) findViewById(R.id.modeName);
    }

    /**
     * Walks the view tree depth-first, giving every Themeable view the activity's current theme,
     * which the night-mode click has just switched with setTheme. List and recycler views then
     * have their cached item views cleared, so rows built after the switch are inflated fresh
     * instead of reused from before it.
     */
    protected void applyThemeRecursively(View v) {
        if (v instanceof Themeable) {
            ((Themeable) v).setTheme(getTheme());
        }
        if (v instanceof ViewGroup) {
            int count = ((ViewGroup) v).getChildCount();
            for (int i = 0; i < count; i++) {
                applyThemeRecursively(((ViewGroup) v).getChildAt(i));
            }

            if (v instanceof AbsListView) {
                // 清空列表的回收视图
                try {
                    // Reflection reaches a non-public field and calls clear on the object it
                    // holds; any lookup or invocation failure is only printed, and the children
                    // have already been themed by the loop above, so the walk continues.
                    Field r = AbsListView.class.getDeclaredField("r");
                    r.setAccessible(true);
                    Class cl = Class.forName("android.widget.AbsListView$RecycleBin");
                    Method clear = cl.getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(r.get(v));
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (v instanceof RecyclerView) {
                try {
                    // Clears the RecyclerView's internal Recycler through reflection, then its
                    // public RecycledViewPool, invalidates the view and themes its attached
                    // children again.
                    Field r = RecyclerView.class.getDeclaredField("mRecycler");
                    r.setAccessible(true);
                    Class cl = Class.forName("android.support.v7.widget.RecyclerView$Recycler");
                    Method clear = cl.getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(r.get(v));
                    MyApplication.getInstance().logError("", "### 清空RecyclerView的Recycer ");
                    v.invalidate();//Manual refresh this view
                    RecyclerView recycler = (RecyclerView) v;
                    RecyclerView.RecycledViewPool pool = recycler.getRecycledViewPool();
                    pool.clear();

                    for (int i = 0; i < recycler.getChildCount(); i++) {
                        applyThemeRecursively(recycler.getChildAt(i));
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handled in priority order: an open drawer closes first, then
        // an open channel list, and only then the double-press exit; every other key goes to the
        // superclass.
        boolean isHandled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {// 如果drawer是打开的
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else if (isChannelListOpen) {
                closeChannelList();
            } else {
                long currentTime = System.currentTimeMillis();
                // Two presses within 2000 ms exit. Example: a press at 10000 ms prompts and is
                // recorded; a press at 11500 ms (1500 apart) exits, while one at 12500 ms (2500
                // apart) prompts again and resets the time.
                if (currentTime - lastBackPressTime > 2000) {
                    Toast.makeText(this,
                            getString(R.string.back_confirm),
                            Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentTime;
                } else {
                    // Exit calls LogoutHelper.logout, sends the task to the home screen with an
                    // ACTION_MAIN home intent, calls NoticeService.stopIfNotRunning when the
                    // service is running, and finishes this activity.
                    LogoutHelper.logout();

                    // 后退的温和方式(后台运行)
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                    if (NoticeService.isServiceRunning(MainActivity.this)) {
                        NoticeService.stopIfNotRunning(MainActivity.this);
                    }
                    finish();
                }
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    @Override
    public void onClick(View view) {
        // One switch on view id serves every control registered with this listener in initViews
        // and initDrawer.
        switch (view.getId()) {
            case R.id.main_action_bar_menu: {
                // While the channel list is open the menu button acts as its close button,
                // matching the close icon set in openChannelList.
                if (isChannelListOpen) {
                    closeChannelList();
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            }
            case R.id.relative_layout_choose_channel: {
                MobclickAgent.onEvent(this, "main_channel_list");
                if (isChannelListOpen) {
                    closeChannelList();
                } else {
                    openChannelList();
                }
                break;
            }
            case R.id.main_action_bar_add_btn: {
                MobclickAgent.onEvent(this, "main_write_story");
                // Guests get the login dialog instead of the editor; logged-in users open the
                // preview screen with isFromCreate set to true.
                if (MyApplication.getInstance().getIsGuest().equals("1")) {
                    visitorLoginDialog.show();
                } else {
                    /* 创作故事 */
                    Intent intent = new Intent(MainActivity.this, WriteStoryPreviewRecyclerView.class);
                    intent.putExtra("isFromCreate", true);
                    startActivity(intent);
                }
                break;
            }
            case R.id.main_action_bar_search_btn: {
                /* 发现(搜索) */
                MobclickAgent.onEvent(this, "main_discover");
                Intent startSearchActivity = new Intent(this, SearchActivity.class);
                startActivity(startSearchActivity);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            }
            // Each chooser cell shows its check icon at once, then after 100 ms on the handler
            // closes the list and smooth-scrolls the pager to its channel, which in turn moves the
            // tab indicator.
            case R.id.main_layout_blur_discovery: {
                highlightHomeTab();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        closeChannelList();
                        channelPager.setCurrentItem(TAB_HOME, true);
                    }
                };
                handler.postDelayed(run, 100);
                break;
            }
            case R.id.main_layout_blur_truth: {
                highlightTruthTab();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        closeChannelList();
                        channelPager.setCurrentItem(TAB_TRUTH, true);
                    }
                };
                handler.postDelayed(run, 100);
                break;
            }
            case R.id.main_layout_blur_create: {
                highlightCreateTab();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        closeChannelList();
                        channelPager.setCurrentItem(TAB_CREATE, true);
                    }
                };
                handler.postDelayed(run, 100);
                break;
            }
            case R.id.main_layout_blur_travel: {
                highlightTravelTab();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        closeChannelList();
                        channelPager.setCurrentItem(TAB_TRAVEL, true);
                    }
                };
                handler.postDelayed(run, 100);
                break;
            }
            case R.id.main_layout_blur_secret: {
                highlightSecretTab();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        closeChannelList();
                        channelPager.setCurrentItem(TAB_SECRET, true);
                    }
                };
                handler.postDelayed(run, 100);
                break;
            }
            // Avatar and nickname share one case: guests go to LoginChoose, everyone else to their
            // own UserInfo page using the stored account id.
            case R.id.head_image:
            case R.id.userNickname: {
                if (MyApplication.getInstance().getIsGuest().equals("1"))
                    startActivity(new Intent(MainActivity.this, LoginChoose.class));
                else {
                    Intent userInfoIntent = new Intent(MainActivity.this, UserInfo.class);
                    userInfoIntent.putExtra("requestUserId", MyApplication.getInstance().getAccountId());
                    MobclickAgent.onEvent(this, "main_side_menu_head_image");
                    startActivity(userInfoIntent);
                }
                break;
            }
            case R.id.settings: {
                MobclickAgent.onEvent(this, "main_side_menu_settings");
                startActivity(new Intent(MainActivity.this, Settings.class));
                break;
            }
            case R.id.night_mode: {
                MobclickAgent.onEvent(this, "main_side_menu_night_mode");

                View rootView = getWindow().getDecorView();
                // 广播模式切换
                Intent intent = new Intent();
                intent.setAction("changeMode");
                // sendBroadcast delivers asynchronously, so the changeMode receivers run only
                // after this click handler returns, by which point the flag below has already been
                // flipped.
                sendBroadcast(intent);
                // A stored flag of "1" becomes "0" with the dark style and the switch-to-day
                // label; any other value becomes "1" with the light style and the switch-to-night
                // label. setTheme changes what getTheme returns, and applyThemeRecursively pushes
                // that theme into every Themeable view.
                if (MyApplication.getInstance().getNightMode().equals("1")) {
                    MyApplication.getInstance().setNightMode("0");
                    setTheme(R.style.XN_Theme_AppTheme_Dark);
                    modeNameText.setText(getResources().getString(R.string.switchToDayMode));
                    applyThemeRecursively(rootView);
                } else {
                    MyApplication.getInstance().setNightMode("1");
                    setTheme(R.style.XN_Theme_AppTheme_Light);
                    modeNameText.setText(getResources().getString(R.string.switchToNightMode));
                    applyThemeRecursively(rootView);
                }
                break;
            }
        }
    }

    /**
     * Shared by the guest dialog: the positive button opens LoginChoose, and the negative button
     * does nothing here.
     */
    DialogActionListener loginChoiceListener = new DialogActionListener() {
        @Override
        public void onPositiveClick() {
            Intent intent = new Intent(MainActivity.this, LoginChoose.class);
            startActivity(intent);
        }

        @Override
        public void onNegativeClick() {

        }
    };

    /**
     * When the animation ends, reveals the five chooser cells one after another with the scale
     * animation, posted at 0, 50, 100, 150 and 200 ms in the order home, truth, create, travel,
     * secret.
     */
    Animation.AnimationListener blurAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            Runnable runDiscovery = new Runnable() {
                @Override
                public void run() {
                    blurDiscoveryLayout.setVisibility(View.VISIBLE);
                    Animation scaleAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.scale_animation);
                    blurDiscoveryLayout.setAnimation(scaleAnim);
                    scaleAnim.start();
                }
            };
            handler.postDelayed(runDiscovery, 0);
            Runnable runTruth = new Runnable() {

                @Override
                public void run() {
                    blurTruthLayout.setVisibility(View.VISIBLE);
                    Animation scaleAnim = AnimationUtils.loadAnimation(
                            MainActivity.this, R.anim.scale_animation);
                    blurTruthLayout.setAnimation(scaleAnim);
                    scaleAnim.start();
                }
            };
            handler.postDelayed(runTruth, 50);
            Runnable runCreate = new Runnable() {
                @Override
                public void run() {
                    blurCreateLayout.setVisibility(View.VISIBLE);
                    Animation scaleAnim = AnimationUtils.loadAnimation(
                            MainActivity.this, R.anim.scale_animation);
                    blurCreateLayout.setAnimation(scaleAnim);
                    scaleAnim.start();
                }
            };
            handler.postDelayed(runCreate, 100);
            Runnable runTravel = new Runnable() {
                @Override
                public void run() {
                    blurTravelLayout.setVisibility(View.VISIBLE);
                    Animation scaleAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.scale_animation);
                    blurTravelLayout.setAnimation(scaleAnim);
                    scaleAnim.start();
                }
            };
            handler.postDelayed(runTravel, 150);

            Runnable runSecret = new Runnable() {
                @Override
                public void run() {
                    blurSecretLayout.setVisibility(View.VISIBLE);
                    Animation scaleAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.scale_animation);
                    blurSecretLayout.setAnimation(scaleAnim);
                    scaleAnim.start();
                }
            };
            handler.postDelayed(runSecret, 200);
        }
    };

    private void clearLoginFuture() {
        if (loginFuture != null) {
            loginFuture = null;
        }
    }

    /**
     * Clears the open flag, brings the tab radio group back with a 1000 ms fade-in, restores the
     * menu icon picked by the night-mode flag, sets the click listeners again and hides the
     * chooser container.
     */
    private void closeChannelList() {
        isChannelListOpen = false;
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(false);
        tabRadioGroup.setAnimation(fadeIn);
        tabRadioGroup.setVisibility(View.VISIBLE);
        if (MyApplication.getInstance().getNightMode().equals("1"))
            menuIcon.setBackgroundResource(R.drawable.icon_main_menu);
        else
            menuIcon.setBackgroundResource(R.drawable.icon_main_menu_night);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(false);
        channelChooseContainer.setAnimation(fadeOut);
        fadeIn.start();
        fadeOut.start();
        menuButton.setOnClickListener(this);
        channelButton.setOnClickListener(this);
        channelChooseContainer.setVisibility(View.GONE);
    }

    /**
     * Sets the flag that the back key and menu button consult, swaps the menu icon to its close
     * form, hides the tab radio group behind a 500 ms fade-out, and shows the chooser container
     * with a 200 ms fade-in that keeps its final alpha through setFillAfter(true).
     */
    public void openChannelList() {
        isChannelListOpen = true;
        if (MyApplication.getInstance().getNightMode().equals("1"))
            menuIcon.setBackgroundResource(R.drawable.icon_main_menu_close);
        else
            menuIcon.setBackgroundResource(R.drawable.icon_main_menu_close_night);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(200);
        fadeIn.setFillAfter(true);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(false);
        tabRadioGroup.setAnimation(fadeOut);
        fadeOut.start();
        tabRadioGroup.setVisibility(View.GONE);
        channelChooseContainer.setVisibility(View.VISIBLE);
        channelChooseContainer.startAnimation(fadeIn);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without further action; any other item falls through to
        // the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Listens for unread-count updates and reload requests; passing RECEIVE_MSG as the broadcast
     * permission means only senders holding that permission are delivered to this receiver.
     */
    private void registerNoticeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("noticecount");
        filter.addAction("RELOAD_ALL"); // 用于刷新整个Activity
        registerReceiver(noticeReceiver, filter, Permissions.ReceiveMsg.RECEIVE_MSG, null);
    }

    private void unregisterNoticeReceiver() {
        unregisterReceiver(noticeReceiver);
    }

    // 处理未读通知数和刷新界面的广播接收器
    private BroadcastReceiver noticeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // RELOAD_ALL redraws only the drawer header, avatar and nickname with the same guest
            // rule as refreshUserInfo, and then sends RELOAD_FRAGMENT onward.
            if ("RELOAD_ALL".equals(action)) {
                // 设置头像
                imageLoader.displayImage(MyApplication.getInstance().getHeadImage(),
                        headImage, imageOptions);
                // 设置昵称
                if (MyApplication.getInstance().getIsGuest().equals("1"))
                    nicknameText.setText(getResources().getString(R.string.text_main_drawer_visitor));
                else
                    nicknameText.setText(MyApplication.getInstance().getNickname());
                Intent reloadIntent = new Intent();
                reloadIntent.setAction("RELOAD_FRAGMENT");
                sendBroadcast(reloadIntent);
            }
            // noticecount only raises badges: when the six notice counters sum above 0, e.g. 2
            // likes and 1 follow give 3, it reruns refreshMessageIndicator, and when serial plus
            // single update counts exceed 0 it marks collection row 2. Lowering badges is left to
            // the refresh calls in onResume.
            if ("noticecount".equals(action)) {
                int notice = AppConstants.UNREAD_OFFICIAL_COUNT
                        + AppConstants.UNREAD_FOLLOW_COUNT
                        + AppConstants.UNREAD_SUBSCRIPTION_COUNT
                        + AppConstants.UNREAD_LIKE_COUNT
                        + AppConstants.UNREAD_NOTICE_COUNT
                        + AppConstants.UNREAD_SHARE_COUNT;
                if (notice > 0) {
                    // 检查有无未读的私信和通知
                    refreshMessageIndicator();
                }
                int collectUpvote = AppConstants.UNREAD_SERIAL_UPDATE_COUNT + AppConstants.UNREAD_SINGLE_UPDATE_COUNT;
                if (collectUpvote > 0) {
                    drawerItems.get(2).setIsMessageComing(true);
                }
                drawerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Static and holding the activity through a WeakReference, so the handler itself does not keep
     * a finished activity reachable; once the reference is cleared, incoming messages are dropped.
     */
    private static class VersionCheckHandler extends Handler {

        private final WeakReference<MainActivity> activityRef;

        public VersionCheckHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.CHECK_NEW_VERSION: {
                    // An arg2 of 1 marks a successful reply whose obj is the response JSON string;
                    // EncryptedJsonParser turns it into the object read for vercode, verurl and
                    // vercontent. Any other arg2 toasts the text of obj.
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject response = new JSONObject((String) msg.obj);
                            JSONObject json = EncryptedJsonParser.parseJsonObject(MyApplication.getInstance(), response);
                            // Only a strictly larger server code counts as an update. Example:
                            // vercode 42 against local "41" shows the dot, stores "1", keeps
                            // verurl in apkUrl and opens the dialog; vercode 41 stores "0".
                            if (json.getInt("vercode") > Integer
                                    .parseInt(activity.appVersionCode)) {
                                // new update available
                                activity.updateIndicator
                                        .setVisibility(View.VISIBLE);
                                MyApplication.getInstance().setUpdateIndicator("1");
                                activity.apkUrl = json.getString("verurl");
                                String updateContent = json.getString("vercontent");
                                // dialog mode
                                activity.showUpdateDialog(activity.apkUrl, updateContent);
                            } else {
                                // no new update
                                MyApplication.getInstance().setUpdateIndicator("0");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else { // 失败
                        Toast.makeText(activity,
                                msg.obj.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public IUmengRegisterCallback pushRegisterCallback =
            new IUmengRegisterCallback() {

                @Override
                public void onRegistered(String registrationId) {
                    // An empty registration id is only logged; a non-empty one is saved as the
                    // device token and then uploaded through uploadDeviceToken.
                    if (StringUtils.isEmpty(registrationId)) {
                        logDebug("deviceToken", "空");
                    } else {
                        MyApplication.getInstance().setDeviceToken(registrationId);
                        uploadDeviceToken(registrationId);
                    }
                }
            };

    /**
     * On each page selection it clears the image memory cache, sets the action bar channel icon
     * and name, highlights the matching chooser cell and clicks the radio child at the same index,
     * so the radio group's child order must follow the TAB_ constants. Analytics events are sent
     * for truth, create and secret only.
     */
    public class ChannelPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ImageLoader.getInstance().clearMemoryCache();
            switch (position) {
                case TAB_HOME:
                    channelIcon.setImageResource(R.drawable.icon_main_action_bar_channel_icon_discovery);
                    channelNameText.setText(MainActivity.this.getResources().getString(R.string.homepage_channel));
                    highlightHomeTab();
                    tabRadioGroup.getChildAt(TAB_HOME).performClick();
                    break;
                case TAB_TRUTH:
                    MobclickAgent.onEvent(MainActivity.this, "main_truth_channel");
                    channelIcon.setImageResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                    channelNameText.setText(MainActivity.this.getResources().getString(R.string.truth_channel));
                    highlightTruthTab();
                    tabRadioGroup.getChildAt(TAB_TRUTH).performClick();
                    break;
                case TAB_CREATE:
                    MobclickAgent.onEvent(MainActivity.this, "main_create_channel");
                    channelIcon.setImageResource(R.drawable.icon_main_action_bar_channel_icon_create);
                    channelNameText.setText(MainActivity.this.getResources().getString(R.string.create_channel));
                    highlightCreateTab();
                    tabRadioGroup.getChildAt(TAB_CREATE).performClick();
                    break;
                case TAB_TRAVEL:
                    channelIcon.setImageResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                    channelNameText.setText(MainActivity.this.getResources().getString(R.string.travel_channel));
                    highlightTravelTab();
                    tabRadioGroup.getChildAt(TAB_TRAVEL).performClick();
                    break;
                case TAB_SECRET:
                    MobclickAgent.onEvent(MainActivity.this, "main_secret_channel");
                    channelIcon.setImageResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                    channelNameText.setText(MainActivity.this.getResources().getString(R.string.secret_channel));
                    highlightSecretTab();
                    tabRadioGroup.getChildAt(TAB_SECRET).performClick();
                    break;
            }
        }
    }

    /**
     * Any change to the recent-contact list reruns refreshMessageIndicator, which re-reads the
     * total unread chat count; the list passed in is not inspected.
     */
    Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> contacts) {
            onRecentContactsChanged(contacts);
        }

        public void onRecentContactsChanged(List<RecentContact> recentContacts) {
            refreshMessageIndicator();
        }
    };

    /**
     * Registers or unregisters the same observer instance; onResume passes true and onStop passes
     * false.
     */
    private void observeRecentContacts(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
    }

    /**
     * Confirming downloads at once when READ_EXTERNAL_STORAGE is already granted; otherwise it
     * asks for it, and the download resumes in onRequestPermissionsResult from the apkUrl field,
     * which the handler set to the same value passed here as url.
     */
    private void showUpdateDialog(String url, String updateContent) {
        UpdateDialog dialog_update = new UpdateDialog(this, R.style.MyDialogStyle, new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                if (hasStoragePermission())
                    downloadApk(url);
                else
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog_update.setTexts(getResources().getString(R.string.text_new_version_discovered),
                updateContent,
                getResources().getString(R.string.general_cancel),
                getResources().getString(R.string.general_update));
        dialog_update.show();
    }

    /**
     * Each call builds a new task, since an AsyncTask instance can be executed only once; execute
     * runs the download off the UI thread.
     */
    private void downloadApk(String url) {
        UpdateDownloadTask task = new UpdateDownloadTask();
        task.execute(url);
    }


    /**
     * Downloads the package on a background thread with FileDownloader while a horizontal progress
     * dialog is shown: onPreExecute opens the dialog, downloadFile maps the downloader's boolean
     * to "succeed" or "fail", onProgress moves the bar, and onPostExecute dismisses the dialog and
     * toasts the result.
     */
    public class UpdateDownloadTask extends AsyncTask<String, Integer, String> implements FileDownloader.ProgressListener {

        private ProgressDialog progressDialog;
        String progressText = "";
        String downloadKey = "Riding";

        @Override
        protected String doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            updateProgress(progresses);
        }

        // 在UI线程上显示进度对话框
        @Override
        protected void onPreExecute() {
            // Created on the UI thread before doInBackground starts, so onProgress and
            // onDownloadResult find it already in place.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        // doInBackground完成后在UI线程调用, 参数为"succeed"或"fail"
        @Override
        protected void onPostExecute(String result) {
            onDownloadResult(result);
        }

        @Override
        protected void onCancelled() {
        }

        //用于下载文件的方法
        protected String downloadFile(String... params) {
            // Only the first parameter is read, as the URL; the task passes itself to
            // FileDownloader as the progress listener.
            String url = params[0];
            FileDownloader downloader = new FileDownloader(MainActivity.this, this);
            boolean succeed = downloader.download(url, downloadKey);
            return succeed ? "succeed" : "fail";
        }

        //下载结果的提示
        protected void onDownloadResult(String result) {

            // The dialog is dismissed on either outcome; downloadFile returns one of its two
            // strings, and a null result would only dismiss the dialog without a toast.
            progressDialog.dismiss();
            if (result != null) {
                if (result.equals("succeed")) {
                    Toast.makeText(MainActivity.this, "下载完成",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, "下载失败",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        protected void updateProgress(Integer... progresses) {

        }


        @Override
        public void onProgress(int percent, String info) {
            // Keeps the info text and sets the bar to percent; a progress bar's default maximum is
            // 100, so percent maps straight onto it.
            progressText = info;
            progressDialog.setProgress(percent);
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // An empty grantResults array counts as a denial, as does any first result other
                // than PERMISSION_GRANTED; only the single permission requested in
                // showUpdateDialog is examined.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadApk(apkUrl);
                } else {
                    Toast.makeText(this, "权限不足无法上传图片,请到权限管理中允许读取手机文件", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
