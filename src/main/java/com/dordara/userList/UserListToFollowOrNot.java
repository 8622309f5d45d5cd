/*
 * Shows one of several paged user lists, chosen by the "UserListType" intent extra: users who
 * collected or liked a story, own or another user's follows and readers, new readers, or an
 * account search. The title is set from the type, and loadByType sends the first page of 20 with a
 * request code for that type. Scrolling the footer into view at idle calls loadNextPage, which
 * sends the same action with code 57. Every reply reaches ResponseHandler, which appends the
 * parsed users to userList, hands the whole list to the adapter and advances pageIndex. A tap on a
 * row's follow icon sends a follow request that carries the row position, and its reply updates
 * that row's follow status.
 */
package com.dordara.userList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.NetworkUtils;
import app.util.StringUtils;

import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.entity.tag.UserSummary;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.util.EncryptedJsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back bar and as the list's scroll listener, which drives
 * paging.
 */
public class UserListToFollowOrNot extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private ListView listView;
	private TextView titleView;
	private RelativeLayout actionBarBack;
	/**
	 * Taken from the "UserId" extra. It is sent as uid by the other-user lists and compared with
	 * the account id to pick titles.
	 */
	private String userId;
	private UserListAdapter adapter;
	private List<UserSummary> userList;
	/**
	 * Counts the pages received so far, and each request asks for start = pageIndex * 20. After
	 * two full pages it is 2, so the next request starts at 40. It stays 0 until the first page
	 * arrives, and loadNextPage refuses to page until then.
	 */
	private int pageIndex = 0;
	private RelativeLayout loadMoreLayout;
	/**
	 * Selects the title, the first-page loader and the load-more loader. Types with no matching
	 * case show no title and send no request.
	 */
	private int listType = 0;
	private View footerView;
	private boolean isOwnList = true;
	private MyApplication app = MyApplication.getInstance();
	private String keyword;
	/**
	 * Written by onScroll and read by onScrollStateChanged to detect that the footer is visible.
	 */
	private int lastVisiblePosition = 0;
	/**
	 * Blocks scroll-triggered paging. It is set both while a page request is in flight and once
	 * the end of the list is reached. Only a non-empty or failed code 57 reply clears it.
	 */
	private boolean loading = false;
	/**
	 * Read in loadByType and reused by every load-more request for story lists.
	 */
	private String storyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list_to_follow_or_not);

		userId = getIntent().getStringExtra("UserId");
		listType = getIntent().getIntExtra("UserListType", 0);

		if (!StringUtils.isEmpty(userId))
			logDebugMessage("userId", userId);

		// With no UserId extra the list counts as the user's own.
		if (!StringUtils.isEmpty(userId) && !userId.equals(app.getAccountId())) {
			isOwnList = false;
		}

		// Runs after listType is read, because the title switch depends on it, and before any
		// request, so the adapter and footer exist when a reply arrives.
		initViews();

		// Replies append to this list, and the follow listener indexes it, so it must exist before
		// the first request.
		userList = new ArrayList<UserSummary>();
		loadByType(listType);
	}


	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvUserListTitle);
		actionBarBack = (RelativeLayout) findViewById(R.id.user_list_action_bar_back);
		actionBarBack.setOnClickListener(this);

		switch (listType) {
		// 查看收藏此文的用户
		case 24: {
			titleView.setText(getResources().getString(R.string.general_collection_user_list));
			break;
		}

		// 查看推荐此文的用户
		case 25: {
			titleView.setText(getResources().getString(R.string.general_recommend_user_list));
			break;
		}

		// 查看关注用户列表
		case 26:
		case 28: {

			// The "my" title is used only when the given user is the signed-in account. Otherwise
			// the "TA" variant is used.
			if (userId.equals(app.getAccountId())) {
				titleView.setText(getResources().getString(R.string.general_my_follow));
			} else {
				titleView.setText(getResources().getString(R.string.general_TA_follow));
			}
			break;
		}

		// 查看读者用户列表
		case 27:
		case 29:
		case 91: {
			if (userId.equals(app.getAccountId())) {
				titleView.setText(getResources().getString(R.string.general_my_reader));
			} else {
				titleView.setText(getResources().getString(R.string.general_TA_reader));
			}
			break;
		}

		// 用户名搜索列表
		case 47: {
			titleView.setText(getResources().getString(R.string.general_searching_user_list));
			break;
		}

		default:
			break;
		}

		// The adapter gets the follow listener here, so each row's follow icon reports its
		// position back to this activity.
		adapter = new UserListAdapter(this);
		adapter.setItemClickListener(followClickListener);		
		listView = (ListView) findViewById(R.id.userListView);
		footerView = getLayoutInflater().inflate(R.layout.item_load_more_footer, null);
		loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.relativeLayout);
		// The footer is added before setAdapter, which older Android versions require. It takes
		// the position right after the last user, and onScrollStateChanged relies on that.
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 根据传入的请求标识创建初始列表
	 * @param listType	请求标识
	 */
	private void loadByType(int listType) {

		storyId = getIntent().getStringExtra("storyId");

		// Each supported type starts its own first-page request. The reply code it uses picks the
		// matching branch in ResponseHandler.
		switch (listType) {

		// 获取订阅用户列表
		case 24:
			loadSubscriptions(storyId);
			break;

		// 获取点赞用户列表
		case 25:
			loadLikes(storyId);
			break;

		// 获取其他用户关注的用户列表
		case 28:
			loadUserFollowing();
			break;

		// 获取自己关注的用户列表
		case 26:
			loadFollowing();
			break;

		// 获取自己的读者列表
		case 27:
			loadReaders();
			break;

		// 获得其他用户的读者列表
		case 29:
			loadUserReaders();
			break;

		// 获取搜索列表
		case 47:

			keyword = getIntent().getStringExtra("keyword");
			searchUsers(keyword);
			break;

		// 获取新读者列表
		case 91:
			loadNewReaders();
			break;

		default:

			break;
		}
	}

	/**
	 * 加载更多
	 * @param listType	请求标识
	 */
	private void loadMoreByType(int listType) {

		// Covers the same types as loadByType. Every load-more request replies with code 57, so
		// one handler branch serves all lists.
		switch (listType) {

		case 24:
			loadMoreSubscriptions(storyId);
			break;

		case 25:
			loadMoreLikes(storyId);
			break;

		case 28:
			loadMoreUserFollowing();
			break;

		case 29:
			loadMoreUserReaders();
			break;

		case 26:
			loadMoreFollowing();
			break;

		case 27:
			loadMoreReaders();
			break;

		case 47:
			loadMoreSearchUsers(keyword);
			break;

		case 91:
			loadMoreNewReaders();
			break;

		default:

			break;
		}
	}

	/**
	 * 加载新读者列表
	 */
	private void loadNewReaders() {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		// The reply comes back to handler with this code as msg.what, and the handler's branch for
		// 91 parses it.
		apiRequest = new ApiRequest(this, handler, 91, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "newreaderlist"));
		// With pageIndex 0 this asks for users 0 to 19.
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		// The parameters are signed first, then the shared executor sends the request
		// asynchronously.
		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 加载更多新读者
	 */
	private void loadMoreNewReaders() {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		// Same action and paging as loadNextPage's other variants, but with code 57 so the reply
		// is handled as a load-more.
		apiRequest = new ApiRequest(this, handler, 57, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "newreaderlist"));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 搜索用户列表
	 * @param keyword	搜索关键字
	 */
	private void searchUsers(String keyword) {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, Constants.SEND_FOR_SEARCHING_AUTHOR, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "searchaccount"));
		// The keyword comes from the "keyword" extra read in loadByType and is reused by
		// loadMoreSearchUsers.
		postParams.add(new BasicNameValuePair("keyword", keyword));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 加载搜索到的更多用户
	 * @param keyword	关键字
	 */
	private void loadMoreSearchUsers(String keyword) {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, 57, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "searchaccount"));
		postParams.add(new BasicNameValuePair("keyword", keyword));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 获取自己的读者列表
	 */
	private void loadReaders() {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, Constants.GET_CURRENT_USERS_READER_USER_LIST, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "readerlist"));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 加载更多
	 */
	private void loadMoreReaders() {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, 57, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "readerlist"));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 获取其他用户的读者列表
	 */
	private void loadUserReaders() {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, Constants.GET_TARGET_USERS_READER_USER_LIST, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "userreaderlist"));
		// The other-user lists name their target through uid, while the own-account lists send no
		// user id.
		postParams.add(new BasicNameValuePair("uid", userId));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}


	/**
	 * 加载更多
	 */
	private void loadMoreUserReaders() {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, 57, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "userreaderlist"));
		postParams.add(new BasicNameValuePair("uid", userId));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 加载自己关注的用户列表
	 */
	private void loadFollowing() {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, Constants.GET_CURRENT_USERS_FOLLOW_USER_LIST, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "followaccountlist"));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}


	/**
	 * 加载更多
	 */
	private void loadMoreFollowing() {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, 57, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "followaccountlist"));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 加载其他用户关注列表
	 */
	private void loadUserFollowing() {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, Constants.GET_TARGET_USERS_FOLLOW_USER_LIST, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "userfollowaccountlist"));
		postParams.add(new BasicNameValuePair("uid", userId));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}


	/**
	 * 加载更多
	 */
	private void loadMoreUserFollowing() {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, 57, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "userfollowaccountlist"));
		postParams.add(new BasicNameValuePair("uid", userId));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}


	/**
	 * 加载订阅了某一故事的用户列表
	 */
	private void loadSubscriptions(String storyId) {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, Constants.GET_STORY_COLLECTION_USER_LIST, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "subscriptionaccountlist"));
		// The story lists name their story through storyid, taken from the "storyId" extra.
		postParams.add(new BasicNameValuePair("storyid", storyId));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 加载更多用户
	 * @param storyId
	 */
	private void loadMoreSubscriptions(String storyId) {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, 57, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "subscriptionaccountlist"));
		postParams.add(new BasicNameValuePair("storyid", storyId));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 加载点赞某一故事的用户列表
	 */
	private void loadLikes(String storyId) {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, Constants.GET_STORY_RECOMMEND_USER_LIST, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "likeaccountlist"));
		postParams.add(new BasicNameValuePair("storyid", storyId));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * 加载更多
	 * @param storyId
	 */
	private void loadMoreLikes(String storyId) {
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, 57, 0);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "likeaccountlist"));
		postParams.add(new BasicNameValuePair("storyid", storyId));
		postParams.add(new BasicNameValuePair("start", String.valueOf(pageIndex * 20)));
		postParams.add(new BasicNameValuePair("limit", "20"));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	/**
	 * Static, and holds the activity only weakly, so queued replies do not keep a finished
	 * activity in memory. Messages that arrive after the activity is collected are dropped.
	 */
	private static class ResponseHandler extends Handler {

		private final WeakReference<UserListToFollowOrNot> activityRef;

		public ResponseHandler(UserListToFollowOrNot activity) {
			activityRef = new WeakReference<UserListToFollowOrNot>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			UserListToFollowOrNot activity = activityRef.get();
			if (activity == null) {
				return;
			}

			JSONObject jsonObject = null;

			// msg.what is the request code, msg.arg2 == 1 marks success, and msg.obj holds the
			// response text on success or the error text on failure.
			switch (msg.what) {

			// 赞过的用户列表
			case Constants.GET_STORY_RECOMMEND_USER_LIST:

				// 加载赞过的用户列表成功
				if (msg.arg2 == 1) {

					try {
						jsonObject = new JSONObject((String) msg.obj);

						// data为空，即数据已全部加载完，下来列表中最后一条为"已经到底"，停止加载更多
						if (!StringUtils.isEmpty(jsonObject.getString("data"))) {

							JSONArray jsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);

							UserSummary summary;

							for (int i = 0; i < jsonArray.length(); i++) {
								// Each array element is re-serialized and mapped onto UserSummary
								// one at a time.
								summary = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i).toString(), UserSummary.class);
								activity.userList.add(summary);
							}

							// A page shorter than 20 is the last page. For example, 13 users hide
							// the footer, show the all-displayed toast and set loading so
							// scrolling sends no more requests.
							if (jsonArray.length() < 20) {
								activity.loadMoreLayout.setVisibility(View.INVISIBLE);
								Toast.makeText(activity, activity.getResources().getString(R.string.general_all_user_displayed), Toast.LENGTH_SHORT).show();

								// 已到底，不加载更多
								activity.loading = true;
							}

							// The whole accumulated list is passed, because the adapter replaces
							// its own copy rather than appending.
							activity.adapter.replaceItems(activity.userList);

							// Advanced only when data arrived, so an empty or failed reply leaves
							// the next start offset unchanged.
							activity.pageIndex += 1;
						} // 已加载完全部用户
						else {
							activity.loadMoreLayout.setVisibility(View.INVISIBLE);

							// 已到底，不加载更多
							activity.loading = true;
						}

					} catch (JSONException e) {
						// Parse errors are only logged: nothing is added and neither loading nor
						// the footer changes.
						e.printStackTrace();
					}
				} // 加载赞过的用户列表失败
				else {
					// First-page failures show the error text in the progress dialog. loading is
					// not touched, since first pages never set it.
					activity.progressDialog.showFailed();
					activity.progressDialog.setMessage(((msg.obj).toString()));
				}
				break;

				// 加载其他关注用户列表
			case Constants.GET_TARGET_USERS_FOLLOW_USER_LIST:

				// 加载关注用户列表成功
				if (msg.arg2 == 1) {

					// Same parsing, last-page test and page advance as the liked-users branch.
					try {
						jsonObject = new JSONObject((String) msg.obj);
						// data为空，即数据已全部加载完，下来列表中最后一条为"已经到底"，停止加载更多
						if (!StringUtils.isEmpty(jsonObject.getString("data"))) {

							JSONArray jsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);

							UserSummary summary;

							for (int i = 0; i < jsonArray.length(); i++) {
								summary = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i).toString(), UserSummary.class);
								activity.userList.add(summary);
							}

							if (jsonArray.length() < 20) {
								activity.loadMoreLayout.setVisibility(View.INVISIBLE);
								Toast.makeText(activity, activity.getResources().getString(R.string.general_all_user_displayed), Toast.LENGTH_SHORT).show();

								// 已到底，不加载更多
								activity.loading = true;
							}

							activity.adapter.replaceItems(activity.userList);

							activity.pageIndex += 1;
						}// 已加载完全部用户
						else {
							activity.loadMoreLayout.setVisibility(View.INVISIBLE);

							// 已到底，不加载更多
							activity.loading = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} // 加载关注用户列表失败
				else {
					activity.progressDialog.showFailed();
					activity.progressDialog.setMessage(((msg.obj).toString()));
				}
				break;

				// 加载自己关注的用户列表
			case Constants.GET_CURRENT_USERS_FOLLOW_USER_LIST:

				// 加载关注用户列表成功
				if (msg.arg2 == 1) {

					// Same handling as the other first-page branches, for the own follow list.
					try {
						jsonObject = new JSONObject((String) msg.obj);
						// data为空，即数据已全部加载完，下来列表中最后一条为"已经到底"，停止加载更多
						if (!StringUtils.isEmpty(jsonObject.getString("data"))) {

							JSONArray jsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);

							UserSummary summary;

							for (int i = 0; i < jsonArray.length(); i++) {
								summary = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i).toString(), UserSummary.class);
								activity.userList.add(summary);
							}

							if (jsonArray.length() < 20) {
								activity.loadMoreLayout.setVisibility(View.INVISIBLE);
								Toast.makeText(activity, activity.getResources().getString(R.string.general_all_user_displayed), Toast.LENGTH_SHORT).show();

								// 已到底，不加载更多
								activity.loading = true;
							}

							activity.adapter.replaceItems(activity.userList);

							activity.pageIndex += 1;
						}// 已加载完全部用户
						else {
							activity.loadMoreLayout.setVisibility(View.INVISIBLE);

							// 已到底，不加载更多
							activity.loading = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} // 加载关注用户列表失败
				else {
					activity.progressDialog.showFailed();
					activity.progressDialog.setMessage(((msg.obj).toString()));
				}
				break;

				// 加载订阅用户列表
			case Constants.GET_STORY_COLLECTION_USER_LIST:

				// 加载订阅用户列表成功
				if (msg.arg2 == 1) {

					// Same handling as the other first-page branches, for users who collected the
					// story.
					try {

						jsonObject = new JSONObject((String) msg.obj);

						// data为空，即数据已全部加载完，下来列表中最后一条为"已经到底"，停止加载更多
						if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
							JSONArray jsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);

							UserSummary summary;

							for (int i = 0; i < jsonArray.length(); i++) {
								summary = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i).toString(), UserSummary.class);
								activity.userList.add(summary);
							}

							if (jsonArray.length() < 20) {
								activity.loadMoreLayout.setVisibility(View.INVISIBLE);
								Toast.makeText(activity, activity.getResources().getString(R.string.general_all_user_displayed), Toast.LENGTH_SHORT).show();

								// 已到底，不加载更多
								activity.loading = true;
							}

							activity.adapter.replaceItems(activity.userList);

							activity.pageIndex += 1;
						} // 已加载完全部用户
						else {
							activity.loadMoreLayout.setVisibility(View.INVISIBLE);

							// 已到底，不加载更多
							activity.loading = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} // 加载订阅用户列表失败
				else {
					activity.progressDialog.showFailed();
					activity.progressDialog.setMessage(((msg.obj).toString()));
				}
				break;

				// 下拉列表到最底后加载更多用户
			case 57: 
			
				// 加载更多用户成功
				if (msg.arg2 == 1) {
				
					try {
						jsonObject = new JSONObject((String) msg.obj);
						
						// data为空，即数据已全部加载完，下来列表中最后一条为"已经到底"，停止加载更多
						if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
							JSONArray jsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);
						
							UserSummary summary;
								
							for (int i = 0; i < jsonArray.length(); i++) {
								summary = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i).toString(), UserSummary.class);
								activity.userList.add(summary);
							}

							// Cleared before the length test, so a full page of 20 re-enables
							// scroll paging, while a short page sets it again just below.
							activity.loading = false;
								
							if (jsonArray.length() < 20) {
								activity.loadMoreLayout.setVisibility(View.INVISIBLE);
								Toast.makeText(activity, activity.getResources().getString(R.string.general_already_to_bottom), Toast.LENGTH_SHORT).show();
									
								// 已到底，不加载更多
								activity.loading = true;
							}
								
							activity.adapter.replaceItems(activity.userList);
								
								
							activity.pageIndex += 1;
						} // 已加载完全部用户
						else {
							activity.loadMoreLayout.setVisibility(View.INVISIBLE);
							// Unlike the first-page branches, an empty load-more reply also shows
							// the already-at-bottom toast.
							Toast.makeText(activity, activity.getResources().getString(R.string.general_already_to_bottom), Toast.LENGTH_SHORT).show();
								
							// 已到底，不加载更多
							activity.loading = true;
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} // 加载更多用户失败
				else {
					// Released so a later scroll can retry the same page.
					activity.loading = false;
					activity.progressDialog.showFailed();
					activity.progressDialog.setMessage(((msg.obj).toString()));
				}
				break;
				
				// 读者列表及新读者列表
			case Constants.GET_CURRENT_USERS_READER_USER_LIST:
			case Constants.GET_TARGET_USERS_READER_USER_LIST:
			// The three reader lists share parsing, since their replies have the same shape.
			case 91:

				// 加载读者用户列表成功
				if (msg.arg2 == 1) {

					try {
						jsonObject = new JSONObject((String) msg.obj);
						
						// data为空，即数据已全部加载完，下来列表中最后一条为"已经到底"，停止加载更多
						if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
							JSONArray jsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);

							UserSummary summary;

							for (int i = 0; i < jsonArray.length(); i++) {
								summary = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i).toString(), UserSummary.class);
								activity.userList.add(summary);
							}

							if (jsonArray.length() < 20) {
								activity.loadMoreLayout.setVisibility(View.INVISIBLE);
								Toast.makeText(activity, activity.getResources().getString(R.string.general_all_user_displayed), Toast.LENGTH_SHORT).show();

								// 已到底，不加载更多
								activity.loading = true;
							}

							activity.adapter.replaceItems(activity.userList);


							activity.pageIndex += 1;
						} // 已加载完全部用户
						else {
							activity.loadMoreLayout.setVisibility(View.INVISIBLE);

							// 已到底，不加载更多
							activity.loading = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} // 加载读者用户列表失败
				else {
					activity.progressDialog.showFailed();
					activity.progressDialog.setMessage(((msg.obj).toString()));
				}
				break;

				// 搜索用户列表
			case Constants.SEND_FOR_SEARCHING_AUTHOR:

				// 加载搜索到的用户成功
				if (msg.arg2 == 1) {

					// Same handling as the other first-page branches, for account search results.
					try {
						jsonObject = new JSONObject((String) msg.obj);
						
						// data为空，即数据已全部加载完，下来列表中最后一条为"已经到底"，停止加载更多
						if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
							JSONArray jsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);

							UserSummary summary;

							for (int i = 0; i < jsonArray.length(); i++) {
								summary = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i).toString(), UserSummary.class);
								activity.userList.add(summary);
							}

							if (jsonArray.length() < 20) {
								activity.loadMoreLayout.setVisibility(View.INVISIBLE);
								Toast.makeText(activity, activity.getResources().getString(R.string.general_all_user_displayed), Toast.LENGTH_SHORT).show();

								// 已到底，不加载更多
								activity.loading = true;
							}

							activity.adapter.replaceItems(activity.userList);


							activity.pageIndex += 1;
						} // 已加载完全部用户
						else {
							activity.loadMoreLayout.setVisibility(View.INVISIBLE);

							// 已到底，不加载更多
							activity.loading = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} // 加载搜索到的用户失败
				else {
					activity.progressDialog.showFailed();
					activity.progressDialog.setMessage(((msg.obj).toString()));
				}
				break;

				// 关注
			case Constants.SEND_TO_FOLLOW_OR_UNFOLLOW:

				// msg.arg1 carries the row position given to ApiRequest in followUser, and it
				// identifies the user whose status changed.
				if (msg.arg2 == 1) {
					try {
						JSONObject jsonObject2 = new JSONObject((String) msg.obj);

						// The outer reply is passed through EncryptedJsonParser to get the payload
						// object that holds the counts and the new follow status.
						jsonObject2 = EncryptedJsonParser.parseJsonObject(MyApplication.getInstance(), jsonObject2);

						try {
							jsonObject2.getInt("reader_count");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							jsonObject2.getInt("follow_count");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							int followStatus = jsonObject2.getInt("followed");

							// The server's status replaces the stored one, and replaceItems below
							// redraws the row's follow icon.
							activity.userList.get(msg.arg1).setFollowed(followStatus);
							
							activity.progressDialog.showSucceeded();

							// Statuses 0 and 2 show the unfollow message, and 1 and 3 show the
							// follow message. Other values leave the message unset.
							switch (followStatus) {

							// 未关注对方
							case 0: {
								activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_unfollow_successfully));
								break;
							}

							// 已关注对方
							case 1:
								activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_follow_successfully));
								break;

							// 未关注对方
							case 2: {
								activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_unfollow_successfully));
								break;
							}

							// 相互关注
							case 3:
								activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_follow_successfully));
								break;

							default:

								break;
							}

							activity.adapter.replaceItems(activity.userList);
							
							activity.hideLoading(this);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					activity.progressDialog.showFailed();
					activity.progressDialog.setMessage(((msg.obj).toString()));
				}
				break;

			default:
				break;
			}

			// Passed on to Handler's default handling after the switch, whatever the code.
			super.handleMessage(msg);
		}
	}

	/**
	 * Built at construction and passed to every ApiRequest, so all replies are delivered through
	 * it.
	 */
	private ResponseHandler handler = new ResponseHandler(this);

	private View.OnClickListener followClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the position the adapter stored on the follow icon. It indexes userList
			// because the adapter shows a copy of that same list in the same order.
			int position = (Integer) v.getTag();

			followUser(userList.get(position).getUid(), position);

		}
	};

	/**
	 * Sends the same followaccount action whatever the current status, and the reply's followed
	 * value decides what the row shows. The position travels with the request so the reply can
	 * find the row.
	 */
	private void followUser(int followedUid, int position) {
		showLoading();
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, Constants.SEND_TO_FOLLOW_OR_UNFOLLOW, 0, position);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "followaccount"));
		postParams.add(new BasicNameValuePair("uid", followedUid + ""));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}


	private void retryFollowUser(int followedUid, int position) {
		showLoading();
		ApiRequest apiRequest;
		List<NameValuePair> postParams;
		apiRequest = new ApiRequest(this, handler, 57, 0, position);

		postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("action", "followaccount"));
		postParams.add(new BasicNameValuePair("uid", followedUid + ""));

		apiRequest.buildSignedParams(postParams);
		RequestExecutor.getInstance().execute(this, apiRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_list_action_bar_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	private void loadNextPage() {
		// The guard blocks paging before the first page has arrived. loading is set before the
		// request so further idle scrolls do not send duplicates.
		if (pageIndex != 0) {

			loading = true;
			loadMoreByType(listType);
		}

		// Without a network, loading is cleared right away so a later scroll can try again, even
		// though the request was already handed to the executor.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			loading = false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Drops replies still queued on the handler, so none of them update this screen after it
		// is left.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at the index equal to the user count. For example, with 20 users the
		// rows are 0 to 19 and the footer is 20.
		final int lastItem = adapter.getCount() - 1 + 1; // Increment for
		// footerview

		if (scrollState == SCROLL_STATE_IDLE && lastVisiblePosition == lastItem && !loading) {
			loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, a first visible row of 12 with 9 rows visible gives 20, which is the footer
		// when 20 users are loaded.
		lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user_list_to_follow_or_not, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
