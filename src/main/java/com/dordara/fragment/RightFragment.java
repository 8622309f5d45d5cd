/*
 * Shows four server-backed lists as pages of a ViewPager, with one radio-button tab per page, and
 * lets the user reply to an entry from the second page. Each list has its own page counter,
 * backing list, adapter and empty-state text. The shared index field tells loadData which list to
 * fetch. The loadX methods send a 20-row request through HttpTask, and the reply returns to
 * mHandler under a per-list what code, where rows are appended or replace the list. Tapping an
 * entry on page 1 sets storyid, storydetailsid and uid. sendNoticeStory reads those fields and
 * case 111 resets them to "0". Tab clicks and page selection both clear the badge counts kept in
 * Constants and broadcast the change.
 */
package com.dordara.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.PullToRefreshBase.Mode;
import com.library.pagelistview.PullToRefreshBase.OnRefreshListener2;
import com.library.pagelistview.RefreshableListView;
import app.util.NetworkUtils;
import app.util.StringUtils;
import com.dordara.Adapter.GoodListViewAdapter;
import com.dordara.Adapter.LetterListViewAdapter;
import com.dordara.Adapter.MessageListViewAdapter;
import com.dordara.Adapter.NoticeListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.story.MessageActivity;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogMessage;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Good;
import com.dordara.model.entity.Letter;
import com.dordara.model.entity.MessageInfo;
import com.dordara.model.entity.Notice;
import com.dordara.view.MyButton;
import com.dordara.view.MyEditText;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RightFragment extends Fragment implements OnClickListener, OnCheckedChangeListener,
		OnRefreshListener2<ListView> {
	/**
	 * Set in onCreate, which the fragment lifecycle runs before onCreateView, so initView and
	 * every request can use it.
	 */
	private Context context;
	private View view, likeView, noticeView, letterView, messageView;
	RefreshableListView likeListView, noticeListView, letterListView, messageListView;
	private LayoutInflater mInflater;
	/**
	 * Each counter is the number of full 20-row pages already loaded for its list. A value of 0
	 * means the next response replaces the list instead of appending to it, and onPageSelected
	 * then reloads the page.
	 */
	private int likePageNo = 0, noticePageNo = 0, messagePageNo = 0,letterPageNo = 0;
	private MyTextView tvNoLikes, tvNoNotices, tvNoLetters, tvNoMessages;
	private List<Good> likeList;
	private List<Notice> noticeList;
	private List<Letter> letterList;
	private List<MessageInfo> messageList;
	private GoodListViewAdapter likeAdapter;
	private MessageListViewAdapter messageAdapter;
	private NoticeListViewAdapter noticeAdapter;
	private LetterListViewAdapter letterAdapter;
	MyApplication application;
	private DisplayMetrics dm;
	MyEditText etComment;
	/**
	 * The pager page currently shown, from 0 to 3. onPageSelected sets it, and loadData uses it to
	 * choose which list to reset and fetch.
	 */
	private int index=0;
	/**
	 * The value "0" means no reply target is chosen. A notice tap sets all three, and a successful
	 * send in case 111 puts them back to "0".
	 */
	private String storyid = "0", storydetailsid = "0", uid = "0";
	private String imgUrl="";
	/**
	 * Built only by commentPrompt, so showDialog expects commentPrompt to have run first.
	 */
	private DialogMessage dialog;
	private ImageView ivLeft,ivGood,ivComment,ivMessage;
	private ViewPager vp;
	private RadioButton rbGood,rbMessage,rbComment,rbMore;
	private List<View> viewList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		mInflater = LayoutInflater.from(getActivity());
		// Read later by commentPrompt to size the dialog window from the screen height.
		dm = context.getResources().getDisplayMetrics();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.main_right_fragment, container, false);
		initView(view);
		return view;
	}


	/**
	 * Builds all four pages from the same dialog_comment layout. Each page gets its own list view,
	 * empty-state text, backing list and adapter, and the fragment is its refresh listener. The
	 * method then installs the pager and starts the first load.
	 */
	private void initView(View v) {
		ivLeft=(ImageView) v.findViewById(R.id.ivLeft);
		ivLeft.setOnClickListener(this);
		ivGood=(ImageView) v.findViewById(R.id.ivGood);
		ivComment=(ImageView) v.findViewById(R.id.ivComment);
		ivMessage=(ImageView) v.findViewById(R.id.ivMessage);
		// Each badge shows only while its count in Constants is above zero. The tab click handlers
		// and onPageSelected hide it again and set the count to zero.
		if(Constants.good_count>0){
			ivGood.setVisibility(View.VISIBLE);
		}else{
			ivGood.setVisibility(View.GONE);
		}
		if(Constants.notice_count>0){
			ivComment.setVisibility(View.VISIBLE);
		}else{
			ivComment.setVisibility(View.GONE);
		}
		if(Constants.private_letter_count>0){
			ivMessage.setVisibility(View.VISIBLE);
		}else{
			ivMessage.setVisibility(View.GONE);
		}
		vp=(ViewPager) v.findViewById(R.id.vp);
		rbGood=(RadioButton) v.findViewById(R.id.rbGood);
		rbMessage=(RadioButton) v.findViewById(R.id.rbMessage);
		rbComment=(RadioButton) v.findViewById(R.id.rbComment);
		rbMore=(RadioButton) v.findViewById(R.id.rbMore);
		rbGood.setOnClickListener(this);
		rbMessage.setOnClickListener(this);
		rbComment.setOnClickListener(this);
		rbMore.setOnClickListener(this);
		// With four pages, a limit of 3 keeps every page within reach of the current one, so none
		// are released while switching tabs.
		vp.setOffscreenPageLimit(3);
		viewList = new ArrayList<View>();
		// Inflated without a parent; the pager adapter attaches the view when the page is
		// instantiated.
		likeView=mInflater.inflate(R.layout.dialog_comment, null);
		likeListView = (RefreshableListView) likeView.findViewById(R.id.lv);
		likeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		tvNoLikes = (MyTextView) likeView.findViewById(R.id.tvNoData);
		tvNoLikes.setText(context.getString(R.string.desc_good_show));
		// Only the notice page leaves v5 as inflated, and it is also the only page whose etComment
		// and btSend are wired up.
		LinearLayout v5=(LinearLayout)likeView.findViewById(R.id.v5);
		v5.setVisibility(View.GONE);
		View v1=likeView.findViewById(R.id.v1);
		v1.setVisibility(View.GONE);
		// The adapter is given this same list instance, and mHandler clears and appends to it in
		// place before passing it back to setList.
		likeList = new ArrayList<Good>();
		likeAdapter = new GoodListViewAdapter(context);
		likeAdapter.setList(likeList);
		likeListView.setOnRefreshListener(this);
		likeListView.setAdapter(likeAdapter);
		noticeView=mInflater.inflate(R.layout.dialog_comment, null);
		noticeListView = (RefreshableListView) noticeView.findViewById(R.id.lv);
		tvNoNotices = (MyTextView) noticeView.findViewById(R.id.tvNoData);
		tvNoNotices.setText(context.getString(R.string.desc_comment_show));
		noticeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the tapped notice as the reply target and prefills the input with the
				// reply prefix and the quoted nickname. For example, a nickname of Ann gives the
				// reply string followed by "Ann" in quotes and a colon. The caret is placed at the
				// end so typing continues after the prefix.
				Notice bean = (Notice) parent.getItemAtPosition(position);
				// A storyid other than "0" makes sendNoticeStory use the noticestory action;
				// otherwise it falls back to storydetailsid.
				storyid = bean.getStoryid();
				uid = bean.getUid() + "";
				storydetailsid = bean.getStorydetailsid();
				imgUrl=bean.getImg_url();
				String s=context.getString(R.string.reply)+"\"" + bean.getNickname() + "\":";
				etComment.setText(s);
				etComment.setSelection(s.length());
			}
		});
		// This field comes from the notice page only. sendNoticeStory and case 111 both read the
		// text from this input.
		etComment = (MyEditText) noticeView.findViewById(R.id.etComment);// 评论输入框
		MyButton btSend = (MyButton) noticeView.findViewById(R.id.btSend);// 评论发送按钮
		etComment.setHint(R.string.desc_freeback);
		btSend.setOnClickListener(this);
		v1=noticeView.findViewById(R.id.v1);
		v1.setVisibility(View.GONE);
		noticeList = new ArrayList<Notice>();
		noticeAdapter = new NoticeListViewAdapter(context);
		noticeAdapter.setList(noticeList);
		noticeListView.setOnRefreshListener(this);
		noticeListView.setAdapter(noticeAdapter);
		letterView=mInflater.inflate(R.layout.dialog_comment, null);
		letterListView = (RefreshableListView) letterView.findViewById(R.id.lv);
		tvNoLetters = (MyTextView) letterView.findViewById(R.id.tvNoData);
		tvNoLetters.setText(context.getString(R.string.desc_letter_show));
		letterListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Letter bean = (Letter) parent.getItemAtPosition(position);
				// Opens MessageActivity for the tapped entry's account, passing the numeric uid as
				// a string extra along with the nickname.
				Intent intent = new Intent(context, MessageActivity.class);
				intent.putExtra("accountid", bean.getUid() + "");
				intent.putExtra("nickname", bean.getNickname());
				startActivity(intent);
			}
		});
		v5=(LinearLayout)letterView.findViewById(R.id.v5);
		v5.setVisibility(View.GONE);
		v1=letterView.findViewById(R.id.v1);
		v1.setVisibility(View.GONE);
		letterList = new ArrayList<Letter>();
		letterAdapter = new LetterListViewAdapter(context,false);
		letterAdapter.setList(letterList,true);
		letterListView.setOnRefreshListener(this);
		letterListView.setAdapter(letterAdapter);
		messageView=mInflater.inflate(R.layout.dialog_comment, null);
		messageListView = (RefreshableListView) messageView.findViewById(R.id.lv);
		tvNoMessages = (MyTextView) messageView.findViewById(R.id.tvNoData);
		tvNoMessages.setText(context.getString(R.string.desc_message_show));
		messageListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		v5=(LinearLayout)messageView.findViewById(R.id.v5);
		// INVISIBLE still reserves v5's space in the message page, unlike GONE on the other pages.
		v5.setVisibility(View.INVISIBLE);
		v1=messageView.findViewById(R.id.v1);
		v1.setVisibility(View.GONE);
		messageList = new ArrayList<MessageInfo>();
		messageAdapter = new MessageListViewAdapter(context);
		messageAdapter.setList(messageList);
		messageListView.setOnRefreshListener(this);
		messageListView.setAdapter(messageAdapter);

		// Pages are added in the order good, notice, message, letter. Pager index 2 is therefore
		// the message list (messageListView, messageList, messagePageNo) and index 3 is the letter
		// list (letterListView, letterList, letterPageNo). loadData, onPageSelected and the tab
		// clicks all rely on this order.
		viewList.add(likeView);
		viewList.add(noticeView);
		viewList.add(messageView);
		viewList.add(letterView);
		// The adapter receives viewList itself, so its page order is exactly the insertion order
		// above.
		vp.setAdapter(new MessagePagerAapter(context, viewList));
		vp.setOnPageChangeListener(new MyOnPageChangeListener());
		vp.setCurrentItem(0);
		rbGood.setChecked(true);
		// index is still 0 at this point, so this fetches the first 20 rows of likeList from
		// offset 0.
		loadData(false);
	}
	
	/**
	 * Posts the text in etComment as a reply. When storyid is set it sends action noticestory with
	 * that storyid. For example, storyid "0" with storydetailsid "9" sends action
	 * noticestorydetails and storydetailsid 9 instead. uid always goes along. The reply is handled
	 * under what code 111.
	 */
	private void sendNoticeStory() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (!"0".equals(storyid)) {
			params.add(new BasicNameValuePair("action", "noticestory"));
			params.add(new BasicNameValuePair("storyid", storyid));
		} else {
			params.add(new BasicNameValuePair("action", "noticestorydetails"));
			params.add(new BasicNameValuePair("storydetailsid", storydetailsid));
		}
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("content", etComment.getText()
				.toString()));
		// 111 is the what code that mHandler's case 111 matches to handle this reply.
		final RequestApi api = new RequestApi(context, mHandler,
				111, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(context, api);
	}

	/**
	 * 加載數據
	 * 
	 * @param isDown
	 *            true加載更多
	 */
	private void loadData(boolean isDown) {
		// A refresh (isDown false) rewinds only the current page's counter and empties its list,
		// so the next request asks for offset 0. Loading more keeps the counter, which was already
		// advanced past the last full page.
		if (!isDown) {
			if(index==0){
				likePageNo = 0;
				likeList.clear();
			}else if(index==1){
				noticePageNo = 0;
				noticeList.clear();
			}else if(index==2){
				messagePageNo = 0;
				messageList.clear();
			}else if(index==3){
				letterPageNo = 0;
				letterList.clear();
			}
		}

		// With no network, the request is skipped, but the current list's refresh is still
		// completed so the pull indicator does not keep spinning.
		if (NetworkUtils.isNetworkAvailable(context)) {
			if(index==0){
				loadLikes();
			}else if(index==1){
				loadNotices();
			}else if(index==2){
				loadMessages();
			}else if(index==3){
				loadLetters();
			}
		} else {
			Toast.makeText(context, R.string.error_network_available,
					Toast.LENGTH_SHORT).show();
			if(index==0){
				likeListView.onRefreshComplete();
			}else if(index==1){
				noticeListView.onRefreshComplete();
			}else if(index==2){
				messageListView.onRefreshComplete();
			}else if(index==3){
				letterListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Fetches the next 20 rows for likeList; mHandler handles the reply under what code 123.
	 */
	private void loadLikes() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getgoodlist"));
		// The offset is counted in rows, not pages. For example, likePageNo = 2 sends start 40 with
		// limit 20.
		params.add(new BasicNameValuePair("start", likePageNo
				* 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		final RequestApi api = new RequestApi(context, mHandler,
				123, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(context, api);
	}
	
	/**
	 * Same paging as loadLikes, for noticeList; the reply arrives as what code 124.
	 */
	private void loadNotices() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getnoticelist"));
		params.add(new BasicNameValuePair("start", noticePageNo
				* 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		final RequestApi api = new RequestApi(context, mHandler,
				124, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(context, api);
	}
	
	/**
	 * Same paging as loadLikes, for letterList, which sits at pager index 3; the reply arrives as
	 * what code 128.
	 */
	private void loadLetters() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getprivateletter"));
		params.add(new BasicNameValuePair("start", letterPageNo
				* 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		final RequestApi api = new RequestApi(context, mHandler,
				128, 0, 0);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(context, api);
	}

	/**
	 * Same paging as loadLikes, for messageList, which sits at pager index 2; the reply arrives as
	 * what code 125.
	 */
	private void loadMessages() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getmessagelist"));
		params.add(new BasicNameValuePair("start", messagePageNo
				* 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		final RequestApi api = new RequestApi(context, mHandler,
				125, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(context, api);
	}

	/**
	 * Receives the server replies on the main thread and routes them by what code. In every case
	 * arg2 == 1 is treated as success, and msg.obj then holds the response string for StoryParser.
	 * For the list codes, a failed reply only stops the refresh indicator, and the list and
	 * counter are left as they were.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123:
				// The refresh is completed before the success check, so a failed load also stops
				// the indicator.
				likeListView.onRefreshComplete();
				if (msg.arg2 == 1) {
					String result = (String) msg.obj;
					List<Good> currlist = StoryParser.resolveGood(result);
					// A null parse result leaves the list untouched. Counter 0 clears the list
					// first, so a refresh replaces the old rows while a later page is appended.
					if (currlist != null) {
						if (likePageNo == 0)
							likeList.clear();
						likeList.addAll(currlist);
					}
					// Swaps between the list and the empty-state text, so an empty result shows
					// tvNoLikes instead of a blank list.
					if (likeList != null && likeList.size() > 0) {
						likeListView.setVisibility(View.VISIBLE);
						tvNoLikes.setVisibility(View.GONE);
						likeAdapter.setList(likeList);
					} else {
						likeListView.setVisibility(View.GONE);
						tvNoLikes.setVisibility(View.VISIBLE);
					}
					// A full page of 20 moves to the next offset. A shorter or unparsable page
					// resets the counter to 0. For example, pages of 20, 20 and 7 give likePageNo
					// values 1, 2 and then 0.
					if (currlist != null&& currlist.size() >= 20)
						likePageNo++;
					else
						likePageNo = 0;

					// Pull-up loading is enabled only after a full page. For example, 20 rows give
					// Mode.BOTH, while 7 rows or a null result allow only pull-down.
					if (currlist != null&& currlist.size() >= 20)
						likeListView.setMode(Mode.BOTH);
					else
						likeListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				break;
			case 111:
				// On success the new reply is shown locally instead of reloading. A Notice is
				// built from the current user's id, nickname and head image, the input text and
				// the reply target, and it is inserted at position 0. The bean must be filled
				// before the reply fields are reset to "0" and etComment is cleared below. After
				// the reset, the next send needs a fresh notice tap.
				if (msg.arg2 == 1) {
					noticeListView.setVisibility(View.VISIBLE);
					tvNoNotices.setVisibility(View.GONE);
					Notice bean=new Notice();
					bean.setAccountId(MyApplication.getInstance().getID());
					bean.setContent(etComment.getText().toString());
					bean.setNickname(MyApplication.getInstance().getNickName());
					bean.setSmall_img_url(MyApplication.getInstance().getHeadImg());
					bean.setStorydetailsid(storydetailsid);
					bean.setStoryid(storyid);
					bean.setImg_url(imgUrl);
					noticeList.add(0, bean);
					noticeAdapter.setList(noticeList);
					storydetailsid = "0";
					storyid = "0";
					uid = "0";
					etComment.setText("");
				} else {
					// On failure, msg.obj is shown directly as the toast text, and the typed reply
					// and target are kept so the user can retry.
					String result = (String) msg.obj;
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
				break;
			case 124:
				// Same refresh, append, empty-state and paging steps as case 123, applied to the
				// notice list.
				noticeListView.onRefreshComplete();
				if (msg.arg2 == 1) {
					String result = (String) msg.obj;
					List<Notice> currlist = StoryParser.resolveNotice(result);
					if (currlist != null) {
						if (noticePageNo == 0)
							noticeList.clear();
						noticeList.addAll(currlist);
					}
					if (noticeList != null && noticeList.size() > 0) {
						noticeListView.setVisibility(View.VISIBLE);
						tvNoNotices.setVisibility(View.GONE);
						noticeAdapter.setList(noticeList);
					} else {
						noticeListView.setVisibility(View.GONE);
						tvNoNotices.setVisibility(View.VISIBLE);
					}
					if (currlist != null&& currlist.size() >= 20)
						noticePageNo++;
					else
						noticePageNo = 0;

					if (currlist != null&& currlist.size() >= 20)
						noticeListView.setMode(Mode.BOTH);
					else
						noticeListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				break;
			case 128:
				// Same steps as case 123 for the letter list, except that setList takes the extra
				// true flag used in initView.
				letterListView.onRefreshComplete();
				if (msg.arg2 == 1) {
					String result = (String) msg.obj;
					List<Letter> currlist = StoryParser.resolveLetter(result);
					if (currlist != null) {
						if (letterPageNo == 0)
							letterList.clear();
						letterList.addAll(currlist);
					}
					if (letterList != null && letterList.size() > 0) {
						letterListView.setVisibility(View.VISIBLE);
						tvNoLetters.setVisibility(View.GONE);
						letterAdapter.setList(letterList,true);
					} else {
						letterListView.setVisibility(View.GONE);
						tvNoLetters.setVisibility(View.VISIBLE);
					}
					if (currlist != null&& currlist.size() >= 20)
						letterPageNo++;
					else
						letterPageNo = 0;

					if (currlist != null&& currlist.size() >= 20)
						letterListView.setMode(Mode.BOTH);
					else
						letterListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				break;
			case 125:
				// Same steps as case 123 for the message list at pager index 2.
				messageListView.onRefreshComplete();
				if (msg.arg2 == 1) {
					String result = (String) msg.obj;
					List<MessageInfo> currlist = StoryParser.resolveMessage(result);
					if (currlist != null) {
						if (messagePageNo == 0)
							messageList.clear();
						messageList.addAll(currlist);
					}
					if (messageList != null && messageList.size() > 0) {
						messageListView.setVisibility(View.VISIBLE);
						tvNoMessages.setVisibility(View.GONE);
						messageAdapter.setList(messageList);
					} else {
						messageListView.setVisibility(View.GONE);
						tvNoMessages.setVisibility(View.VISIBLE);
					}
					if (currlist != null&& currlist.size() >= 20)
						messagePageNo++;
					else
						messagePageNo = 0;

					if (currlist != null&& currlist.size() >= 20)
						messageListView.setMode(Mode.BOTH);
					else
						messageListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Sends an implicit broadcast with the action "noticecount" after a badge count in Constants
	 * has been set to zero.
	 */
	private void sendBroadcast(){
		Intent intent=new Intent();
		intent.setAction("noticecount");
		context.sendBroadcast(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	public void showDialog(){
		dialog.show();
	}
	/**
	 * Handles the send button, the back image and the four tabs. Each tab moves the pager and
	 * unchecks the other three buttons by hand.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSend:// 评论
			String comment = etComment.getText().toString();
			// Both ids at "0" means no notice has been tapped since the last successful send, so
			// there is nothing to reply to.
			if ("0".equals(storyid) && "0".equals(storydetailsid)) {
				Toast.makeText(context,
						context.getString(R.string.desc_freeback_select),
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.isNullOrEmpty(comment)) {
				Toast.makeText(context,
						context.getString(R.string.desc_comment_notnull),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The keyboard is hidden before the request goes out.
			InputMethodManager im = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			sendNoticeStory();
			break;
		case R.id.ivLeft:
			// Closes the hosting activity, not just this fragment.
			getActivity().finish();
			break;
		case R.id.rbGood:
			// When the page actually changes, onPageSelected also runs and repeats the badge reset
			// and check states. Doing the reset here as well covers clicking the tab of the page
			// already shown.
			vp.setCurrentItem(0);
			if(Constants.good_count!=0){
				Constants.good_count=0;
				ivGood.setVisibility(View.GONE);
				sendBroadcast();
			}
			rbComment.setChecked(false);
			rbMessage.setChecked(false);
			rbMore.setChecked(false);
			break;
		case R.id.rbComment:
			vp.setCurrentItem(1);
			if(Constants.notice_count!=0){
				Constants.notice_count=0;
				ivComment.setVisibility(View.GONE);
				sendBroadcast();
			}
			rbGood.setChecked(false);
			rbMessage.setChecked(false);
			rbMore.setChecked(false);
			break;
		case R.id.rbMore:
			// rbMore leads to page 2, the message list. It only sets Constants.message to zero and
			// has no badge view or broadcast.
			vp.setCurrentItem(2);
			Constants.message=0;
			rbGood.setChecked(false);
			rbComment.setChecked(false);
			rbMessage.setChecked(false);
			break;
		case R.id.rbMessage:
			// rbMessage leads to page 3, the letter list, and clears private_letter_count.
			vp.setCurrentItem(3);
			if(Constants.private_letter_count!=0){
				Constants.private_letter_count=0;
				ivMessage.setVisibility(View.GONE);
				sendBroadcast();
			}
			rbGood.setChecked(false);
			rbComment.setChecked(false);
			rbMore.setChecked(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down reloads the current page from offset 0.
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up appends the next 20 rows at the offset given by the current page's counter.
		loadData(true);
	}
	
	/**
	 * Serves the fixed page views from viewList. instantiateItem returns the view itself, so
	 * isViewFromObject can compare by identity. destroyItem removes nothing, so the views stay
	 * attached to the pager once they have been added.
	 */
	public class MessagePagerAapter extends PagerAdapter {
		private List<View> mListViews = new ArrayList<View>();
		private Context context;

		public MessagePagerAapter(Context context,List<View> mListViews) {
			this.context = context;
			// The caller's list replaces the empty default, so this adapter and the fragment share
			// one list.
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position));
			return mListViews.get(position);
		}
	}
	
	/**
	 * Keeps the tabs, the badges and the index field in step when the user swipes between pages.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// index must be updated before loadData runs below, or the load would reset and fetch
			// the previous page's list.
			RightFragment.this.index=index;
			switch (index) {
			case 0:
				if(Constants.good_count!=0){
					Constants.good_count=0;
					ivGood.setVisibility(View.GONE);
					sendBroadcast();
				}
				rbMessage.setChecked(false);
				rbComment.setChecked(false);
				rbMore.setChecked(false);
				rbGood.setChecked(true);
				// Reloads only when the counter is 0, meaning the page has never loaded or its
				// last page was short. A list whose last page was full keeps its rows when it is
				// revisited.
				if (likePageNo == 0)
					loadData(false);
				break;
			case 1:
				if(Constants.notice_count!=0){
					Constants.notice_count=0;
					ivComment.setVisibility(View.GONE);
					sendBroadcast();
				}
				rbMessage.setChecked(false);
				rbGood.setChecked(false);
				rbMore.setChecked(false);
				rbComment.setChecked(true);
				if (noticePageNo == 0)
					loadData(false);
				break;
			case 2:
				rbGood.setChecked(false);
				rbComment.setChecked(false);
				rbMessage.setChecked(false);
				rbMore.setChecked(true);
				if (messagePageNo == 0)
					loadData(false);
				break;
			case 3:
				if(Constants.private_letter_count!=0){
					Constants.private_letter_count=0;
					ivMessage.setVisibility(View.GONE);
					sendBroadcast();
				}
				rbGood.setChecked(false);
				rbMore.setChecked(false);
				rbComment.setChecked(false);
				rbMessage.setChecked(true);
				if (letterPageNo == 0)
					loadData(false);
				break;
			}
		}
	}
	
	/**
	 * Creates the DialogMessage on the first call only, passing the uid and title current at that
	 * moment, and reuses it on later calls. The back key dismisses it and is consumed. The window
	 * is centred, as wide as its parent, and seven eighths of the screen height tall. For example,
	 * a height of 1920 pixels gives 1920 - 240 = 1680.
	 */
	public void commentPrompt(Context context, String title) {
		if (dialog == null) {
			dialog = new DialogMessage(context, R.style.dialog, uid, title,
					mHandler);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean result = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						RightFragment.this.dialog.dismiss();
						result = true;
					}
					return result;
				}
			});
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = dm.heightPixels - dm.heightPixels / 8;
			dialogWindow.setAttributes(lp);
		}
		dialog.showDialog();
	}
}
