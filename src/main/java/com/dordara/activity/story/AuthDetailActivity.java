/*
 * Shows a user profile screen for the account id passed in the launching intent. Each time the
 * screen resumes it asks the server for that account, and the reply, routed through mHandler by
 * request code, fills the header, nickname, gender icon, counts and follow icon, then adds the
 * story tab fragment. Three tab fragments (stories, favorites, subscriptions) sit in separate
 * containers inside one ScrollView. Two radio groups, one in the page and a pinned copy shown once
 * the header scrolls away, are kept checked together. Scrolling to the bottom asks the checked
 * tab's fragment for more data.
 */
package com.dordara.activity.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import app.util.StringUtils;
import com.dordara.JsonParser.AccountParser;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.AboutMeActivity;
import com.dordara.activity.BaseFragmentActivity;
import com.dordara.activity.LoginActivity;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogMessage;
import com.dordara.dialog.DialogPrompt;
import com.dordara.fragment.FavoriteListFragment;
import com.dordara.fragment.StoryListFragment;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Account;
import com.dordara.model.entity.Story;
import com.dordara.utils.ContextlogoutPromptUtils;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles its own view clicks in onClick, switching on the view id, so both tab bars' buttons
 * share the same branches because they reuse the same ids.
 */
public class AuthDetailActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private FragmentActivity activity;
	private ImageView ivBack, ivMessage, ivGuanzhu, ivEdit, ivSex, ivLogout;
	private LinearLayout llTop, llOther, llMy;
	private CircularImageView ivHead;
	private MyTextView tvNickName, tvReadCount, tvFollowCount;
	/**
	 * Must be present in the intent, since initView calls equals on it right away to choose
	 * between own-profile and other-profile controls.
	 */
	private String accountid; //传过来的id
	private MyApplication application;
	private DialogMessage dialog;
	private DialogPrompt dialogPrompt;
	/**
	 * Stays null until a request-118 reply parses. Code that reads it either checks for null or
	 * runs only after initData.
	 */
	private Account account; //接口返回的account
	/**
	 * Static, so it is shared by every instance of this screen and replaced whole by each
	 * story-list reply.
	 */
	public static List<Story> list;
	private DisplayMetrics dm;
    private StoryListFragment fragment;
    private FavoriteListFragment shoucangfragment, dingyuefragment;
    private FragmentManager manager;
    
    private View llGoGuanZhu, llGoReader;
    private RadioButton rbStory, rbShoucang, rbDingyue, rbStory1, rbShoucang1, rbDingyue1;
    RadioGroup rgMain, rgMain1;
    View viewAuthStory1, viewAuthStory2;
    ScrollView scrollview;
    private View story_fragment_container, shoucang_fragment_container, dingyue_fragment_container;
    /**
     * Turned into the request offset as pageNo * 20. For example, page 2 asks for start 40 with
     * limit 20.
     */
    private int pageNo = 0;
    private int currentchannel = 0;
    private boolean isStoryList = true;
    /**
     * These tags let existing fragments be found again, so a repeated tab tap or a repeated
     * account reply does not add a second copy.
     */
    private String TAG_STORYLIST = "storylist";
    private String TAG_SHOUCANG = "shoucang";
    private String TAG_DINGYUE = "dingyue";
    /**
     * Saved at the start of every click so that updateFragmentsVisibility can return the
     * ScrollView to where it was after containers change visibility.
     */
    int scrollY = 0, scrollX = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authdetail);
		activity = this;
		dm = getResources().getDisplayMetrics();
		manager = getSupportFragmentManager();
		accountid = getIntent().getStringExtra("accountid");
		application = MyApplication.getInstance();
		
		// Only wires up views here. Data arrives later, from the request that onResume sends.
		initView();
	}
	
	void initView(){
		rbStory = (RadioButton) findViewById(R.id.rbStory);
        rbStory.setOnClickListener(this);
        rbShoucang = (RadioButton) findViewById(R.id.rbShoucang);
        rbShoucang.setOnClickListener(this);
        rbDingyue = (RadioButton) findViewById(R.id.rbDingyue);
        rbDingyue.setOnClickListener(this);
        
		// A fresh list for this screen, replacing whatever another instance left in the shared
		// static field.
		list = new ArrayList<Story>();
		llTop = (LinearLayout) findViewById(R.id.llTop);
		// The header is made 4/5 of the screen width tall, e.g. 1080 px wide gives 864 px. The
		// scroll listener below uses this height as its threshold.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dm.widthPixels*4/5);
		llTop.setLayoutParams(lp);
		llGoGuanZhu = findViewById(R.id.llGoGuanZhu);
		llGoGuanZhu.setOnClickListener(this);
		llGoReader = findViewById(R.id.llGoReader);
		llGoReader.setOnClickListener(this);
		story_fragment_container = findViewById(R.id.story_fragment_container);
        shoucang_fragment_container = findViewById(R.id.shoucang_fragment_container);
        dingyue_fragment_container = findViewById(R.id.dingyue_fragment_container);
		llOther = (LinearLayout) findViewById(R.id.llOther);
		llMy = (LinearLayout) findViewById(R.id.llMy);
		// On one's own profile the other-user controls (llOther) are hidden; on anyone else's the
		// own-profile controls (llMy) are hidden.
		if(accountid.equals(application.getID())){ //显示自己的
			llOther.setVisibility(View.GONE);
		} else { //显示他人的
			llMy.setVisibility(View.GONE);
		}
		ivHead = (CircularImageView) findViewById(R.id.ivHead);
		tvNickName = (MyTextView) findViewById(R.id.tvNickName);
		
		ivEdit = (ImageView) findViewById(R.id.ivEdit);
		ivEdit.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		ivLogout = (ImageView) findViewById(R.id.ivLogout);
		ivLogout.setOnClickListener(this);
		ivSex = (ImageView) findViewById(R.id.ivSex);
		ivMessage = (ImageView) findViewById(R.id.ivMessage);
		// A guest gets the login prompt. A logged-in user opens the message screen only once the
		// account has loaded, because the nickname comes from it. Before that, a tap does nothing.
		ivMessage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(StringUtils.isNullOrEmpty(application.getID())){
					loginPrompt(activity);
				} else if (account != null) {
					Intent i = new Intent(activity, MessageActivity.class);
					i.putExtra("accountid", accountid);
					i.putExtra("nickname", account.getNickname());
					startActivity(i);
				}
			}
		});
		ivGuanzhu = (ImageView) findViewById(R.id.ivGuanzhu);
		// Taps before the account loads are ignored inside sendSubscription.
		ivGuanzhu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendSubscription();
			}
		});
		
		tvReadCount = (MyTextView) findViewById(R.id.tvReadCount);
		tvReadCount.setOnClickListener(this);
		tvFollowCount = (MyTextView) findViewById(R.id.tvFollowCount);
		
		rgMain = (RadioGroup) findViewById(R.id.rgMain);
		viewAuthStory1 = findViewById(R.id.view_authstory1);
		viewAuthStory2 = findViewById(R.id.view_authstory2);
		// The pinned tab bar is looked up inside viewAuthStory2 because its ids are the same as
		// the in-page bar's ids.
		rgMain1 = (RadioGroup) viewAuthStory2.findViewById(R.id.rgMain);
		rbStory1 = (RadioButton) viewAuthStory2.findViewById(R.id.rbStory);
        rbStory1.setOnClickListener(this);
        rbShoucang1 = (RadioButton) viewAuthStory2.findViewById(R.id.rbShoucang);
        rbShoucang1.setOnClickListener(this);
        rbDingyue1 = (RadioButton) viewAuthStory2.findViewById(R.id.rbDingyue);
        rbDingyue1.setOnClickListener(this);
        
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// The listener removes itself on the first layout pass and does nothing else.
		viewAuthStory1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewAuthStory1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
		});
        scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				// show the pinned tab bar once the header has scrolled out of view
				int y = scrollview.getScrollY();
				Integer height = llTop.getHeight();
				if(y>=height){
					viewAuthStory2.setVisibility(View.VISIBLE);
				} else {
					viewAuthStory2.setVisibility(View.GONE);
				}
			}
        });
        // Only reads touch moves and returns false, so the ScrollView still scrolls normally.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch(e.getAction()){
				case MotionEvent.ACTION_MOVE:
					//auto load next page data when scroll to bottom
					if(v.getScrollY()>0 && scrollview.getChildAt(0).getMeasuredHeight() <= v.getHeight()+v.getScrollY()){
						// Reads the in-page group, which click handling keeps in step with the
						// pinned one.
						if(rgMain.getCheckedRadioButtonId() == R.id.rbStory){
							fragment.autoLoadMoreData();
						} else if(rgMain.getCheckedRadioButtonId() == R.id.rbShoucang){
							shoucangfragment.autoLoadMoreData();
			            } else if(rgMain.getCheckedRadioButtonId() == R.id.rbDingyue){
			            	dingyuefragment.autoLoadMoreData();
			            }
					}
				}
				return false;
			}
		});
        // Starts the page at the top.
        scrollview.smoothScrollTo(0, 0);
	}
	
	private void initStoryListFragment(){
		try{
			// Looked up first because initData runs on every account reply, and every resume sends
			// a new request.
			fragment = (StoryListFragment) manager.findFragmentByTag(TAG_STORYLIST);
			if(fragment == null){
				FragmentTransaction transaction = manager.beginTransaction();
				fragment = new StoryListFragment();
				fragment.setAuthStorylist(true);
				fragment.setAccountid(accountid);
				fragment.setPageNo(-1);
				fragment.setGridViewScroll(false);
				transaction.add(R.id.story_fragment_container, fragment, TAG_STORYLIST);
				// Runs from a network reply that may arrive after the activity's state is saved. A
				// plain commit would throw there; this variant does not.
				transaction.commitAllowingStateLoss();
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * Shows the loading dialog, which mHandler dismisses when reply 118 arrives.
	 */
	private void sendGetAccount() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();  
        params.add(new BasicNameValuePair("action", "getaccount"));
        params.add(new BasicNameValuePair("uid", accountid));
        
        RequestApi api = new RequestApi(activity,mHandler,118,0,0);
        api.setParam(params);
        HttpTask.getInstance().execServerApi(activity, api);
   }
	
	/**
	 * Only the labels differ between one's own profile and another's; both show reader and
	 * subscription counts.
	 */
	private void disGoodNotice(){
		if(accountid.equals(application.getID())){
			tvReadCount.setText("读者 " + account.getReader_count());
			tvFollowCount.setText("关注 " + account.getSubscription_count());
		} else {
			tvReadCount.setText("TA的读者 " + account.getReader_count());
			tvFollowCount.setText("TA的关注 " + account.getSubscription_count());
		}
	}

	/**
	 * 初始化数据显示，根据接口返回的account
	 */
	private void initData(){
		// Images load only for non-empty URLs; otherwise the layout's defaults stay.
		if(!StringUtils.isNullOrEmpty(account.getLarge_img_url()))
			ImageHelper.loadLogoImage(activity, ivHead, account.getLarge_img_url());
		if(!StringUtils.isNullOrEmpty(account.getCover_url()))
			ImageHelper.loadLogoBackground(activity, llTop, account.getCover_url());
		// A leading '*' marks the name red, and replace removes every '*' in it, e.g. "*Ann"
		// becomes "Ann" in red.
		if(account.getNickname().startsWith("*")){
			tvNickName.setText(account.getNickname().replace("*", ""));
			tvNickName.setTextColor(getResources().getColor(R.color.red));
		} else {
			tvNickName.setText(account.getNickname());
		}
		// Gender codes "1", "2" and "3" pick an icon. Any other value leaves the current icon
		// unchanged.
		if("1".equals(account.getGender()))
			ivSex.setImageResource(R.drawable.sex_man); 
		else if("2".equals(account.getGender()))
			ivSex.setImageResource(R.drawable.sex_woman); 
		else if("3".equals(account.getGender()))
			ivSex.setImageResource(R.drawable.sex_baomi); 
		disGoodNotice();
		disOrder();
		// The story fragment is added only here, so the story tab stays empty until the account
		// has loaded.
		initStoryListFragment();
	}
	
	private void disOrder(){
		// 1 shows the followed icon; any other value shows the follow icon.
		if(1==account.getSubscription())
			ivGuanzhu.setImageResource(R.drawable.detail_guanzhued); 
		else
			ivGuanzhu.setImageResource(R.drawable.detail_guanzhu); 
	}
	
	private void sendSubscription(){
		if(account == null)
			return;
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();  
        params.add(new BasicNameValuePair("action", "subscription"));
        // The uid is the id from the server's account reply, not the accountid extra.
        params.add(new BasicNameValuePair("uid", new StringBuilder().append(account.getId()).toString()));
		RequestApi api = new RequestApi(activity,mHandler,119,0,0);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}
	
	/**
	 * Needs a loaded account, since it reads account.getId() without a null check.
	 */
	private void sendGetSubscriptionList() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("action", "followstorylist"));
        params.add(new BasicNameValuePair("uid", new StringBuilder().append(account.getId()).toString()));
        params.add(new BasicNameValuePair("start", new StringBuilder().append(pageNo * 20).toString()));
        params.add(new BasicNameValuePair("limit", "20"));
        
        RequestApi api = new RequestApi(activity,mHandler,129,0,1);
        api.setParam(params);
        HttpTask.getInstance().execServerApi(activity, api);
   }
	
	@Override
	public void onClick(View v) {
		// Captured before the switch so any tab change can restore this position.
		scrollX = scrollview.getScrollX();
		scrollY = scrollview.getScrollY();
		switch(v.getId()){
		case R.id.ivBack:
			backPressed();
			break;
		case R.id.llGoGuanZhu:
			Intent guanzhuIntent = new Intent(activity, AuthListActivity.class);
			// Type 0 opens the follow list for this account and type 1 its readers, both handled
			// by AuthListActivity.
			guanzhuIntent.putExtra("type", 0);
			guanzhuIntent.putExtra("accountid", accountid);
			startActivity(guanzhuIntent);
			break;
		case R.id.llGoReader:
			Intent readerIntent = new Intent(activity, AuthListActivity.class);
			readerIntent.putExtra("type", 1);
			readerIntent.putExtra("accountid", accountid);
			startActivity(readerIntent);
			break;
		case R.id.ivEdit:
			Intent i = new Intent(activity, AboutMeActivity.class);
			i.putExtra("isShowSkip", false);
			startActivity(i);
			break;
		case R.id.ivLogout:
			// The prompt only logs out once its confirm button is pressed. Dismissing it any other
			// way keeps the session.
			final ContextlogoutPromptUtils contextlogoutPromptUtils = new ContextlogoutPromptUtils(activity);
			contextlogoutPromptUtils.logoutPrompt();
			contextlogoutPromptUtils.setSureOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Logging out clears the session (the next request goes as a guest's), then
					// closes this screen.
					application.logout();
					contextlogoutPromptUtils.dismiss();
					finish();
				}
			});
			contextlogoutPromptUtils.show();
			break;
		case R.id.rbStory:
			// The story fragment was created in initData, so only visibility changes here. Both
			// groups are checked so the pinned and in-page bars agree.
			updateFragmentsVisibility(0);
	        rgMain.check(R.id.rbStory);
	        rgMain1.check(R.id.rbStory);
			break;
		case R.id.rbShoucang:
			// Created on the first tap and found by tag after that. A plain commit is used because
			// this runs from a click while the activity is active.
			shoucangfragment = (FavoriteListFragment) manager.findFragmentByTag(TAG_SHOUCANG);
			if(shoucangfragment == null){
				FragmentTransaction transaction = manager.beginTransaction();
	            shoucangfragment = new FavoriteListFragment();
	            shoucangfragment.setAuthorid(accountid);
	            // The same fragment class serves both tabs. The flag is false for favorites here
	            // and true for subscriptions below.
	            shoucangfragment.setDingyue(false);
	            shoucangfragment.setGridViewScroll(false);
	            transaction.add(R.id.shoucang_fragment_container, shoucangfragment, TAG_SHOUCANG);
	            transaction.commit();
			}
            updateFragmentsVisibility(1);
	        rgMain.check(R.id.rbShoucang);
	        rgMain1.check(R.id.rbShoucang);
			break;
		case R.id.rbDingyue:
			dingyuefragment = (FavoriteListFragment) manager.findFragmentByTag(TAG_DINGYUE);
			if(dingyuefragment == null){
				FragmentTransaction transaction = manager.beginTransaction();
				dingyuefragment = new FavoriteListFragment();
				dingyuefragment.setAuthorid(accountid);
				dingyuefragment.setDingyue(true);
				dingyuefragment.setGridViewScroll(false);
				transaction.add(R.id.dingyue_fragment_container, dingyuefragment, TAG_DINGYUE);
				transaction.commit();
			}
			updateFragmentsVisibility(2);
	        rgMain.check(R.id.rbDingyue);
	        rgMain1.check(R.id.rbDingyue);
			break;
		}
	}
	
	/**
	 * Index 0 shows stories, 1 favorites and 2 subscriptions, hiding the other two containers. Any
	 * other index changes no container. Each set is skipped when the view already has that state.
	 */
	private void updateFragmentsVisibility(int index) {
        if (index == 0) {
            if (story_fragment_container.getVisibility() != View.VISIBLE)
                story_fragment_container.setVisibility(View.VISIBLE);
            if (shoucang_fragment_container.getVisibility() != View.GONE)
                shoucang_fragment_container.setVisibility(View.GONE);
            if (dingyue_fragment_container.getVisibility() != View.GONE)
                dingyue_fragment_container.setVisibility(View.GONE);
        } else if (index == 1) {
            if (story_fragment_container.getVisibility() != View.GONE)
            	story_fragment_container.setVisibility(View.GONE);
            if (shoucang_fragment_container.getVisibility() != View.VISIBLE)
            	shoucang_fragment_container.setVisibility(View.VISIBLE);
            if (dingyue_fragment_container.getVisibility() != View.GONE)
            	dingyue_fragment_container.setVisibility(View.GONE);
        } else if (index == 2) {
            if (story_fragment_container.getVisibility() != View.GONE)
            	story_fragment_container.setVisibility(View.GONE);
            if (shoucang_fragment_container.getVisibility() != View.GONE)
            	shoucang_fragment_container.setVisibility(View.GONE);
            if (dingyue_fragment_container.getVisibility() != View.VISIBLE)
            	dingyue_fragment_container.setVisibility(View.VISIBLE);
        }
        // Showing another container changes the content height, so the position saved in onClick
        // is restored afterwards.
        scrollview.smoothScrollTo(scrollX, scrollY);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so changes made in screens opened from here show up on
		// return.
		sendGetAccount();
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			// Every reply closes the loading dialog first, whether or not it succeeded.
			dismissLoadingDialog();
			switch (msg.what) {
			case 118:
				// If parsing returns null, the screen is left as it was.
				account = AccountParser.resolveUserInfo((String) msg.obj);
				if (account != null)
					initData();
				break;
			case 119: //关注作者
				// arg2 of 1 means success; otherwise obj holds message text, which is shown as a
				// toast.
				if (msg.arg2 == 1){
					try {
						// Toggles locally instead of refetching. A follow moves 0 to 1 and raises
						// the app's stored subscription count, e.g. 5 to 6; an unfollow does the
						// reverse.
						if(account.getSubscription() == 0){ //改变值，刷新
							account.setSubscription(1);
							application.setSubscription_count(application.getSubscription_count()+1);
						} else {
							account.setSubscription(0);
							application.setSubscription_count(application.getSubscription_count()-1);
						}
						disOrder();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					toast((String) msg.obj);
				}
				break;
			case 129: //关注作者的故事列表
				if (msg.arg2 == 1){
					// Replaces the shared static list with the parsed stories.
					list = StoryParser.resolveStory((String) msg.obj, true);
				} else {
					toast((String) msg.obj);
				}
				break;
			case 120:
				if (msg.arg2 == 1){
					list = StoryParser.resolveStory((String) msg.obj, true);
				} else {
					toast((String) msg.obj);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void loginPrompt(Context context) {
	        // Built once and reused, so later calls only show it again. Confirm opens the login
	        // screen; cancel just dismisses it.
	        if (dialogPrompt == null) {
	        	dialogPrompt = new DialogPrompt(this, R.style.dialog);
	        	dialogPrompt.setCanceledOnTouchOutside(true);
	        	dialogPrompt.setInfo(
	                        getString(R.string.title_main_dialog),
	                        getString(R.string.desc_notlogin),
	                        getString(R.string.btn_dialog_cancel),
	                        getString(R.string.btn_sure));
	        	
	        	dialogPrompt.setCancelOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View arg0) {
	                    	dialogPrompt.dismiss();
	                    }
	                });
	        	
	        	dialogPrompt.setSureOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View arg0) {
	                    	dialogPrompt.dismiss();
	                        Intent intent = new Intent(activity, LoginActivity.class);
	                        startActivity(intent);
	                    }
	                });
	        }
	        dialogPrompt.showDialog();
	}

}
