/*
 * Shows one favorites folder. onCreate reads the folder id, owner, title, avatar, subscription
 * flag and last-update date from the launching Intent. It fills the header views, sets up the
 * title bar and attaches a story list fragment for that folder. The title bar's right button
 * either opens the sort screen for a bookmark folder or sends a subscribe/unsubscribe request. The
 * reply arrives on mHandler, which flips the subscription field and icon only when the server
 * reports success, so that field is the state shared between the bar setup and the reply handling.
 */
package com.dordara.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.BaseFragmentActivity;
import com.dordara.application.MyApplication;
import com.dordara.fragment.StoryListFragment;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;
import com.dordara.view.TitleBar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏夹详情
 *
 */
public class FavoriteDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Static reference set in onCreate and used as the Context for the sort-screen Intent, the
	 * avatar image load and the HTTP request.
	 */
	public static FragmentActivity activity;
	private MyApplication application;
	private TitleBar pageHeader;// 标题栏

	private CircularImageView ivHead;
	private MyTextView tvNickName;
	private MyTextView tvLastDate;

	private String TAG_STORYLIST = "storylist";
	private StoryListFragment fragment;
	private FragmentManager manager;

	private String favoritesid = "";// 收藏夹id
	private String title = "";
	private String authorid = "";// 作者id
	private String nickname = "";// 昵称
	private String large_img_url = "";// 头像
	private String subscription = "";// 是否已订阅（"1"为已订阅）
	private String updateon = "";// 最后更新日期
	private boolean isBookMark = false;// 是否书签

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoritedetail);
		activity = this;
		// A missing extra leaves these fields null rather than keeping their empty-string
		// defaults; initActionBar treats a null authorid like the user's own folder.
		favoritesid = getIntent().getStringExtra("favoritesid");
		authorid = getIntent().getStringExtra("authorid");
		nickname = getIntent().getStringExtra("nickname");
		title = getIntent().getStringExtra("title");
		subscription = getIntent().getStringExtra("subscription");
		updateon = getIntent().getStringExtra("updateon");
		large_img_url = getIntent().getStringExtra("large_img_url");
		// isBookMark falls back to false when the extra is absent, which selects the own-folder or
		// subscribe branch in initActionBar.
		isBookMark = getIntent().getBooleanExtra("isBookMark", false);
		manager = this.getSupportFragmentManager();

		// initView must run before initActionBar, because initActionBar uses the pageHeader that
		// initView looks up.
		application = MyApplication.getInstance();
		initView();
		initActionBar();
		initStoryListFragment();
	}

	/** 初始化顶部ActionBar */
	private void initActionBar() {
		pageHeader.setBarTitle(title);
		// A bookmark folder shows the "整理" button, another user's folder the subscribe button;
		// on one's own folder the home button is hidden.
		if (isBookMark) {
			pageHeader.setRightText("整理");
		} else if (authorid == null || authorid.equals(application.getID())) {
			pageHeader.hiddenBarHome();
		} else {
			pageHeader.setRightDrawable("1".equals(subscription) ? R.drawable.dingyue : R.drawable.undingyue);
		}

		pageHeader.setBarBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backPressed();
			}
		});
		pageHeader.setBarHomeListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Outside bookmark mode the button asks the server to toggle the subscription; the
				// icon changes only when mHandler receives a success reply, not on this click.
				if (!isBookMark) {
					sendSubscriptionFavorites();
					return;
				}
				Intent intent = new Intent(activity,
						SortStoryListOfFavoriteActivity.class);
				intent.putExtra("title", title);
				// The sort screen receives isBookMark as the string "1" and the folder id under
				// the key "favoriteid", not the boolean and key this screen reads.
				intent.putExtra("isBookMark", "1");
				intent.putExtra("favoriteid", favoritesid);
				activity.startActivity(intent);
			}
		});
	}

	/** 加载故事列表Fragment页面 */
	private void initStoryListFragment() {
		// Looking the fragment up by tag first means that when the activity is recreated and the
		// FragmentManager restores the fragment, a second copy is not added.
		fragment = (StoryListFragment) manager.findFragmentByTag(TAG_STORYLIST);
		if (fragment == null) {
			FragmentTransaction transaction = manager.beginTransaction();
			fragment = new StoryListFragment();
			fragment.setFavoritesid(favoritesid);
			fragment.setPageNo(-1);
			transaction.add(R.id.storylist_fragment_container, fragment,
					TAG_STORYLIST);
			transaction.commit();
		}
	}

	void initView() {
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		ivHead = (CircularImageView) findViewById(R.id.ivHead);
		// The avatar is loaded only when the URL is neither empty nor the literal text "null";
		// otherwise ivHead keeps its layout image.
		if (!"null".equals(large_img_url)
				&& !StringUtils.isNullOrEmpty(large_img_url)) {
			ImageHelper.loadLogoImage(activity, ivHead, large_img_url);
		}

		tvNickName = (MyTextView) findViewById(R.id.tvNickName);
		tvNickName.setText(nickname);
		tvLastDate = (MyTextView) findViewById(R.id.tvLastDate);
		tvLastDate.setText(updateon);
	}

	/**
	 * 发送订阅收藏夹请求
	 */
	private void sendSubscriptionFavorites() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "subscriptionfavorites"));
		params.add(new BasicNameValuePair("favoritesid", favoritesid));// 要订阅或取消订阅的收藏夹id

		// 150 is the code that mHandler matches on msg.what when this reply arrives.
		RequestApi api = new RequestApi(activity, mHandler, 150,
				0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every message, including codes not handled
			// below.
			dismissLoadingDialog();
			switch (msg.what) {
			case 150:// 订阅收藏夹
				// arg2 of 1 marks success; on failure obj carries the text shown to the user and
				// the subscription state is left unchanged. Example: subscription "1" with a
				// successful reply becomes "0" and the icon switches to undingyue.
				if (msg.arg2 == 1) {
					if ("1".equals(subscription)) {
						subscription = "0";
						pageHeader.setRightDrawable(R.drawable.undingyue);
						toast("取消成功。");
					} else {
						subscription = "1";
						pageHeader.setRightDrawable(R.drawable.dingyue);
						toast("订阅成功。");
					}
				} else {
					toast((String) msg.obj);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
