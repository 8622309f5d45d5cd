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
	private Context context;
	private View view, view1, view2, view3, view4;
	RefreshableListView lv1, lv2, lv3, lv4;
	private LayoutInflater mInflater;
	private int pageNo1 = 0, pageNo2 = 0, pageNo4 = 0,pageNo3 = 0;
	private MyTextView tvNoData1, tvNoData2, tvNoData3, tvNoData4;
	private List<Good> list1;
	private List<Notice> list2;
	private List<Letter> list3;
	private List<MessageInfo> list4;
	private GoodListViewAdapter adapter1;
	private MessageListViewAdapter adapter4;
	private NoticeListViewAdapter adapter2;
	private LetterListViewAdapter adapter3;
	MyApplication applicaton;
	private DisplayMetrics dm;
	MyEditText etComment;
	private int index=0;
	private String storyid = "0", storydetailsid = "0", uid = "0";
	private String imgUrl="";
	private DialogMessage dialog;
	private ImageView ivLeft,ivGood,ivComment,ivMessage;
	private ViewPager vp;
	private RadioButton rbGood,rbMessage,rbComment,rbMore;
	private List<View> viewList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Context, inflater and display metrics are taken here because initView and commentPrompt
		// use them once the view exists.
		context=getActivity();
		mInflater = LayoutInflater.from(getActivity());
		dm = context.getResources().getDisplayMetrics();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_right_fragment, container, false);
		initView(view);
		return view;
	}


	private void initView(View v) {
		ivLeft=(ImageView) v.findViewById(R.id.ivLeft);
		ivLeft.setOnClickListener(this);
		ivGood=(ImageView) v.findViewById(R.id.ivGood);
		ivComment=(ImageView) v.findViewById(R.id.ivComment);
		ivMessage=(ImageView) v.findViewById(R.id.ivMessage);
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
		// With four pages, a limit of 3 keeps every page attached. Each list keeps its rows and
		// scroll position when switching tabs.
		vp.setOffscreenPageLimit(3);
		viewList = new ArrayList<View>();
		// All four pages inflate the same layout. Parts that a page does not use are hidden below.
		// GONE frees the space, while INVISIBLE on the message page keeps it.
		view1=mInflater.inflate(R.layout.dialog_comment, null);
		lv1 = (RefreshableListView) view1.findViewById(R.id.lv);
		lv1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		tvNoData1 = (MyTextView) view1.findViewById(R.id.tvNoData);
		tvNoData1.setText(context.getString(R.string.desc_good_show));
		LinearLayout v5=(LinearLayout)view1.findViewById(R.id.v5);
		v5.setVisibility(View.GONE);
		View v1=view1.findViewById(R.id.v1);
		v1.setVisibility(View.GONE);
		list1 = new ArrayList<Good>();
		adapter1 = new GoodListViewAdapter(context);
		adapter1.setList(list1);
		lv1.setOnRefreshListener(this);
		lv1.setAdapter(adapter1);
		view2=mInflater.inflate(R.layout.dialog_comment, null);
		lv2 = (RefreshableListView) view2.findViewById(R.id.lv);
		tvNoData2 = (MyTextView) view2.findViewById(R.id.tvNoData);
		tvNoData2.setText(context.getString(R.string.desc_comment_show));
		lv2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The reply box is prefilled with the reply prefix and the quoted nickname, with
				// the cursor placed after it. The tapped notice's ids and image are kept for
				// sendNoticeStory and for the reply that is shown locally.
				Notice bean = (Notice) parent.getItemAtPosition(position);
				storyid = bean.getStoryid();
				uid = bean.getUid() + "";
				storydetailsid = bean.getStorydetailsid();
				imgUrl=bean.getImg_url();
				String s=context.getString(R.string.reply)+"\"" + bean.getNickname() + "\":";
				etComment.setText(s);
				etComment.setSelection(s.length());
			}
		});
		// Only the notice page's input box and send button are wired up. The replies always come
		// from this page.
		etComment = (MyEditText) view2.findViewById(R.id.etComment);// 评论输入框
		MyButton btSend = (MyButton) view2.findViewById(R.id.btSend);// 评论发送按钮
		etComment.setHint(R.string.desc_freeback);
		btSend.setOnClickListener(this);
		v1=view2.findViewById(R.id.v1);
		v1.setVisibility(View.GONE);
		list2 = new ArrayList<Notice>();
		adapter2 = new NoticeListViewAdapter(context);
		adapter2.setList(list2);
		lv2.setOnRefreshListener(this);
		lv2.setAdapter(adapter2);
		view3=mInflater.inflate(R.layout.dialog_comment, null);
		lv3 = (RefreshableListView) view3.findViewById(R.id.lv);
		tvNoData3 = (MyTextView) view3.findViewById(R.id.tvNoData);
		tvNoData3.setText(context.getString(R.string.desc_letter_show));
		lv3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Letter bean = (Letter) parent.getItemAtPosition(position);
				Intent intent = new Intent(context, MessageActivity.class);
				// The account id is passed as a string. MessageActivity reads it under the key
				// "accountid".
				intent.putExtra("accountid", bean.getUid() + "");
				intent.putExtra("nickname", bean.getNickname());
				startActivity(intent);
			}
		});
		v5=(LinearLayout)view3.findViewById(R.id.v5);
		v5.setVisibility(View.GONE);
		v1=view3.findViewById(R.id.v1);
		v1.setVisibility(View.GONE);
		list3 = new ArrayList<Letter>();
		adapter3 = new LetterListViewAdapter(context,false);
		adapter3.setList(list3,true);
		lv3.setOnRefreshListener(this);
		lv3.setAdapter(adapter3);
		view4=mInflater.inflate(R.layout.dialog_comment, null);
		lv4 = (RefreshableListView) view4.findViewById(R.id.lv);
		tvNoData4 = (MyTextView) view4.findViewById(R.id.tvNoData);
		tvNoData4.setText(context.getString(R.string.desc_message_show));
		lv4.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		v5=(LinearLayout)view4.findViewById(R.id.v5);
		v5.setVisibility(View.INVISIBLE);
		v1=view4.findViewById(R.id.v1);
		v1.setVisibility(View.GONE);
		list4 = new ArrayList<MessageInfo>();
		adapter4 = new MessageListViewAdapter(context);
		adapter4.setList(list4);
		lv4.setOnRefreshListener(this);
		lv4.setAdapter(adapter4);

		// Pages are added in the order good, notice, message, letter. Pager index 2 is therefore
		// the message list (lv4, list4, pageNo4) and index 3 is the letter list (lv3, list3,
		// pageNo3). loadData, onPageSelected and the tab clicks all rely on this order.
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view4);
		viewList.add(view3);
		vp.setAdapter(new MessagePagerAapter(context, viewList));
		vp.setOnPageChangeListener(new MyOnPageChangeListener());
		vp.setCurrentItem(0);
		rbGood.setChecked(true);
		// index is still 0 here, so this loads the first page of the good list.
		loadData(false);
	}
	
	private void sendNoticeStory() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// A non-"0" storyid takes priority. storydetailsid is used only when storyid is "0". Both
		// are set by tapping a notice.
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
		// The second argument comes back as msg.what and must match a case in mHandler. Here 111
		// is the sent reply, 123 the good list, 124 notices, 125 messages and 128 letters.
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
		// A fresh load resets only the current tab's counter and list. Loading more keeps both, so
		// the response is appended.
		if (!isDown) {
			if(index==0){
				pageNo1 = 0;
				list1.clear();
			}else if(index==1){
				pageNo2 = 0;
				list2.clear();
			}else if(index==2){
				pageNo4 = 0;
				list4.clear();
			}else if(index==3){
				pageNo3 = 0;
				list3.clear();
			}
		}

		if (NetworkUtils.isNetworkAvailable(context)) {
			if(index==0){
				sendQuery();
			}else if(index==1){
				sendQuery2();
			}else if(index==2){
				sendQuery4();
			}else if(index==3){
				sendQuery3();
			}
		} else {
			Toast.makeText(context, R.string.error_network_available,
					Toast.LENGTH_SHORT).show();
			// With no network, no request is sent, so the refresh spinner is stopped here.
			// Otherwise it would keep spinning.
			if(index==0){
				lv1.onRefreshComplete();
			}else if(index==1){
				lv2.onRefreshComplete();
			}else if(index==2){
				lv4.onRefreshComplete();
			}else if(index==3){
				lv3.onRefreshComplete();
			}
		}
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getgoodlist"));
		// The offset is counted in rows, not pages. For example, pageNo1 = 2 sends start 40 with
		// limit 20.
		params.add(new BasicNameValuePair("start", pageNo1
				* 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		final RequestApi api = new RequestApi(context, mHandler,
				123, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(context, api);
	}
	
	private void sendQuery2() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getnoticelist"));
		params.add(new BasicNameValuePair("start", pageNo2
				* 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		final RequestApi api = new RequestApi(context, mHandler,
				124, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(context, api);
	}
	
	private void sendQuery3() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getprivateletter"));
		params.add(new BasicNameValuePair("start", pageNo3
				* 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		final RequestApi api = new RequestApi(context, mHandler,
				128, 0, 0);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(context, api);
	}

	private void sendQuery4() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getmessagelist"));
		params.add(new BasicNameValuePair("start", pageNo4
				* 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		final RequestApi api = new RequestApi(context, mHandler,
				125, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(context, api);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123:
				lv1.onRefreshComplete();
				// arg2 == 1 marks success. On failure only the refresh spinner is stopped and the
				// list stays as it was.
				if (msg.arg2 == 1) {
					String result = (String) msg.obj;
					List<Good> currlist = StoryParser.resolveGood(result);
					if (currlist != null) {
						// The response handler clears again when the counter is 0. A first page
						// therefore replaces the rows even if they changed after loadData cleared
						// them.
						if (pageNo1 == 0)
							list1.clear();
						list1.addAll(currlist);
					}
					if (list1 != null && list1.size() > 0) {
						lv1.setVisibility(View.VISIBLE);
						tvNoData1.setVisibility(View.GONE);
						adapter1.setList(list1);
					} else {
						lv1.setVisibility(View.GONE);
						tvNoData1.setVisibility(View.VISIBLE);
					}
					// A full page of 20 moves to the next offset. A shorter or unparsable page
					// resets the counter to 0. For example, pages of 20, 20 and 7 give pageNo1
					// values 1, 2 and then 0.
					if (currlist != null&& currlist.size() >= 20)
						pageNo1++;
					else
						pageNo1 = 0;

					// Pull-up is offered only after a full page. After a short page only pull-down
					// refresh remains, so loading more never starts at the reset offset 0.
					if (currlist != null&& currlist.size() >= 20)
						lv1.setMode(Mode.BOTH);
					else
						lv1.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				break;
			// This does not refetch. The reply is shown at the top of the notice list using the
			// current user's data. It reads the text still in etComment, so the box must not be
			// cleared before this response arrives.
			case 111:
				if (msg.arg2 == 1) {
					lv2.setVisibility(View.VISIBLE);
					tvNoData2.setVisibility(View.GONE);
					Notice bean=new Notice();
					bean.setAccountId(MyApplication.getInstance().getID());
					bean.setContent(etComment.getText().toString());
					bean.setNickname(MyApplication.getInstance().getNickName());
					bean.setSmall_img_url(MyApplication.getInstance().getHeadImg());
					bean.setStorydetailsid(storydetailsid);
					bean.setStoryid(storyid);
					bean.setImg_url(imgUrl);
					list2.add(0, bean);
					adapter2.setList(list2);
					// The target ids are reset so that the next reply needs a new notice tap.
					storydetailsid = "0";
					storyid = "0";
					uid = "0";
					etComment.setText("");
				} else {
					String result = (String) msg.obj;
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
				break;
			case 124:
				lv2.onRefreshComplete();
				if (msg.arg2 == 1) {
					String result = (String) msg.obj;
					List<Notice> currlist = StoryParser.resolveNotice(result);
					if (currlist != null) {
						if (pageNo2 == 0)
							list2.clear();
						list2.addAll(currlist);
					}
					if (list2 != null && list2.size() > 0) {
						lv2.setVisibility(View.VISIBLE);
						tvNoData2.setVisibility(View.GONE);
						adapter2.setList(list2);
					} else {
						lv2.setVisibility(View.GONE);
						tvNoData2.setVisibility(View.VISIBLE);
					}
					if (currlist != null&& currlist.size() >= 20)
						pageNo2++;
					else
						pageNo2 = 0;

					if (currlist != null&& currlist.size() >= 20)
						lv2.setMode(Mode.BOTH);
					else
						lv2.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				break;
			case 128:
				lv3.onRefreshComplete();
				if (msg.arg2 == 1) {
					String result = (String) msg.obj;
					List<Letter> currlist = StoryParser.resolveLetter(result);
					if (currlist != null) {
						if (pageNo3 == 0)
							list3.clear();
						list3.addAll(currlist);
					}
					if (list3 != null && list3.size() > 0) {
						lv3.setVisibility(View.VISIBLE);
						tvNoData3.setVisibility(View.GONE);
						adapter3.setList(list3,true);
					} else {
						lv3.setVisibility(View.GONE);
						tvNoData3.setVisibility(View.VISIBLE);
					}
					if (currlist != null&& currlist.size() >= 20)
						pageNo3++;
					else
						pageNo3 = 0;

					if (currlist != null&& currlist.size() >= 20)
						lv3.setMode(Mode.BOTH);
					else
						lv3.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				break;
			case 125:
				lv4.onRefreshComplete();
				if (msg.arg2 == 1) {
					String result = (String) msg.obj;
					List<MessageInfo> currlist = StoryParser.resolveMessage(result);
					if (currlist != null) {
						if (pageNo4 == 0)
							list4.clear();
						list4.addAll(currlist);
					}
					if (list4 != null && list4.size() > 0) {
						lv4.setVisibility(View.VISIBLE);
						tvNoData4.setVisibility(View.GONE);
						adapter4.setList(list4);
					} else {
						lv4.setVisibility(View.GONE);
						tvNoData4.setVisibility(View.VISIBLE);
					}
					if (currlist != null&& currlist.size() >= 20)
						pageNo4++;
					else
						pageNo4 = 0;

					if (currlist != null&& currlist.size() >= 20)
						lv4.setMode(Mode.BOTH);
					else
						lv4.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Sent without extras. Receivers get only the action.
	 */
	private void sendBroadcast(){
		Intent intent=new Intent();
		intent.setAction("noticecount");
		context.sendBroadcast(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	/**
	 * dialog is set only by commentPrompt, so this must not be called before commentPrompt.
	 */
	public void showDialog(){
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSend:// 评论
			String comment = etComment.getText().toString();
			// A reply needs a notice to have been tapped first. Both ids are "0" at start and
			// after every successful send.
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
			InputMethodManager im = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			sendNoticeStory();
			break;
		case R.id.ivLeft:
			getActivity().finish();
			break;
		case R.id.rbGood:
			vp.setCurrentItem(0);
			// Clearing an unread count hides its badge and broadcasts "noticecount". The broadcast
			// is sent only when the count was non-zero, so repeated taps do not send it again.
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
			vp.setCurrentItem(2);
			Constants.message=0;
			rbGood.setChecked(false);
			rbComment.setChecked(false);
			rbMessage.setChecked(false);
			break;
		case R.id.rbMessage:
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
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true);
	}
	
	/**
	 * The pages are the four views built once in initView. Each page object is the View itself, so
	 * isViewFromObject compares by identity.
	 */
	public class MessagePagerAapter extends PagerAdapter {
		private List<View> mListViews = new ArrayList<View>();
		private Context context;

		public MessagePagerAapter(Context context,List<View> mListViews) {
			this.context = context;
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
	
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// The outer index must be set before loadData runs, because loadData picks the list,
			// page counter and request from it.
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
				// A counter of 0 means the tab is empty or its last page was short, so revisiting
				// the tab reloads it from the start. A tab in the middle of paging keeps its rows.
				if (pageNo1 == 0)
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
				if (pageNo2 == 0)
					loadData(false);
				break;
			case 2:
				rbGood.setChecked(false);
				rbComment.setChecked(false);
				rbMessage.setChecked(false);
				rbMore.setChecked(true);
				if (pageNo4 == 0)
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
				if (pageNo3 == 0)
					loadData(false);
				break;
			}
		}
	}
	
	public void commentPrompt(Context context, String title) {
		// The dialog is built once. Later calls reuse it, so the uid and title given on the first
		// call are the ones it keeps.
		if (dialog == null) {
			dialog = new DialogMessage(context, R.style.dialog, uid, title,
					mHandler);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean result = false;
					// Back dismisses the dialog and consumes the key, so it does not reach the
					// activity.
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
			// The dialog leaves an eighth of the screen free. For example, a height of 1920 px
			// gives 1920 - 240 = 1680 px.
			lp.height = dm.heightPixels - dm.heightPixels / 8;
			dialogWindow.setAttributes(lp);
		}
		dialog.showDialog();
	}
}
