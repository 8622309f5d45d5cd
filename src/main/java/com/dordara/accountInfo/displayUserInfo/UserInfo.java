/*
 * Shows a user's profile page as one list view. The header holds the profile: avatar, cover,
 * nickname, counts and the follow and message buttons. The rows come from one of three lists, the
 * user's stories, collected stories and liked stories, chosen by two mirrored rows of tabs.
 * onCreate reads the target user id, decides whether it is the signed-in account, builds the views
 * and sends the profile request plus the first page of each list. Most responses come back as
 * Messages to UserInfoHandler, which parses the JSON, fills the shared lists and adapters and
 * updates totals and page counters; the profile refresh and story deletion use Volley callbacks
 * instead. Scrolling fades the cover and title bars, and stopping with the footer row in view
 * requests the next page of the current tab.
 */
package com.dordara.accountInfo.displayUserInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.modifyUserInfo.EditUserInfo;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.dialog.ConfirmListener;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.primeEntity.story.StoryDetail;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.tag.UserDetail;
import com.dordara.im.session.SessionHelper;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.RepostListAdapter;
import com.dordara.main.adapter.StoryListAdapter;
import com.dordara.network.ApiRequest;
import com.dordara.network.ApiRequestSender;
import com.dordara.network.RequestExecutor;
import com.dordara.share.ShareHelper;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.read.listener.StoryIndexListener;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;
import com.dordara.userList.UserListToFollowOrNot;
import com.dordara.userOperations.LoginChoose;
import com.dordara.utils.NumUtil;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.util.ResponseParser;
import com.dordara.view.CircularImageView;
import app.util.VersionUtils;
import app.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI callbacks and the static handler share the activity's state. The handler writes the lists,
 * totals, page counters and loading flags through a weak reference, and the scroll, click and
 * dialog callbacks read them. isSelf is fixed in onCreate and decides which request actions,
 * labels and buttons are used everywhere else.
 */
@SuppressLint("HandlerLeak")
public class UserInfo extends BaseActivity implements OnClickListener, OnScrollListener, OnItemClickListener, OnItemLongClickListener
{
	/**
	 * Used as the Volley request tag in fetchUserInfo.
	 */
	private static final String TAG = UserInfo.class.getName();
	
	/**
	 * Each header tab has a twin in the floating group; the tab listeners below keep the two
	 * groups checked in step.
	 */
	private RadioButton					storyTab, collectionTab, recommendTab;
	private RadioButton					floatStoryTab, floatCollectionTab, floatRecommendTab;
	private RadioGroup					profileTabGroup, floatTabGroup;
	LinearLayout                        sinaVerifyZone;
	/**
	 * alphaText and debugText receive raw scroll values written on every onScroll call.
	 */
	private TextView					storyCountText, nicknameText, signatureText, verifyText, followNumText, readerNumText, debugText,alphaText;   // debugText 查看坐标的标识
	private TextView                    editButton, solidEditButton, solidTitleName;
	private ImageView                   coverImage, shareButton, solidShareButton;
	private CircularImageView			headImage;
	private ImageView     				connectAuthorButton, followButton;
	private ImageView                   genderIcon, identifyBadge;
	private View						headerView;                                     // 布局头部和底布
	private View                        footerView;
	private RelativeLayout              footerLoading, writeStoryZone;
	private RelativeLayout              actionBarTitle, actionBarBack;                  // 顶部信息topbarzone
	private RelativeLayout              solidActionBarTitle, solidActionBarBack;        // 隐藏的含标题的topbarzone
    private RelativeLayout              coverZone, floatTabZone;                        // 头部封面和中空的区域
	/**
	 * 0 = published stories, 1 = collected stories, 2 = liked stories. This value picks the
	 * adapter, list, total and load-more request the callbacks use, and lets the tab listeners
	 * skip a tab that is already shown.
	 */
	private int								currentTab		= 0;                        // 当前显示故事的类型
	/**
	 * Each total comes from the "total" field of its list's first-page response; storyTotal is
	 * also decremented after a story is deleted.
	 */
	private int								storyTotal		= 0;                        // 故事总数
	private int 							collectionTotal	= 0;
	private int								recommendTotal	= 0;
	/**
	 * The default is always overwritten in onCreate before any view is built, by comparing
	 * requestUserId with the signed-in account id.
	 */
	private boolean isSelf = true;                                                      // 标记当前用户是否是自己本人
	private ListView					listView;                                       // 显示用户信息的列表
	private StoryListAdapter			storyAdapter;                                   // 发布故事列表的适配器
	private StoryListAdapter			collectionAdapter;
	private RepostListAdapter			recommendAdapter;
	private List<StoryEntity>			storyList, collectionList;                      // 故事list、故事集list
	private List<StoryDetail>			recommendList;
	private ChoiceDialog storyOptionsDialog;
	private ChoiceDialog recommendOptionsDialog;
	/**
	 * Index into the current tab's list, equal to the list position minus the header row. It is
	 * set on long-press and read by the dialog listeners, and read again by deleteStory when its
	 * response arrives.
	 */
	private int							selectedIndex		= 0;
	/**
	 * Adapter position of the last visible row, counting the header at 0 and the footer after the
	 * items; updated on every scroll.
	 */
	private int 						lastVisibleIndex	= 0;
	/**
	 * True while a load-more request is in flight. It is also left true once a page shorter than
	 * 20 items, or an empty data field, shows the list is exhausted, so no further page is
	 * requested for that tab.
	 */
	private boolean 					storyLoadingMore = false, collectionLoadingMore = false, recommendLoadingMore = false;
	/**
	 * Null until a profile response has been parsed. Sharing, starting a chat and the
	 * follow-result handling all read it.
	 */
	private UserDetail 					userInfo;
	private Animation 					alphaAnimation, fadeOutAnimation;
	private ImageLoader 						imageLoader = ImageLoader.getInstance();
	/**
	 * Cover images are cached on disk only, not in memory; this page also clears the memory cache
	 * on tab switches, on resume and when memory runs low.
	 */
	private DisplayImageOptions 						coverOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build(); // 封面
	/**
	 * Avatars fall back to the default head image when loading fails.
	 */
	private DisplayImageOptions 						defaultHeadOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_default_head_img).cacheOnDisk(true).cacheInMemory(false).build();
	private MyApplication				app				= MyApplication.getInstance();
	private String 						requestUserId;
	/**
	 * Page counters hold the number of pages already received, and a load-more request asks for
	 * offset page*20. Example: after the first story page, storyPage is 1, so the next request
	 * sends start=20; on success storyPage becomes 2.
	 */
	private int							storyPage		= 0;
	private int							collectionPage  = 0;
	private int							repostPage      = 0;
	/**
	 * Read from the cover zone each time a list response arrives, just before the scroll listener
	 * is attached, so onScroll never runs with the initial 0.
	 */
	private int                         headerHeight    = 0;                            // 头部封面的高度
	private boolean floatTabsShown      = false;
	private float scrollOffset = 0;
	
	// 点击tab事件，切换上边的tab按钮与下面中空的tab按钮的状态
	OnCheckedChangeListener	headerTabListener	= new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switches only when the checked tab differs from currentTab. Each show method sets
			// currentTab before posting the delayed check of its floating twin, so when that twin
			// fires floatTabListener the comparison fails and the switch does not bounce back.
			switch(checkedId)
			{
				case R.id.radioButtonStoryList:   // 显示发布的故事列表
					if(currentTab != 0)
						UserInfo.this.showStoryTab();
					break;
				case R.id.radioButtonStoryCollection:  // 显示收藏的故事列表
					if(currentTab != 1)
						UserInfo.this.showCollectionTab();
					break;
				case R.id.radioButtonStoryRepost://"推荐"  // 显示推荐
					if(currentTab != 2)
						UserInfo.this.showRecommendTab();
					break;
			}
		}
	};
	
	
	// 点击tab事件，切换上边的tab按钮与下边文字的状态
	OnCheckedChangeListener floatTabListener = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Mirror of the header listener. The float show methods later check the header twin,
			// whose listener then finds currentTab already updated and does nothing.
			switch(checkedId)
			{
				case R.id.radioButtonStoryListFloat:   // 显示发布的故事列表
					if(currentTab != 0)
						UserInfo.this.showStoryTabFloat();
					break;
				case R.id.radioButtonStoryCollectionFloat:  // 显示收藏的故事列表
					if(currentTab != 1)
						UserInfo.this.showCollectionTabFloat();
					break;
				case R.id.radioButtonStoryRepostFloat:
					if(currentTab != 2)
						UserInfo.this.showRecommendTabFloat();
					break;
			}
		}
	};
	
	// 阅读用事件接口
	StoryIndexListener readCallback = new StoryIndexListener()
	{
		@Override
		public void onIndexSelected(int index) {
			// Handed to ShareHelper by shareUserPage. Every index falls to the default branch, so
			// a selection causes no action on this page.
			switch(index)
			{
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// The order matters. The user id must be read before checkIsSelf compares it, and isSelf
		// must be known before the views choose labels and buttons. initHeaderViews must also
		// build headerView before initListViews adds it as the list header.
		readRequestUserId();
		checkIsSelf();
		initHeaderViews();
		initListViews();
		initAnimations();
		initStoryDialogs();
		initRecommendDialog();
		// The profile request and the three list requests are sent at once. Whichever successful
		// list response arrives first sets headerHeight and attaches the scroll listener.
		initUserInfo();
		requestStoryList();       // 获取用户的“发布”列表
		requestCollections();     // 获取用户的“收藏”列表
		requestLikes();           // 获取用户的“推荐”列表
	}
	
	// 检查是否是查看自己的资料，而不是别人的的资料
	private void checkIsSelf()
	{
		// requestUserId must be non-null here, since equals is called on it. It comes from the
		// link path or from the requestUserId extra.
		if(requestUserId.equals(app.getAccountId()))
			isSelf = true;
		else
			isSelf = false;
	}
	
	// 从其他页面传来的intent数据获取起到用户资料信息的userId
	private void readRequestUserId()
	{
		// 两种跳转到这个页面的情况：
		// ①通过链接跳转过来的（uri或deeplink）
		// ②直接通过intent的extra传过来的
		
		// 首先读取deeplink或uri
		Uri uri = this.getIntent().getData();
		// For a link, the second path segment is taken as the user id; for example, a path /x/123
		// gives "123". A path with fewer than two segments makes get(1) throw.
		if(uri != null)  // 说明是通过链接跳转过来的（deeplink）
		{
			List<String> pathSegs = uri.getPathSegments();  // 解析链接路径后分段
			String controller = pathSegs.get(0);     // 第一段：控制器的名字
			requestUserId = pathSegs.get(1);         // 第二段：用户的uid
		}
		else
			requestUserId = this.getIntent().getStringExtra("requestUserId");
	}
	
	// 初始化动画
	private void initAnimations() {
		// The fade-in is used when the guide image appears, and the fade-out when it is tapped
		// away. Neither keeps its end state after finishing, so the handler sets the view's
		// visibility separately.
		alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(false);
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(300);
		fadeOutAnimation.setFillAfter(false);
		fadeOutAnimation.setFillAfter(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The memory cache is cleared on every resume, so only disk-cached images remain. On one's
		// own page the profile and the story list are fetched again, so changes made on other
		// screens show when returning. On first start this repeats the requests onCreate has just
		// sent.
		imageLoader.clearMemoryCache();
		if(isSelf)
		{
			fetchUserInfo();
			if(currentTab == 0)
				requestStoryList();
		}
	}
	
	// 获取用户信息
	private void fetchUserInfo()
	{
		// Sends the same getaccount action as requestAccountInfo, but through ApiRequestSender
		// with Volley callbacks instead of the handler. A parsed type of 1 carries the account
		// JSON in its value; any other type carries a message in its label, which is shown as a
		// toast.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getaccount");
		params.put("uid", requestUserId);  // 获取所查用户的用户信息
		ApiRequestSender sender = new ApiRequestSender(
			params, 0, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// 先将json解析为java对象
					SelectableItem parsedResponse = ResponseParser.parse(response);
					// On success userInfo is replaced and the header rebound. Unlike the handler
					// path, the tab selection is not reset here.
					if(1 == parsedResponse.getType())
					{
						JSONObject object = new JSONObject(parsedResponse.getValue());
						GsonBuilder builder = new GsonBuilder();
						Gson jMapper = builder.serializeNulls().create();
						userInfo = jMapper.fromJson(object.toString(), UserDetail.class);
						UserInfo.this.bindUserInfo(userInfo);
					}
					else
					{
						String message = parsedResponse.getLabel();
						Toast.makeText(UserInfo.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only an error of exactly class TimeoutError, not a subclass, sends the same request again.
				// Any other error is shown as a toast.
				if(error.getClass().equals(TimeoutError.class))
				{
					fetchUserInfo();
				}
				else			
					Toast.makeText(UserInfo.this, error.toString(), Toast.LENGTH_SHORT).show();
			}
		}
		);
		sender.send(TAG);
	}

	
	// 初始化对话框
	private void initStoryDialogs()
	{
		// Item one opens the story editor and item two asks to confirm deletion; both act on
		// storyList at selectedIndex.
		storyOptionsDialog = new ChoiceDialog(this, R.style.MyDialogStyleNoMargin, storyOptionsListener);
		storyOptionsDialog.setFirstItemName(getResources().getString(R.string.text_user_info_edit_story));    // 编辑故事
		storyOptionsDialog.setSecondItemName(getResources().getString(R.string.text_user_info_delete_story));  // 删除故事
	}

	
	// 初始化对话框
	private void initRecommendDialog()
	{
		// Its first item label and second item setting are applied at each long-press, not here.
		recommendOptionsDialog = new ChoiceDialog(this, R.style.MyDialogStyleNoMargin, recommendOptionsListener);
	}
	
	// 初始化用户资料信息
	private void initUserInfo()
	{
		// The initial profile load goes through the handler (GET_USER_INFO), which also checks the
		// first tabs once the header is bound.
		requestAccountInfo();
	}
	
	// 绑定用户的资料信息，包括背景、用户名、推荐语、微博认证信息等等
	@SuppressLint({ "NewApi" })
	private void bindUserInfo(UserDetail currentInfo) {		
		// 设置头像
		if(!StringUtils.isEmpty(currentInfo.getHeadPicUrl())) //如果有用户头像则显示头像
			imageLoader.displayImage(currentInfo.getHeadPicUrl(), headImage, defaultHeadOptions); // 加载用户头像
		else// 如果没有用户头像则显示默认图片
			imageLoader.displayImage("drawable://" + R.drawable.default_avatar, headImage, defaultHeadOptions);

		// 点击用户的头像即进入到头像的资料页面
		headImage.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The listener is replaced on every bind. On one's own page both branches pass
					// the same id, since isSelf means requestUserId equals the account id.
					final Intent intent = new Intent(UserInfo.this, UserInfoDetails.class);
					if(isSelf)  // 如果是自己本人
						intent.putExtra("requestUserId", app.getAccountId()) ; // 进入资料页面
					else
						intent.putExtra("requestUserId", requestUserId) ;
					startActivity(intent);   // 去向资料页面
				}
			
			});
		// Only an isGov value of 5 shows the identity badge; any other value hides it.
		switch(currentInfo.getIsGov())
		{
		case 5:
			identifyBadge.setVisibility(View.VISIBLE);
			break;
		default:
			identifyBadge.setVisibility(View.GONE);
			break;
		}
		// 昵称
		nicknameText.setText(currentInfo.getNickname());
		// A positive weibo uid replaces the signature line with the verification title, and
		// tapping the zone opens that account in the client app. Otherwise the signature is shown
		// and the verify zone hidden.
		if( currentInfo.getWeiboUid() > 0 ){ // 如果有新浪微博认证
			sinaVerifyZone.setVisibility(View.VISIBLE);
			signatureText.setVisibility(View.GONE);
			verifyText.setText(currentInfo.getWeiboTitle());
			final String weiboUid = String.valueOf(currentInfo.getWeiboUid());
			sinaVerifyZone.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					openSinaWeibo(weiboUid);
				}
			});
		}
		// 如果没有新浪微博认证信息就显示自己的个人介绍
		else{
			sinaVerifyZone.setVisibility(View.GONE);
			signatureText.setVisibility(View.VISIBLE);
			signatureText.setText(currentInfo.getSignature());
		}
		//修改关注信息
		switch(currentInfo.getFollowed())
		{
			// Follow states 0 and 2 show the not-followed icon, 1 shows the followed icon and 3
			// shows the mutual icon. Any other value leaves the current background unchanged.
			case 0:
				followButton.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
				break;
			case 1:
				followButton.setBackgroundResource(R.drawable.icon_follow_status_followed);
				break;
			case 2:
				followButton.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
				break;
			case 3:
				followButton.setBackgroundResource(R.drawable.icon_follow_status_mutual_followed);
			default:
				break;
		}
		// Gender 2 shows the female icon; 1, 3 and any other value show the male icon.
		switch(currentInfo.getGender())// 设置性别
		{
			case 1:
				genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
				break;
			case 2:
				genderIcon.setBackgroundResource(R.drawable.icon_gender_female);
				break;
			case 3:
				genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
				break;
			default:
				genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
				break;
		}
		
		// Rebinding wires the follow button to onClick again, including after a follow response
		// has rebound the header.
		followButton.setOnClickListener(this);   // 设置当前页面的关注按钮的事件监听
		// The count is formatted by NumUtil and appended to the localized label.
		followNumText.setText(getResources().getString(R.string.text_user_info_follow_with_blank)+NumUtil.parseAndFormat(currentInfo.getFollowCount()));   // "关注："+数量
		
		// 点击关注的人数事件
		followNumText.setOnClickListener( new OnClickListener (){
			@Override
			public void onClick(View v) {
				com.umeng.analytics.MobclickAgent.onEvent(UserInfo.this, "profile_follower");    
				//跳转到UserListActivity
				Intent userListIntent = new Intent(UserInfo.this, UserListToFollowOrNot.class);
				// The user list receives a different type code for one's own follow list than for
				// another user's. UserId always carries requestUserId.
				if(isSelf)// 获取自己的关注列表
					userListIntent.putExtra("UserListType", 26);
				else// 获取别人的关注列表
					userListIntent.putExtra("UserListType", 28);
				userListIntent.putExtra("UserId", requestUserId);  // 指定了用户ID
				startActivity(userListIntent); // 访问关注列表
			}
			
		});

		readerNumText.setText(getResources().getString(R.string.text_user_info_reader_with_blank)+NumUtil.parseAndFormat(currentInfo.getReaderCount()));     // "读者："+数量
		
		// 点击读者的人数事件
		readerNumText.setOnClickListener( new OnClickListener (){
			@Override
			public void onClick(View v) {
				com.umeng.analytics.MobclickAgent.onEvent(UserInfo.this, "profile_reader");
				//跳转到UserListActivity
				Intent userListIntent = new Intent(UserInfo.this, UserListToFollowOrNot.class);
				// Same scheme as the follow list, with its own pair of type codes for readers.
				if(isSelf)
				    userListIntent.putExtra("UserListType", 27);
				else// 点击别人的读者
				    userListIntent.putExtra("UserListType", 29);
				userListIntent.putExtra("UserId", requestUserId);  // 读者的用户ID
				startActivity(userListIntent); // 访问读者列表
			}
			
		});
		// The solid title bar, which appears as the header scrolls up, reuses the nickname.
		solidTitleName.setText(currentInfo.getNickname());
		imageLoader.displayImage(currentInfo.getDesktopUrl(), coverImage, coverOptions);  // 加载背景图片
	}
	
	// 打开微博客户端
	private void openSinaWeibo(String uid)
	{
		Activity context = this;
		// Opening the profile needs an installed app with package com.sina.weibo; the uid is
		// appended to a fixed viewing URI and sent as a VIEW intent. Without that app only a toast
		// is shown, using the application context.
		if(VersionUtils.isAppInstalled(context, "com.sina.weibo"))
		{
		    String url ="sinaweibo://userinfo?luicode=10000360&lfid=OP_YOUR_APP_KEY&uid="+uid;
		    Intent intent = new Intent("android.intent.action.VIEW");
		    Uri content_url = Uri.parse(url);
		    intent.setData(content_url);
		    startActivity(intent);
		}
		else
		{
			Toast.makeText(app, "设备未安装微博客户端", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	// 初始化每个tab按钮状态和下面故事列表是否选中的状态（不执行切换动画）
	private void initRadioSelection()
	{
		// Checks the story tab in both groups. When currentTab is already 0 the listeners skip
		// their switch; if another tab was chosen before the profile arrived, this moves the page
		// back to the story tab.
		storyTab.setChecked(true);
		floatStoryTab.setChecked(true);
	}
	
	// 发起关注请求
	private void followUser(int uid)
	{
		// Shows the loading dialog, which the SEND_TO_FOLLOW_OR_UNFOLLOW handler case closes on
		// success. The same followaccount action is sent for following and unfollowing, and the
		// followed state in the result tells which happened.
		showLoading();
		ApiRequest req = new ApiRequest( this, handler, Constants.SEND_TO_FOLLOW_OR_UNFOLLOW, 0);  // 关注
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "followaccount"));
		params.add(new BasicNameValuePair("uid", "" + uid));
		req.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, req);
	}
	
	// 初始化显示用户资料的列表组件
	private void initListViews() {
		listView = (ListView) findViewById(R.id.listViewOfUserInfo);
		listView.setOnItemClickListener(this);
		// Long-press editing is offered only on one's own page; for other users no long-click
		// listener is attached.
		if(isSelf) // 只有自己的页面才能长按操作
			listView.setOnItemLongClickListener(this);
		// The footer sits after the last item, so its adapter position is the item count + 1;
		// reaching it triggers load-more in onScrollStateChanged. Its loading indicator starts
		// hidden.
		footerView = getLayoutInflater().inflate(R.layout.item_load_more_footer, null);  // footer的布局
		footerView.setOnClickListener(null);
		footerLoading = (RelativeLayout)footerView.findViewById(R.id.relativeLayout);
		footerLoading.setVisibility(View.INVISIBLE);
		listView.addFooterView(footerView);
		
		// These two views show raw scroll values that onScroll writes.
		debugText = (TextView)findViewById(R.id.testText);
		alphaText = (TextView)findViewById(R.id.alpha);
		
		actionBarTitle = (RelativeLayout) findViewById(R.id.user_profile_action_bar_title);//获取到alpha发生变化的Relativelayout
		actionBarBack = (RelativeLayout) findViewById(R.id.user_profile_action_bar_back);// 获取到左上角返回图片的RelativeLayout
		actionBarBack.setOnClickListener(this);   // 点击返回按钮事件
		shareButton = (ImageView) findViewById(R.id.shareThisUserPage);// 获取右上角分享的图片
		shareButton.setOnClickListener(this);  // 分享当前用户的页面
		editButton = (TextView) findViewById(R.id.tvUserProfileEdit);
		editButton.setOnClickListener(this);  // 编辑用户的信息
		solidActionBarTitle = (RelativeLayout) findViewById(R.id.user_profile_solid_action_bar_title);
		solidTitleName = (TextView) findViewById(R.id.tvSolidTitleBarUserName);
		solidActionBarBack  = (RelativeLayout) findViewById(R.id.user_profile_solid_action_bar_back);
		solidActionBarBack.setOnClickListener(this);
		solidShareButton = (ImageView) findViewById(R.id.shareThisUserPageSolid);
		solidShareButton.setOnClickListener(this);
		solidEditButton = (TextView) findViewById(R.id.tvUserProfileEditSolid);
		solidEditButton.setOnClickListener(this);

		floatTabZone = (RelativeLayout)findViewById(R.id.radioGroupFloatZoneProfile);//悬浮标签页的layout
		floatTabGroup = (RadioGroup)findViewById(R.id.radioGroupProfileFloat); // RadioGroup布局
		floatTabGroup.setOnCheckedChangeListener(floatTabListener);
		floatStoryTab = (RadioButton)findViewById(R.id.radioButtonStoryListFloat);  // 获取故事单选按钮
		floatCollectionTab = (RadioButton)findViewById(R.id.radioButtonStoryCollectionFloat);
		floatRecommendTab = (RadioButton)findViewById(R.id.radioButtonStoryRepostFloat);
		// Other users get the "TA" tab labels and no edit buttons; one's own page hides the share
		// buttons instead.
		if(!isSelf)//如果不是自己
		{
			floatStoryTab.setText(getResources().getString(R.string.text_user_info_TA_story));//"TA的故事"
			floatCollectionTab.setText(getResources().getString(R.string.text_user_info_TA_collect));//"TA的故事集"
			floatRecommendTab.setText(getResources().getString(R.string.text_user_info_TA_recommend));//"他推荐的故事"
			solidEditButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
		}
		else// 如果是自己
		{
			shareButton.setVisibility(View.GONE);
			solidShareButton.setVisibility(View.GONE);
		}
		storyAdapter = new StoryListAdapter(this, StoryListAdapter.StoryListSource.USER_INFO_STORY);//初始化故事列表适配器
		// Only the own-story adapter shows read counts.
		if(isSelf)
			storyAdapter.setShowReadCount(true);
		collectionAdapter = new StoryListAdapter(this, StoryListAdapter.StoryListSource.USER_INFO_COLLECTION);//初始化故事集列表适配器
		recommendAdapter = new RepostListAdapter(this);//初始化推荐列表适配器
		// The header is added before setAdapter, so position 0 is always the header and the click
		// handlers use position - 1 as the list index.
		listView.addHeaderView(headerView);   // 用户资料信息在Header布局里
		// 初始化数据集合
		storyList = new ArrayList<StoryEntity>();//初始化故事列表
		collectionList = new ArrayList<StoryEntity>();//初始化故事集列表
		recommendList = new ArrayList<StoryDetail>();//初始化推荐列表
		storyAdapter.setStories(storyList); // 设置故事列表的数据集合
		collectionAdapter.setStories(collectionList);// 故事集
		recommendAdapter.setItems(recommendList);// 推荐集
		listView.setAdapter(storyAdapter);// 切换到指定的listview适配器
	}
	
	// 初始化用户头像，背景，还有一排按钮栏的位置
	private void initHeaderViews() {
		
		headerView = getLayoutInflater().inflate(R.layout.header_user_info, null);  // Header布局
		coverZone = (RelativeLayout)headerView.findViewById(R.id.coverZoneProfile); // 头部封面的布局
		genderIcon = (ImageView)headerView.findViewById(R.id.userGenderUserInfo);
		nicknameText = (TextView) headerView.findViewById(R.id.tvUserNickname);
		signatureText = (TextView) headerView.findViewById(R.id.tvSelfSignature);
		verifyText = (TextView)headerView.findViewById(R.id.tvSinaVerifyTitle);
		sinaVerifyZone = (LinearLayout) headerView.findViewById(R.id.sinaVerifyZone);
		followNumText=(TextView) headerView.findViewById(R.id.tvFollowNum);
		readerNumText=(TextView) headerView.findViewById(R.id.tvReaderNum);
		coverImage = (ImageView) headerView.findViewById(R.id.coverProfile);
		headImage = (CircularImageView) headerView.findViewById(R.id.civUserHeadImg);
		connectAuthorButton = (ImageView) headerView.findViewById(R.id.ivConnectAuthorBtn);
		connectAuthorButton.setOnClickListener(this);
		followButton = (ImageView) headerView.findViewById(R.id.ivFollowThisUser);   // 关注用户
		followButton.setOnClickListener(this);
		
		storyCountText = (TextView) headerView.findViewById(R.id.tvStoryCountProfile);
		profileTabGroup = (RadioGroup)headerView.findViewById(R.id.radioGroupProfile);
		profileTabGroup.setOnCheckedChangeListener(headerTabListener);

		storyTab = (RadioButton)headerView.findViewById(R.id.radioButtonStoryList);  // 获取故事单选按钮
		collectionTab = (RadioButton)headerView.findViewById(R.id.radioButtonStoryCollection);
		recommendTab = (RadioButton)headerView.findViewById(R.id.radioButtonStoryRepost);

		// For other users the header tabs get the "TA" labels. On one's own page the message and
		// follow buttons are made invisible and lose their listeners.
		if (!isSelf) {// 别人的故事
			storyTab.setText(getResources().getString(R.string.text_user_info_TA_story));//"他的故事"
			collectionTab.setText(getResources().getString(R.string.text_user_info_TA_collect));//"他的收藏集"
			recommendTab.setText(getResources().getString(R.string.text_user_info_TA_recommend));//"他推荐的故事"
		}
		else
		{
			connectAuthorButton.setVisibility(View.INVISIBLE);
			connectAuthorButton.setOnClickListener(null);
			followButton.setVisibility(View.INVISIBLE);
			followButton.setOnClickListener(null);
		}
		
		writeStoryZone = (RelativeLayout)headerView.findViewById(R.id.writeStoryZoneProfile);
		writeStoryZone.setOnClickListener(this);
		// The write-story zone is shown only on one's own page; it is hidden again whenever the
		// collection or like tab is shown.
		if(isSelf)
		{
			writeStoryZone.setVisibility(View.VISIBLE);
		}
		else
		{
			writeStoryZone.setVisibility(View.GONE);
		}
		identifyBadge = (ImageView)headerView.findViewById(R.id.userIdentifySignUserInfo);
	}
	
	// 请求用户信息
	private void requestAccountInfo() {
		// The result comes back to the handler as GET_USER_INFO.
		ApiRequest req = new ApiRequest(this, handler, Constants.GET_USER_INFO, 0);
		// 设置请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getaccount"));   //  获取用户资料信息
		params.add(new BasicNameValuePair("uid", requestUserId));  // 请求的资料是指定（requestUserId）用户的信息
		
		req.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, req); //  执行请求
	}
	
	
	// 请求指定用户（requestUserId）发布的故事列表
	private void requestStoryList()
	{
		// Starts again from the first page: start is 0 and the response replaces storyList. One's
		// own list needs no uid; other users' lists add uid=requestUserId.
		showLoading();
		storyPage = 0;// 每次进入这个函数，都要从第一页开始重新请求
		ApiRequest req = new ApiRequest(this, handler, Constants.GET_STORY_LIST, 1);// 获取故事列表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if(isSelf)  
			params.add(new BasicNameValuePair("action", "mystorylist"));   //  “我”的故事列表
		else
		{
			params.add(new BasicNameValuePair("action", "userstorylist"));
			params.add(new BasicNameValuePair("uid", requestUserId));   //  用户（requestUserId）的故事列表
		}

		params.add(new BasicNameValuePair("start", "" + storyPage));   // 第start页
		params.add(new BasicNameValuePair("limit", "20"));   // 每页20条记录
		req.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, req); //  请求故事列表
	}

	
	// 分页加载用户的故事列表
	private void loadMoreStories()
	{
		ApiRequest req = new ApiRequest(this, handler, Constants.GET_MORE_STORY_LIST, 1);
		// Marks a request in flight, so further idle scrolls to the footer send no duplicate until
		// the GET_MORE_STORY_LIST response clears the flag or keeps it set.
		storyLoadingMore = true;   // 正在加载更多故事
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(isSelf)
			params.add(new BasicNameValuePair("action", "mystorylist"));
		else
		{
			params.add(new BasicNameValuePair("action", "userstorylist"));
			params.add(new BasicNameValuePair("uid", requestUserId));
		}
		logDebugMessage("autoLoadMore", ""+storyPage);
		// The offset is pages received times 20.
		params.add(new BasicNameValuePair("start", "" + storyPage*20));
		params.add(new BasicNameValuePair("limit", "20"));
		req.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, req); //  请求故事列表
	}
	
	
	// 获取用户收藏的故事列表
	private void requestCollections() {
		// Always uses the subscriptionstorylist action, adding uid only for other users. The
		// response appends to collectionList without clearing it first.
		ApiRequest req = new ApiRequest(this, handler, Constants.GET_COLLECTION_STORY_LIST, 1);   // POST 请求
		collectionPage = 0;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "subscriptionstorylist"));
		if(!isSelf)
			params.add(new BasicNameValuePair("uid", requestUserId));   // 查看用户（requestUserId）收藏的故事集
		params.add(new BasicNameValuePair("start", "" + collectionPage));
		params.add(new BasicNameValuePair("limit", "20"));
		req.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, req); //  执行指定请求
	}
	
	// 加载更多的收藏故事
	private void loadMoreCollections()
	{
		ApiRequest req = new ApiRequest(this, handler, Constants.GET_MORE_COLLECTION_LIST, 1);   // POST 请求
		collectionLoadingMore = true;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "subscriptionstorylist"));
		if(!isSelf)
			params.add(new BasicNameValuePair("uid", requestUserId));    // 指定用户id（requestUserId）
		params.add(new BasicNameValuePair("start", "" + collectionPage*20));
		params.add(new BasicNameValuePair("limit", "20"));
		req.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, req); //  执行指定请求
	}
	
	// 请求喜欢的列表
	private void requestLikes() {
		// Also called after a like is removed. Its response clears recommendList, refills it from
		// offset 0 and increments repostPage, so after a reload the next load-more asks for
		// start=20.
		ApiRequest req = new ApiRequest(this, handler, Constants.GET_REPOST_STORY_LIST, 1);  // POST 请求
		repostPage = 0;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(isSelf)
		    params.add(new BasicNameValuePair("action", "mylikelist"));
		else
		{
			params.add(new BasicNameValuePair("action", "userlikelist"));  // 不是自己的喜欢列表
			params.add(new BasicNameValuePair("uid", requestUserId));   // 用户ID：requestUserId
		}
		params.add(new BasicNameValuePair("start", "" + repostPage));   // 从第一页开始
		params.add(new BasicNameValuePair("limit", "20"));
		req.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, req);  // 执行指定请求
	}
	
	// 加载更多喜欢的故事
	private void loadMoreLikes()
	{
		ApiRequest req = new ApiRequest(this, handler, Constants.GET_MORE_RECOMMEND_STORY_LIST, 1);  // POST 请求
		recommendLoadingMore = true; 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(isSelf)
		    params.add(new BasicNameValuePair("action", "mylikelist"));
		else
		{
			params.add(new BasicNameValuePair("action", "userlikelist"));
			params.add(new BasicNameValuePair("uid", requestUserId));   // 用户ID
		}
		params.add(new BasicNameValuePair("start", "" + repostPage*20));
		params.add(new BasicNameValuePair("limit", "20"));
		req.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, req);  // 执行指定请求
	}

	
	// 显示故事列表
	private void showStoryTab() {
		// Swapping the adapter re-renders the list for this tab. The count line shows the total,
		// or an empty message when it is 0. For example, storyTotal 12 gives the wrote label, then
		// 12, then the stories label.
		listView.setAdapter(storyAdapter);  // 切换到指定的listview适配器
		storyAdapter.notifyDataSetChanged();
		imageLoader.clearMemoryCache();
		if(isSelf)
		    writeStoryZone.setVisibility(View.VISIBLE);  // 显示撰写故事
		currentTab = 0;   // 标识为“显示发布的故事”
		Runnable check = new Runnable() {
			@Override
			public void run() {
				floatStoryTab.setChecked(true);   // 设置选中了故事单选按钮		
			}
		};
		// The delayed check runs through the same handler, so onBackPressed's
		// removeCallbacksAndMessages also cancels it if it is still pending.
		handler.postDelayed(check, 50);  // 延迟50ms后执行
		if(storyTotal > 0)
			storyCountText.setText(getResources().getString(R.string.text_user_info_total_wrote)+storyTotal+getResources().getString(R.string.general_stories));   // "个人发布："+"故事数量"+"个故事
		else
			storyCountText.setText(getResources().getString(R.string.text_user_info_no_story_yet));  // "ta还未有发布的故事"
	}

	
	// 显示顶部区域的故事列表
	private void showStoryTabFloat() {
		// Floating counterpart: performs the same switch but checks the header twin, and does not
		// call notifyDataSetChanged.
		listView.setAdapter(storyAdapter);
		currentTab = 0;
		imageLoader.clearMemoryCache();
		if(isSelf)
		    writeStoryZone.setVisibility(View.VISIBLE);
		Runnable check = new Runnable() {
			@Override
			public void run() {
				storyTab.setChecked(true);
			}
		};
		handler.postDelayed(check, 50);
		if(storyTotal > 0)
			storyCountText.setText(getResources().getString(R.string.text_user_info_total_wrote)+storyTotal+getResources().getString(R.string.general_stories));   //  "个人发布："+"故事数量"+"个故事
		else
			storyCountText.setText(getResources().getString(R.string.text_user_info_no_story_yet));  // "ta还未有发布的故事"
	}
	
	// 显示收藏列表
	private void showCollectionTab() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "profile_my_collection");   // 是“我的收藏列表”
		currentTab = 1;
		listView.setAdapter(collectionAdapter);
		imageLoader.clearMemoryCache();
		Runnable check = new Runnable() {
			@Override
			public void run() {
				floatCollectionTab.setChecked(true);
			}
		};
		handler.postDelayed(check, 50);
		// The write-story zone belongs only to the story tab.
		writeStoryZone.setVisibility(View.GONE); // 隐藏发布故事“按钮”
		if(collectionTotal > 0)
			storyCountText.setText(getResources().getString(R.string.text_user_info_total_collected)+collectionTotal+getResources().getString(R.string.general_stories));
		else
			storyCountText.setText(getResources().getString(R.string.text_user_info_no_story_collect_yet));  // "ta还未有收藏的故事"
	}
	
	private void showCollectionTabFloat() {
		listView.setAdapter(collectionAdapter);
		imageLoader.clearMemoryCache();
		currentTab = 1;
		writeStoryZone.setVisibility(View.GONE);
		Runnable check = new Runnable() {
			@Override
			public void run() {
				collectionTab.setChecked(true);
			}
		};
		handler.postDelayed(check, 50);
		if(collectionTotal > 0)
			storyCountText.setText(getResources().getString(R.string.text_user_info_total_collected)+collectionTotal+getResources().getString(R.string.general_stories));
		else
			storyCountText.setText(getResources().getString(R.string.text_user_info_no_story_collect_yet));  // "ta还未有收藏的故事"
	}

	private void showRecommendTab() {
		// Analytics event for opening the like tab.
		com.umeng.analytics.MobclickAgent.onEvent(this, "profile_my_recommend");   // 是“我的喜欢列表”
		listView.setAdapter(recommendAdapter);
		imageLoader.clearMemoryCache();
		currentTab = 2;
		writeStoryZone.setVisibility(View.GONE);
		Runnable check = new Runnable() {
			@Override
			public void run() {
				floatRecommendTab.setChecked(true);
			}
		};
		handler.postDelayed(check, 50);
		if(recommendTotal > 0)
			storyCountText.setText(getResources().getString(R.string.text_user_info_total_recommend)+recommendTotal+getResources().getString(R.string.general_stories));
		else
			storyCountText.setText(getResources().getString(R.string.text_user_info_no_story_recommend_yet));
	}
	private void showRecommendTabFloat() {
		listView.setAdapter(recommendAdapter);
		imageLoader.clearMemoryCache();
		currentTab = 2;
		writeStoryZone.setVisibility(View.GONE);
		Runnable check = new Runnable() {
			@Override
			public void run() {
				recommendTab.setChecked(true);
			}
		};
		handler.postDelayed(check, 50);
		if(recommendTotal > 0)
			storyCountText.setText(getResources().getString(R.string.text_user_info_total_recommend)+recommendTotal+getResources().getString(R.string.general_stories));
		else
			storyCountText.setText(getResources().getString(R.string.text_user_info_no_story_recommend_yet));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		int currentLastItemIndex;
		// Rows are the header at 0, items 1..n and the footer at n+1, so the adapter count + 1 is
		// the footer's position. Load-more fires only when scrolling stops with the footer as the
		// last visible row and the tab's flag is false. For example, 20 stories put the footer at
		// 21, and lastVisibleIndex 21 sends the next page.
		switch(currentTab)   // 显示列表的类型
		{
			case 0:   // 是故事列表
				currentLastItemIndex = storyAdapter.getCount()+1; //计算当前加载了多少项
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == currentLastItemIndex && !storyLoadingMore)
					loadMoreStories();  // 开始加载更多故事
				break;
			case 1:
				currentLastItemIndex = collectionAdapter.getCount()+1;
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == currentLastItemIndex && !collectionLoadingMore)
					loadMoreCollections();
				break;
			case 2:
				currentLastItemIndex = recommendAdapter.getCount()+1;
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == currentLastItemIndex && !recommendLoadingMore)
					loadMoreLikes();
				break;
		}
	}

	// 列表滑动时根据头部位置调整标题栏和封面的透明度，并显示或隐藏悬浮tab
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		float alpha;
		float delta;
		int mHeaderTop;
		
		// -getTop() gives how far the header has scrolled up, in pixels.
		mHeaderTop = -headerView.getTop(); // 当前向下滑动的距离
		float baseAlphaMovement = (float) actionBarTitle.getHeight(); // 标题栏的高度
		// delta = headerHeight - barHeight - scrolled - 200, and alpha = delta / (headerHeight -
		// barHeight) + 0.2. Example: with a 600 px cover and a 100 px bar, scrolling 100 gives
		// delta 200 and alpha 0.6; scrolling 300 gives delta 0 and alpha 0.2. The solid bar gets 1
		// - alpha, so it grows more opaque as the cover fades.
		delta=headerHeight - baseAlphaMovement - mHeaderTop - 200;
		scrollOffset=delta;
		alpha=delta / (headerHeight - baseAlphaMovement) * 1f+0.2f;  // 计算透明度 值
		coverZone.setAlpha(alpha);

		solidActionBarTitle.setVisibility(View.VISIBLE);
		solidActionBarTitle.setAlpha(1-alpha);
		actionBarTitle.setAlpha(alpha);
		// The floating tabs appear once the header has scrolled by the cover height minus the bar
		// height (500 in the example) and hide again below that.
		if(mHeaderTop >= headerHeight - baseAlphaMovement)
		{
			floatTabZone.setVisibility(View.VISIBLE);
			floatTabsShown = true;
		}
		else
		{
			floatTabZone.setVisibility(View.GONE);
			floatTabsShown = false;
		}
		// Near the top, under 10 px, the solid bar is hidden and full opacity restored, overriding
		// the values computed above.
		if(mHeaderTop<10)
		{
			solidActionBarTitle.setVisibility(View.GONE);
			actionBarTitle.setAlpha(1);
			coverZone.setAlpha(1);
		}
		alphaText.setText("delta = "+delta);
		debugText.setText(""+ -headerView.getTop());
		// The last visible adapter position, read by onScrollStateChanged.
		lastVisibleIndex = firstVisibleItem + visibleItemCount-1;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.user_profile_action_bar_back:
			case R.id.user_profile_solid_action_bar_back:   // 点击返回按钮
				onBackPressed();  // 启动back按钮
				break;
			case R.id.tvUserProfileEdit:
			case R.id.tvUserProfileEditSolid:    // 点击编辑按钮，进入编辑信息页面
				com.umeng.analytics.MobclickAgent.onEvent(UserInfo.this, "edit_profile");
				// The editor opens without extras. It can only be reached from one's own page,
				// since the edit buttons are hidden for other users.
				Intent intent = new Intent(this, EditUserInfo.class);
				startActivity(intent);  // 跳去编辑资料页
				break;
			case R.id.shareThisUserPage:
			case R.id.shareThisUserPageSolid:   // 点击分享按钮，分享当前用户的资料页面
				shareUserPage();
				break;
			case R.id.writeStoryZoneProfile:  // 点击撰写故事的“按钮”
				com.umeng.analytics.MobclickAgent.onEvent(UserInfo.this, "profile_write_story");
				Intent intent2 = new Intent(UserInfo.this, WriteStoryPreviewRecyclerView.class);
				// isFromCreate is true here, whereas the edit path in storyEditListener passes
				// false together with a storyId.
				intent2.putExtra("isFromCreate", true);
				startActivity(intent2);  // 跳去撰写故事页
				break;
			case R.id.ivConnectAuthorBtn: // "私信"接口
			{
				//判断是否登录
				if(MyApplication.getInstance().getIsGuest().equals("0"))
				{
					sendMessage();
				}
				else   // 如果没有登录需要先去登录
				{
					// A guest flag other than "0" leads to a two-button prompt; its positive
					// button opens the login screen through loginPromptListener.
					TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.MyDialogStyle, loginPromptListener);
					dialog.setTexts(getResources().getString(R.string.general_please_login_first),
							getResources().getString(R.string.general_you_are_under_visitor),
							getResources().getString(R.string.general_cancel),
							getResources().getString(R.string.text_login));
					dialog.show();
				}
			}
			break;
			case R.id.ivFollowThisUser: // 关注按钮
			{
				if(MyApplication.getInstance().getIsGuest().equals("0")){
					// Integer.parseInt throws if requestUserId is not numeric.
					followUser(Integer.parseInt(requestUserId));      // 关注该用户
				}
				else {   // 未登录需要先去登录
					TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.MyDialogStyle, loginPromptListener);
					dialog.setTexts(getResources().getString(R.string.general_please_login_first),
							getResources().getString(R.string.general_you_are_under_visitor),
							getResources().getString(R.string.general_cancel),
							getResources().getString(R.string.text_login));
					dialog.show();
				}
			}
			break;
		}
	}

	
	// 分享该用户的个人主页
	private void shareUserPage()
	{
		
		// Nothing is shared until the profile request has loaded userInfo. A missing signature is
		// shared as an empty description.
		if(userInfo == null)
			return;
		String title = userInfo.getNickname();
		String description = StringUtils.isEmpty(userInfo.getSignature())?"":userInfo.getSignature();
		String url = userInfo.getHomeUrl();
		ShareHelper.getInstance(this, description, title, R.drawable.icon_default_head_img, userInfo.getHeadPicUrl(),
				url, readCallback, 2);
	}
	
	// 发起私信请求
	private void sendMessage()
	{
		// Uses the ID from the loaded profile, so nothing happens until userInfo has been bound.
		if(userInfo == null)
			return;
		SessionHelper.startChat(this, "" + userInfo.getId());
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_user_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// listview的item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 is the header, so the list index is position - 1.
		int index = position - 1;
		switch(currentTab)
		{
			case 0: // 故事列表中的单项点击事件，如果点击的索引号大于零，则是进入选中的故事，进行详细阅读
				if(position > 0)
				{
					StoryEntity story = storyList.get(index); // 获取索引为“index”的故事
					if(story != null)
					{
						Intent intent = new Intent(this, ReadStoryRecyclerViewStyle.class); // 进入阅读模式
						// Collects the IDs of the stories after the tapped one as a reading queue.
						// Example: tapping position 3 (index 2) in a list of 5 queues the stories
						// at indexes 3 and 4.
						ArrayList<Integer> storyIds = new ArrayList<Integer>();  // 这里是获取此时此刻展示列表中的故事ID号
						for(int i=index + 1; i < storyList.size(); i++)
						{
							storyIds.add(storyList.get(i).getStoryId());
						}
						intent.putExtra("storyId", "" + story.getStoryId());  // 获取要阅读的故事ID
						intent.putExtra("storyIdsToRead", storyIds);      // 获取接下来阅读的故事ID
						// Unpublished stories (publish 0) open with noCommentMode set.
						if(story.getPublish() == 0)
							intent.putExtra("noCommentMode", true);
						startActivity(intent);
					}
				}
				break;
			case 1:   // 故事集列表中的单项点击事件
				if(position > 0)
				{
					StoryEntity collectedStory = collectionList.get(index);
					if(collectedStory != null)
					{
						Intent intent = new Intent(this, ReadStoryRecyclerViewStyle.class);
						ArrayList<Integer> storyIds = new ArrayList<Integer>();
						for(int i=index + 1; i < collectionList.size(); i++)
						{
							storyIds.add(collectionList.get(i).getStoryId());
						}
						intent.putExtra("storyId", "" + collectedStory.getStoryId());
						intent.putExtra("storyIdsToRead", storyIds);
						startActivity(intent);
					}
				}
				break;
			case 2:  // 推荐故事列表中的单项点击事件
				if(position > 0)
				{
					StoryDetail repostStory = recommendList.get(index);
					if(repostStory != null)
					{
						Intent intent = new Intent(this, ReadStoryRecyclerViewStyle.class);
						ArrayList<Integer> storyIds = new ArrayList<Integer>();
						for(int i=index + 1; i < recommendList.size(); i++)
						{
							storyIds.add(recommendList.get(i).getStoryId());   // 获取要阅读的故事ID
						}
						intent.putExtra("storyId", "" + repostStory.getStoryId());  // 获取要阅读的故事ID
						intent.putExtra("storyIdsToRead", storyIds);      // 获取接下来阅读的故事ID
						startActivity(intent);   // 进入阅读模式
					}
				}
				break;
		}
	}

	
	// 长按自己的故事可编辑或删除故事
	// 长按"推荐"故事可取消推荐
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		switch(currentTab)
		{
			case 0:
				if(position > 0)
				{
					selectedIndex = position-1;   // 选中了要操作的索引
					storyOptionsDialog.show();  // 显示编辑/删除故事选项
				}
				break;
			case 1:
				// Collected stories have no long-press action.
				break;
			case 2:
				if(position > 0)
				{
					// The dialog is given 1 for setSecondItemVisibility and its first label just
					// before it is shown.
					recommendOptionsDialog.setSecondItemVisibility(1);
					selectedIndex = position - 1;
					recommendOptionsDialog.setFirstItemName(getResources().getString(R.string.text_user_info_cancel_recommend));//"取消推荐这个故事"
					recommendOptionsDialog.show(); // 显示取消推荐选择页面
				}
				break;
		}
		// Always true, so a long-press never also fires onItemClick.
		return true;   // 消费长按事件
	}
	
	// 去掉喜欢
	private void removeLike(StoryDetail story)
	{
		// Sends both the story id and the like id of the entry. The result arrives as
		// SEND_TO_DELETE_TARGET_RECOMMEND, which reloads the whole like list on success.
		ApiRequest req = new ApiRequest(this, handler, Constants.SEND_TO_DELETE_TARGET_RECOMMEND, 1);  // POST请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "removelike"));
		params.add(new BasicNameValuePair("storyid", "" + story.getStoryId()));
		params.add(new BasicNameValuePair("likeid", "" + story.getLikeId()));
		req.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, req);  // 发送请求
		// The deleting text is set on the progress dialog before showLoading is called.
		progressDialog.setMessage(getResources().getString(R.string.general_deleting));//提示信息"正在删除"
		showLoading();
	}

	
	// 作者对故事的编辑/删除选项
	ChoiceListener storyOptionsListener = new ChoiceListener(){
		@Override
		public void onFirstChoice() {
			//判断是否是已发布的参赛作品，如果是就不能编辑
			StoryEntity story=storyList.get(selectedIndex);
			if (story.getPieId()>0&&story.getPublish()>0)
				//参赛作品发布之后就不能更改了哦
				Toast.makeText(UserInfo.this, getResources().getString(R.string.text_pie_not_allowed_to_modify_after_published), Toast.LENGTH_SHORT).show();
			else {
				com.umeng.analytics.MobclickAgent.onEvent(UserInfo.this, "profile_edit_story");     // 编辑故事
				//跳转到编辑页
				
				Intent intent = new Intent(UserInfo.this, WriteStoryPreviewRecyclerView.class);
				intent.putExtra("storyId", story.getStoryId());    // 获取要编辑的故事ID
				intent.putExtra("pieId", story.getPieId());   // 作品ID
				startActivity(intent); // 访问编辑页面
			}
		}

		@Override
		public void onSecondChoice() {
			// Deletion happens only after confirmation in a second dialog; the negative button
			// does nothing.
			TwoButtonDialog dialog = new TwoButtonDialog(UserInfo.this, R.style.MyDialogStyle, new DialogActionListener(){

				@Override
				public void onNegativeClick() {
				}

				@Override
				public void onPositiveClick() {
					com.umeng.analytics.MobclickAgent.onEvent(UserInfo.this, "profile_delete_story");
					deleteStory();       // 删除故事
				}
				
			});   // 二选一选择框
			dialog.setTexts(getResources().getString(R.string.text_user_info_delete_story), getResources().getString(R.string.general_delete_cannot_be_undo),
					getResources().getString(R.string.general_cancel), getResources().getString(R.string.general_delete));
			dialog.setTextColors("#333333", "#ED484C");
			dialog.show();   // 显示删除确认框
		}
	};

	
	/**
	 * Accept opens the editor in edit mode unless the story has a positive pieId, whatever its
	 * publish state. Reject deletes the story at selectedIndex without a further confirmation.
	 */
	ConfirmListener storyEditListener = new ConfirmListener()
	{
		@Override
		public void onAccept() {
			StoryEntity story = storyList.get(selectedIndex);
			if(story.getPieId() > 0)
				Toast.makeText(UserInfo.this, "参赛作品发布之后就不能更改了哦", Toast.LENGTH_SHORT).show();
			else
			{
				Intent intent = new Intent(UserInfo.this, WriteStoryPreviewRecyclerView.class);
				intent.putExtra("isFromCreate", false);  // 标示对故事进行编辑
				intent.putExtra("storyId", story.getStoryId());   // 获取要编辑的故事ID
				startActivity(intent);  // 编辑故事
			}
		}

		@Override
		public void onReject() {
			deleteStory();            // 删除故事
		}
	};
	
	/**
	 * The first choice removes the like at selectedIndex; the second choice does nothing.
	 */
	ChoiceListener recommendOptionsListener = new ChoiceListener(){

		@Override
		public void onFirstChoice() {
			removeLike(recommendList.get(selectedIndex));
		}

		@Override
		public void onSecondChoice() {
		}
	};
	
	/**
	 * Sends deletestory for storyList at selectedIndex through Volley. On type 1 the same index is
	 * removed locally and storyTotal decremented, for example from 12 to 11 with the label
	 * rewritten; at 0 the empty message is shown. The index is read again when the response
	 * arrives, so storyList and selectedIndex must not change while the request is pending. Any
	 * other type shows the failure state with the server's label.
	 */
	public void deleteStory()
	{
		progressDialog.setMessage(getResources().getString(R.string.general_deleting));
		showLoading();
		StoryEntity story = storyList.get(selectedIndex);
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "deletestory");   // 请求参数
		params.put("storyid", "" + story.getStoryId());
		ApiRequestSender sender = new ApiRequestSender(
			params, 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try
				{
					SelectableItem data = ResponseParser.parse(response); //  解析返回来的json
					if(1 == data.getType())
					{
						progressDialog.setMessage(getResources().getString(R.string.general_delete_successfully));  // 提示删除成功
						progressDialog.showSuccess();
						// The success state is dismissed later through the activity's handler.
						progressDialog.dismissLater(handler);
						// Deleting a story with a positive pieId also stores "0" as the app-wide
						// id of the story entered in an event.
						if(storyList.get(selectedIndex).getPieId()>0)
							MyApplication.getInstance().setStoryIdThatParticipatingPieEvent("0");//清除参赛故事的记录
						storyList.remove(selectedIndex);
						storyTotal --;
						if(storyTotal > 0)
							storyCountText.setText(getResources().getString(R.string.text_user_info_total_wrote)+storyTotal+getResources().getString(R.string.general_stories));
						else
							storyCountText.setText(getResources().getString(R.string.text_user_info_no_story_yet));
						storyAdapter.notifyDataSetChanged();
					}
					else
					{
						progressDialog.showFailure();
						progressDialog.setMessage(data.getLabel());
						showLoading();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}
		);
		sender.send("deleteStory");
	}
	
	// 获取故事信息的请求响应器
	private final UserInfoHandler handler = new UserInfoHandler(this);
	
	/**
	 * Static and holding only a WeakReference, so queued messages do not keep the activity alive;
	 * once the activity is collected, each message is dropped. Every case treats msg.arg2 == 1 as
	 * success, with msg.obj holding the response JSON string. Otherwise msg.obj holds an error,
	 * which the cases with an else branch show in the progress dialog.
	 */
	private static class UserInfoHandler extends Handler
	{
		private final WeakReference<UserInfo> userInfoRef;
		public UserInfoHandler(UserInfo activity)
		{
			userInfoRef = new WeakReference<UserInfo>(activity);
		}

		@Override
		public void handleMessage(Message msg) { // 对服务器返回的信息的解析
			JSONArray array;
			final UserInfo outerClass = userInfoRef.get();
			if (outerClass == null) {
				return;
			}
			switch (msg.what) {
				case Constants.GET_STORY_LIST:  // 请求故事列表
					// When total > 0, the first page replaces storyList, storyPage becomes 1, and
					// a page of fewer than 20 items marks the list exhausted. A total of 0 only
					// updates the count text, and the scroll listener is not attached in that
					// branch.
					if(msg.arg2 == 1)  // 请求故事列表成功
					{
						try {
							JSONObject object = new JSONObject((String) msg.obj);
							outerClass.storyTotal = object.getInt("total");  // 故事总数量
							if(outerClass.storyTotal > 0)
							{
								outerClass.storyCountText.setText(outerClass.getResources().getString(R.string.text_user_info_total_wrote)+outerClass.storyTotal
									+outerClass.getResources().getString(R.string.general_stories));// "个人发布："+"故事数量"+"个故事
								array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), object);  // 解析json字符串数组
								outerClass.storyList.clear();
								for(int i=0; i<array.length(); i++)
								{
									// 将每一项json解析为故事对象
									GsonBuilder builder = new GsonBuilder();
									Gson jMapper = builder.serializeNulls().create();
									StoryEntity story = jMapper.fromJson(array.get(i).toString(), StoryEntity.class);
									outerClass.storyList.add(story);  // 将每个故事存储到一个集合中去
								}
								outerClass.storyAdapter.setStories(outerClass.storyList);
								// headerHeight is read here, when the cover has been laid out, and
								// always before the scroll listener is attached.
								outerClass.headerHeight = outerClass.coverZone.getHeight();   // 获取头部页面的高度
								outerClass.listView.setOnScrollListener(outerClass);
								outerClass.storyPage = 1;
								outerClass.storyLoadingMore = false;
								if(array.length()<20)
								{
									outerClass.footerLoading.setVisibility(View.INVISIBLE);
									outerClass.storyLoadingMore = true;
								}
							}
							else
							{
								outerClass.storyCountText.setText(outerClass.getResources().getString(R.string.text_user_info_no_story_yet));  // "ta还未有发布的故事"
							}				
						} catch (JSONException e) {
							e.printStackTrace();
						}
						outerClass.hideLoading(this);   // 隐藏掉加载框
						// The guide overlay is shown only on one's own page, with at least one
						// story, while the app flag is "1". The list first scrolls to the first
						// story. Tapping the overlay fades it out and stores "0", so it is not
						// shown again.
						if(MyApplication.getInstance().getUserPageIndicator().equals("1") && outerClass.isSelf&&outerClass.storyTotal>0)
						{// 显示个人主页的引导图
							outerClass.listView.smoothScrollToPosition(1);//将item移动到第一项的位置。
							final ImageView instruction = (ImageView) outerClass.findViewById(R.id.userPageInstruction);
							ImageLoader.getInstance().displayImage("drawable://" + R.drawable.guide_user_page, instruction);   // 加载引导图
							instruction.setAnimation(outerClass.alphaAnimation);
							outerClass.alphaAnimation.start();
							instruction.setVisibility(View.VISIBLE);
							instruction.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View view) {
									instruction.setAnimation(outerClass.fadeOutAnimation);
									outerClass.fadeOutAnimation.start();
									instruction.setVisibility(View.GONE);
									MyApplication.getInstance().setUserPageIndicator("0");   // 之后不再显示引导图
								}
							});
						}
					}
					else
					{
						outerClass.progressDialog.showFailure();
						outerClass.progressDialog.setMessage(msg.obj.toString()); // 提示出错信息
					}
					break;
				case Constants.GET_COLLECTION_STORY_LIST:   // 请求收藏列表
					if(msg.arg2 == 1)
					{
						try {
							JSONObject object = new JSONObject((String) msg.obj);
							// A page is appended to collectionList without clearing it, and
							// collectionPage advances by one. Unlike the story case, a short first
							// page does not mark the list exhausted, and without an else branch a
							// failed response changes nothing.
							int success = object.getInt("success");
							if(success == 1)
							{
								outerClass.collectionTotal = object.getInt("total");
								array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), object);
								for(int i=0; i<array.length(); i++)
								{
									GsonBuilder builder = new GsonBuilder();
									Gson jMapper = builder.serializeNulls().create();
									StoryEntity story = jMapper.fromJson(array.get(i).toString(), StoryEntity.class);
									outerClass.collectionList.add(story);
								}
								outerClass.collectionAdapter.setStories(outerClass.collectionList);
								outerClass.headerHeight = outerClass.coverZone.getHeight();
								outerClass.listView.setOnScrollListener(outerClass);
								outerClass.collectionPage ++;
								outerClass.collectionLoadingMore = false;
							}				
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case Constants.GET_REPOST_STORY_LIST:   // 获取用户喜欢的故事列表
					if(msg.arg2 == 1)
					{
						try {
							JSONObject object = new JSONObject((String) msg.obj);
							int success = object.getInt("success");
							if(success == 1)
							{
								outerClass.recommendTotal = object.getInt("total");
								array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), object);
								// The like list is replaced rather than appended, so this case
								// also serves the reload after removeLike.
								outerClass.recommendList.clear();
								for(int i=0; i<array.length(); i++)
								{
									GsonBuilder builder = new GsonBuilder();
									Gson jMapper = builder.serializeNulls().create();
									StoryDetail story = jMapper.fromJson(array.get(i).toString(), StoryDetail.class);
									outerClass.recommendList.add(story);
								}
								outerClass.repostPage ++;
								outerClass.recommendLoadingMore = false;
								outerClass.recommendAdapter.setItems(outerClass.recommendList);
								outerClass.headerHeight = outerClass.coverZone.getHeight();
								outerClass.listView.setOnScrollListener(outerClass);
							}				
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case Constants.GET_USER_INFO:   // 获取用户信息
					if(msg.arg2 == 1)
					{
						try {
							JSONObject objectMsg = new JSONObject((String) msg.obj);
							int success = objectMsg.getInt("success");
							if(success == 1)
							{
								// The profile data is decoded by EncryptedJsonParser and mapped to
								// UserDetail, then bound and the first tabs checked. The log line
								// reads weibo_uid with getInt, so a profile without that field
								// ends in the catch and is not bound.
								JSONObject object = EncryptedJsonParser.parseJsonObject(MyApplication.getInstance(), objectMsg);
								Log.d("userinfo",""+object.getInt("weibo_uid"));
								GsonBuilder builder = new GsonBuilder();
								Gson jMapper = builder.serializeNulls().create();
								outerClass.userInfo = jMapper.fromJson(object.toString(), UserDetail.class);
								outerClass.bindUserInfo(outerClass.userInfo);
								outerClass.initRadioSelection();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case Constants.GET_MORE_STORY_LIST:  // 加载更多故事
					if(msg.arg2 == 1)  // 加载成功
					{
						try {
							JSONObject object = new JSONObject((String)msg.obj);
							// An empty data field means there are no more pages: the footer
							// indicator stays hidden and the flag stays true. The break leaves the
							// switch from inside the try.
							if (StringUtils.isEmpty(object.getString("data")))
							{
								outerClass.footerLoading.setVisibility(View.INVISIBLE);
								outerClass.storyLoadingMore = true;
								break;
							}
							array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), object);
							for(int i=0; i<array.length(); i++)
							{
								GsonBuilder builder = new GsonBuilder();
								Gson jMapper = builder.serializeNulls().create();
								StoryEntity story = jMapper.fromJson(array.get(i).toString(), StoryEntity.class);
								outerClass.storyList.add(story);
							}
							outerClass.storyAdapter.setStories(outerClass.storyList);
							outerClass.headerHeight = outerClass.coverZone.getHeight();
							outerClass.listView.setOnScrollListener(outerClass);
							// After the first page (storyPage 1), one more page makes it 2, so the
							// next request asks for start=40.
							outerClass.storyPage ++;
							outerClass.storyLoadingMore = false; // 结束加载故事/或者还有更多的故事需要加载
							if(array.length()<20)
							{
								outerClass.footerLoading.setVisibility(View.INVISIBLE);
								outerClass.storyLoadingMore = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else
					{
						outerClass.progressDialog.showFailure();
						outerClass.progressDialog.setMessage(msg.obj.toString());
					}
					break;
				// Same flow as the story load-more case, for the collected list and
				// collectionPage.
				case Constants.GET_MORE_COLLECTION_LIST:
					if(msg.arg2 == 1)
					{
						try {
							JSONObject object = new JSONObject((String)msg.obj);
							if (StringUtils.isEmpty(object.getString("data")))
							{
								outerClass.footerLoading.setVisibility(View.INVISIBLE);
								outerClass.collectionLoadingMore = true;
								break;
							}
							array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), object);
							for(int i=0; i<array.length(); i++)
							{
								GsonBuilder builder = new GsonBuilder();
								Gson jMapper = builder.serializeNulls().create();
								StoryEntity story = jMapper.fromJson(array.get(i).toString(), StoryEntity.class);
								outerClass.collectionList.add(story);
							}
							outerClass.collectionAdapter.setStories(outerClass.collectionList);
							outerClass.headerHeight = outerClass.coverZone.getHeight();
							outerClass.listView.setOnScrollListener(outerClass);
							outerClass.collectionPage ++;
							outerClass.collectionLoadingMore = false;
							if(array.length()<20)
							{
								outerClass.footerLoading.setVisibility(View.INVISIBLE);
								outerClass.collectionLoadingMore = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else
					{
						outerClass.progressDialog.showFailure();
						outerClass.progressDialog.setMessage(msg.obj.toString());
					}
					break;
				// Same flow as the story load-more case, for the like list and repostPage.
				case Constants.GET_MORE_RECOMMEND_STORY_LIST:
					if(msg.arg2 == 1)
					{
						try {
							JSONObject object = new JSONObject((String)msg.obj);
							if (StringUtils.isEmpty(object.getString("data")))
							{
								outerClass.footerLoading.setVisibility(View.INVISIBLE);
								outerClass.recommendLoadingMore = true;
								break;
							}
							array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), object);
							for(int i=0; i<array.length(); i++)
							{
								GsonBuilder builder = new GsonBuilder();
								Gson jMapper = builder.serializeNulls().create();
								StoryDetail story = jMapper.fromJson(array.get(i).toString(), StoryDetail.class);
								outerClass.recommendList.add(story);
							}
							outerClass.recommendAdapter.setItems(outerClass.recommendList);
							outerClass.headerHeight = outerClass.coverZone.getHeight();
							outerClass.listView.setOnScrollListener(outerClass);
							outerClass.repostPage ++;
							outerClass.recommendLoadingMore = false;
							if(array.length()<20)
							{
								outerClass.footerLoading.setVisibility(View.INVISIBLE);
								outerClass.recommendLoadingMore = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else
					{
						outerClass.progressDialog.showFailure();
						outerClass.progressDialog.setMessage(msg.obj.toString());
					}
					break;
				case Constants.SEND_TO_FOLLOW_OR_UNFOLLOW: // 关注/取消关注的结果
					if(msg.arg2 == 1)
					{
						try {
							JSONObject object = new JSONObject((String) msg.obj);
							JSONObject data = EncryptedJsonParser.parseJsonObject(MyApplication.getInstance(), object);
							// Each count defaults to -1 when its field is missing, and -1 leaves
							// the stored count unchanged. followed is required; a response without
							// it skips the state update, the success message and the rebind.
							int reader = -1;
							try {
								reader = data.getInt("user_reader_count");
							} catch (JSONException e) {						
								e.printStackTrace();
							}
							int follow = -1;
							try {
								follow = data.getInt("user_follow_count");
							} catch (JSONException e) {						
								e.printStackTrace();
							}
							try {
								int followed = data.getInt("followed");
								outerClass.userInfo.setFollowed(followed);
								if(follow != -1)
									outerClass.userInfo.setFollowCount(follow);
								if(reader != -1)
									outerClass.userInfo.setReaderCount(reader);
								outerClass.progressDialog.showSuccess();
								// States 0 and 2 report an unfollow and 1 and 3 a follow, matching
								// the icons chosen in bindUserInfo.
								switch(followed) // 返回的关注状态
								{
									case 0:
										outerClass.progressDialog.setMessage(outerClass.getResources().getString(R.string.general_unfollow_successfully));
										break;
									case 1:
										outerClass.progressDialog.setMessage(outerClass.getResources().getString(R.string.general_follow_successfully));
										break;
									case 2:
										outerClass.progressDialog.setMessage(outerClass.getResources().getString(R.string.general_unfollow_successfully));
										break;
									case 3:
										outerClass.progressDialog.setMessage(outerClass.getResources().getString(R.string.general_follow_successfully));
										break;
								}
								// Rebinding redraws the follow icon and the follow and reader
								// counts from the updated userInfo.
								outerClass.bindUserInfo(outerClass.userInfo);
								outerClass.hideLoading(this);				
							} catch (JSONException e) {							
								e.printStackTrace();
							}
						} catch (JSONException e) {						
							e.printStackTrace();
						}
					}
					else
					{
						outerClass.progressDialog.showFailure();
						outerClass.progressDialog.setMessage(msg.obj.toString());
					}
					break;	
				// Handles a message whose what is 42. On success it removes storyList at
				// selectedIndex and updates storyTotal and the count text, like deleteStory's own
				// callback.
				case 42:  // 删除故事
					if(msg.arg2 == 1) // 请求成功
					{
						try {
							JSONObject object = new JSONObject((String)msg.obj);
							int success = object.getInt("success"); // 成功删除状态
							if(success == 1)  // 故事删除成功 
							{
								outerClass.progressDialog.setMessage(outerClass.getResources().getString(R.string.general_delete_successfully));
								outerClass.progressDialog.showSuccess();
								outerClass.progressDialog.dismissLater(this);
								if(outerClass.collectionList.get(outerClass.selectedIndex).getPieId()>0)
									MyApplication.getInstance().setStoryIdThatParticipatingPieEvent("0");//清除参赛故事的记录
								outerClass.storyList.remove(outerClass.selectedIndex);
								outerClass.storyTotal --;
								if(outerClass.storyTotal > 0)
									outerClass.storyCountText.setText(outerClass.getResources().getString(R.string.text_user_info_total_wrote)+outerClass.storyTotal
									+outerClass.getResources().getString(R.string.general_stories));
								else
									outerClass.storyCountText.setText(outerClass.getResources().getString(R.string.text_user_info_no_story_yet));
								outerClass.storyAdapter.notifyDataSetChanged();
							}				
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case Constants.SEND_TO_DELETE_TARGET_RECOMMEND: // 移除喜欢
					if(msg.arg2 == 1)
					{
						try {
							JSONObject object = new JSONObject((String)msg.obj);
							int success = object.getInt("success");
							if(success == 1)  // 移除成功
							{
								outerClass.progressDialog.setMessage(outerClass.getResources().getString(R.string.general_delete_successfully));
								outerClass.progressDialog.showSuccess();
								outerClass.progressDialog.dismissLater(this);
								// Reloads the likes from the first page, so the removed entry
								// disappears.
								outerClass.requestLikes();
							}				
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the back action and clears handler work already queued, including pending
		// delayed tab checks and list responses not yet handled.
		handler.removeCallbacksAndMessages(null);
	}

	// 系统内存不足时调用
	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the two running-low levels clear the image memory cache; other levels do nothing
		// here.
		switch(level)
		{
			case TRIM_MEMORY_RUNNING_LOW:
				logDebugMessage("image", "TRIM_MEMORY_RUNNING_LOW");
				imageLoader.clearMemoryCache();
				break;
			case TRIM_MEMORY_RUNNING_CRITICAL:
				logDebugMessage("image", "TRIM_MEMORY_RUNNING_CRITICAL");
				imageLoader.clearMemoryCache();
				break; 
		}
	}
	
	DialogActionListener loginPromptListener = new DialogActionListener()
	{

		@Override
		public void onNegativeClick() {
		}

		@Override
		public void onPositiveClick() {
			Intent intent = new Intent(UserInfo.this, LoginChoose.class);   // 登陆
			// The login screen receives fromReading true; the negative button does nothing.
			intent.putExtra("fromReading", true);
			UserInfo.this.startActivity(intent);
		}
		
	};
}
