/*
 * Main tabbed screen: a ViewPager of five story-list pages plus search, write and personal
 * fragments that are added on first use and shown by toggling container visibility. onCreate wires
 * the views, builds the pager, enables push with a registration callback, registers the
 * notice-count receiver, asks for the channel version, starts NoticeServer if it is not running
 * and checks for an app update. Every server request is built with mHandler and a what code, and
 * its reply is handled there by that code. A channel-version reply can trigger a channel-list
 * request, whose result replaces the channel table in the content provider. The static activity
 * field holds the latest instance and is used by the download task.
 */
package com.dordara.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.util.FileDownloader;
import app.util.NetworkUtils;
import app.util.VersionUtils;
import app.util.StringUtils;
import com.dordara.Adapter.MyFragmentPagerAdapter;
import com.dordara.JsonParser.ChannelParser;
import com.dordara.JsonParser.StoryParser;
import com.dordara.Permissions;
import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.fragment.MyFragment;
import com.dordara.fragment.MyStoryFragment;
import com.dordara.fragment.SearchFragment;
import com.dordara.fragment.StoryListFragment;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Chancel;
import com.dordara.providers.ProviderMeta;
import com.dordara.server.MyPushIntentService;
import com.dordara.server.NoticeServer;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.statistics.UMengUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class TabActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * what codes for the channel-version check and the channel-list fetch; the update check and
	 * device-token upload use the literals 130 and 158 instead.
	 */
	private static final int CHECKCHANCEL = 0;
	private static final int GetCHANCEL = 4;
	/**
	 * Set to the newest instance in onCreate; DownLoadAsyncTask builds its dialog, toasts and
	 * downloader from it rather than from the enclosing instance.
	 */
	public static FragmentActivity activity;
	private MyApplication application;
	/**
	 * Time of the last back press that showed the toast; starting at 0 means the first press
	 * always shows the toast instead of exiting.
	 */
	private long firstTime = 0;
	private ContentResolver cr;

	private RadioGroup rg;
	private RadioButton rbLook;
	private RadioButton rbSearch;
	private RadioButton rbWrite;
	private RadioButton rbMy;
	/**
	 * Page buttons: each carries its page index as a view tag, which onClick passes to the pager.
	 */
	private RadioButton rb0, rb1, rb2, rb3, rb4;
	private ImageView ivPoint;
	private View ll;

	private View search_fragment_container;
	private View my_fragment_container;
	private View write_fragment_container;

	private FragmentManager manager;

	/**
	 * Fragment tags let onClick find an already added fragment, so each tab fragment is added only
	 * once.
	 */
	private String TAG_CHANNEL = "channel";
	private String TAG_STORYLIST = "storylist";
	private String TAG_SEARCH = "search";
	private String TAG_MY = "my";
	private String TAG_FOCUS = "focus";
	private String TAG_MYSTORY = "mystory";

	private ViewPager viewpager;
	private int currIndex;
	private ArrayList<Fragment> fragmentList;

	/**
	 * Latest channel version reported by the server, compared against the version stored in
	 * MyApplication.
	 */
	private int ServerChannelVer = 0;

	/**
	 * Shared reply handler for every request made here; msg.obj is read as the reply text and arg2
	 * must be 1 before a reply is parsed.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			String result = (String)msg.obj;

			switch(msg.what){
			case CHECKCHANCEL:
				if(msg.arg2==1){
					try {
						JSONObject jso = new JSONObject(result);
						int success = jso.getInt("success");
						if(success==1){
							ServerChannelVer = jso.getInt("data");
							// Example: server version 5 and local 4 fetches the list; equal
							// versions still fetch when the local channel table has no rows.
							if(ServerChannelVer>application.getChannelVer() || getChannelCount()==0)
								sendGetChannelVer();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case GetCHANCEL:
				if(msg.arg2==1){
					List<Chancel> currlist = ChannelParser.resolveStory(result);
					// A list that fails to parse returns before the delete, so the existing
					// channel rows are kept.
					if(currlist==null)
						return;
					// The table is emptied and refilled so it mirrors the server list exactly; the
					// single ContentValues is reused because each put overwrites the same eight
					// keys before every insert.
					cr.delete(ProviderMeta.ProviderTableMeta.CONTENT_URI_CHANNEL, null, null);
					ContentValues cv = new ContentValues();
					for(int i=0; i< currlist.size(); i++){
						cv.put("channelid", currlist.get(i).getChancelid());
						cv.put("title", currlist.get(i).getTitle());
						cv.put("content", currlist.get(i).getContent());
						cv.put("img_url", currlist.get(i).getImg_url());
						cv.put("order_idx", currlist.get(i).getOrder_idx());
						cv.put("show_channel_logo", currlist.get(i).getShowchannellogo());
						cv.put("icon_url", currlist.get(i).getChannel_icon_url());
						cv.put("status", currlist.get(i).getStatus());
						cr.insert(ProviderMeta.ProviderTableMeta.CONTENT_URI_CHANNEL, cv);
					}
				}
				break;
			case 130:
				String json = (String) msg.obj;
				if (msg.arg2 == 1) {
					// The parsed array is checked for null and length inside showNewVersion.
					String[] vs = StoryParser.resolveAPKVersion(json);
					showNewVersion(vs);
				}
				break;
				
			case 158:
				int status1 = msg.arg2;
				break;
			}
		}
	};
	private PushAgent mPushAgent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
        
		activity = this;
		PushAgent.getInstance(activity).onAppStart();
		cr = activity.getContentResolver();
		manager = getSupportFragmentManager();
		initView();
		application = MyApplication.getInstance();
		// 初始化viewpager
		InitViewPager();
		
		mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        registerBroadCast();
        
		// Runs after mHandler, cr and application exist, since its reply writes through cr and
		// reads the stored channel version.
		sendCheckChannelVer();

		// 启动服务
		if (!NoticeServer.checkService(activity)) {
			Intent serviceIntent = new Intent(activity, NoticeServer.class);
			activity.startService(serviceIntent);
		}
		
		//更新
		updateApk();
	}

	// 获取频道数
	private int getChannelCount() {
		// Counts every row of the channel table and closes the cursor before returning.
		Cursor cur = cr.query(ProviderMeta.ProviderTableMeta.CONTENT_URI_CHANNEL, null,
				null, null, null);
		int count = cur.getCount();
		cur.close();
		return count;
	}

	/**
	 * Page 0 is an unfiltered list that shows channel logos; pages 1 to 4 are channels 2 to 5 (i=2
	 * gives page 1, i=5 gives page 4). A channel's status becomes "0" when MyApplication has no
	 * status string for it, otherwise "1", and pageNo starts at -1.
	 */
	public void InitViewPager() {
		fragmentList = new ArrayList<Fragment>();

		StoryListFragment findFragment = new StoryListFragment();
		findFragment.setShowChannelLogo(true);
		fragmentList.add(findFragment);
		StoryListFragment fourFragment;
		for (int i = 2; i < 6; i++) {
			fourFragment = new StoryListFragment();
			fourFragment.setChannelid(i);
			fourFragment.setStatus(StringUtils.isNullOrEmpty(application.getChannelStatus(i))?"0":"1");
			fourFragment.setPageNo(-1);
			fragmentList.add(fourFragment);
		}
		
		viewpager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		viewpager.setCurrentItem(0);
		// Keeps one page on each side of the current page alive while swiping.
		viewpager.setOffscreenPageLimit(1);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * app更新
	 * 
	 */
	private void updateApk() {
		// Without a network the update check is skipped silently until the next launch.
		if(NetworkUtils.isNetworkAvailable(this)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "checkversion"));
			params.add(new BasicNameValuePair("channel", "1"));
			
			RequestApi api = new RequestApi(activity, mHandler, 130, 0, 0);
			api.setParam(params);
			HttpTask.getInstance().execServerApi(activity, api);
		}
	}

	void initView() {
		rbLook = (RadioButton) findViewById(R.id.rbLook);
		rbSearch = (RadioButton) findViewById(R.id.rbSearch);
		rbWrite = (RadioButton) findViewById(R.id.rbWrite);
		rbMy = (RadioButton) findViewById(R.id.rbMy);
		rb0 = (RadioButton) findViewById(R.id.rb0);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rb0.setOnClickListener(this);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		ivPoint = (ImageView) findViewById(R.id.ivPoint);

		ll = findViewById(R.id.ll);
		search_fragment_container = findViewById(R.id.search_fragment_container);
		my_fragment_container = findViewById(R.id.my_fragment_container);
		write_fragment_container = findViewById(R.id.write_fragment_container);

		viewpager = (ViewPager) findViewById(R.id.viewpager);

		rbSearch.setOnClickListener(this);
		rbWrite.setOnClickListener(this);
		rbMy.setOnClickListener(this);
		rbLook.setOnClickListener(this);

		rg = (RadioGroup) findViewById(R.id.rg);

	}

	// 检测频道版本号
	private void sendCheckChannelVer() {
		if(NetworkUtils.isNetworkAvailable(activity)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "getchannelver"));

			RequestApi api = new RequestApi(activity, mHandler, CHECKCHANCEL, 0,
					1);
			api.setParam(params);
			HttpTask.getInstance().execServerApi(activity, api);
		}
	}

	// 上传推送设备标识
    private void sendUpdateAndroidDeviceToken(String deviceToken) {
    	if(NetworkUtils.isNetworkAvailable(activity)) {
    		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("action",
    				"updateandroiddevicetoken"));
    		params.add(new BasicNameValuePair(
    				"devicetoken", deviceToken));
    		
    		RequestApi api = new RequestApi(activity, mHandler,
    				158, 0, 0);
    		api.setParam(params);
    		HttpTask.getInstance().execServerApi(activity, api);
    	}
    }

	// 获取频道列表
	private void sendGetChannelVer() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "channellist"));

		RequestApi api = new RequestApi(activity, mHandler, GetCHANCEL, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	// 有新版本时提示用户更新
	private void showNewVersion(String[] version) {
		// Expects [0] a numeric version code, [1] the download URL and an optional [2] change text
		// in which '#' marks line breaks, so "fix#speed" becomes two lines. A non-numeric code
		// makes parseInt throw NumberFormatException.
		if (version == null || version.length < 2)
			return;
		final String versionCode = version[0];
		final String urlStr = version[1];
		final String updatecontent = version.length > 2 ? version[2] : "";
		int currentVersionCode = VersionUtils
				.getVersionCode(activity);
		// The dialog appears only when the server code is strictly higher, e.g. installed 7
		// against server 8.
		if (currentVersionCode < Integer.parseInt(versionCode)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle(R.string.mine_check_update)
					.setMessage(getString(R.string.desc_update_version)+"\n修改内容如下：\n" + updatecontent.replace("#", "\n"))
					.setPositiveButton(R.string.mine_update,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									onUpdataApp(urlStr);
								}
							});
			// The neutral button does nothing beyond dismissing, and setCancelable(false) means
			// the dialog closes only through one of its buttons.
			builder.setNeutralButton(R.string.mine_unupdate,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).setCancelable(false);
			builder.create().show();
		}
	}

	/**
	 * 新版本更新
	 * 
	 * @param urlStr
	 *            新版本地址
	 */
	private void onUpdataApp(String urlStr) {
		// The download runs on a new AsyncTask each time the update button is pressed.
		DownLoadAsyncTask downLoadAsyncTask = new DownLoadAsyncTask();
		downLoadAsyncTask.execute(urlStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Double-press exit: a press more than 2000 ms after the recorded time shows the toast and
		// records the new time, while a press within 2000 ms ends the process. Example: recorded
		// 10000, press at 11500 exits; a press at 12500 shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(this, getString(R.string.back_confirm),
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;

			} else {
				System.exit(0);
			}
		} else {
			// Keys other than back get the default handling and its return value.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		// Bottom tabs: Search, Write and My create and add their fragment on the first click, find
		// it by tag on later clicks, then show only its container. Look just shows the pager area
		// again.
		int i = v.getId();
		if (i == R.id.rbLook) {
			// 开启首页fragment
			updateFragmentsVisibility(0);

		} else if (i == R.id.rbSearch) {
			SearchFragment searchfragment = (SearchFragment) manager
					.findFragmentByTag(TAG_SEARCH);
			if (null == searchfragment) {
				FragmentTransaction transaction = manager.beginTransaction();
				searchfragment = new SearchFragment();
				transaction.add(R.id.search_fragment_container, searchfragment,
						TAG_SEARCH);
				transaction.commit();
			}
			// 开启搜索fragment
			updateFragmentsVisibility(1);

		} else if (i == R.id.rbWrite) {
			MyStoryFragment myStoryfragment = (MyStoryFragment) manager
					.findFragmentByTag(TAG_MYSTORY);
			if (null == myStoryfragment) {
				FragmentTransaction transaction = manager.beginTransaction();
				myStoryfragment = new MyStoryFragment();
				transaction.add(R.id.write_fragment_container,
						myStoryfragment, TAG_MYSTORY);
				transaction.commit();
			}
			// 开启写故事fragment
			updateFragmentsVisibility(2);

		} else if (i == R.id.rbMy) {
			MyFragment myfragment = (MyFragment) manager
					.findFragmentByTag(TAG_MY);
			if (null == myfragment) {
				FragmentTransaction transaction = manager.beginTransaction();
				myfragment = new MyFragment();
				transaction.add(R.id.my_fragment_container, myfragment, TAG_MY);
				transaction.commit();
			}
			// 开启我的fragment
			updateFragmentsVisibility(3);

		} else if (i == R.id.rb0 || i == R.id.rb1 || i == R.id.rb2
				|| i == R.id.rb3 || i == R.id.rb4) {
			// Only all-digit tags move the pager; a tag with any other character is ignored.
			Pattern pattern = Pattern.compile("[0-9]*");
			if (pattern.matcher(v.getTag().toString()).matches()) {
				viewpager.setCurrentItem(Integer.valueOf(v.getTag()
						.toString()));
			}

		}
	}

	// 主activity回到前台后调用
	@Override
	protected void onResume() {
		super.onResume();
		// 监听到Activity切换时，就发送一个统计事件请求
		UMengUtil.onResume(this);
		// The red dot shows while any of the three shared message counters is above zero, the same
		// rule the noticecount receiver applies.
		int messagecount = Constants.good_count + Constants.notice_count
				+ Constants.private_letter_count;
		if (messagecount > 0) {
			if (ivPoint.getVisibility() == View.GONE)
				ivPoint.setVisibility(View.VISIBLE);
		} else {
			if (ivPoint.getVisibility() == View.VISIBLE)
				ivPoint.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 监听到Activity切换时，就发送一个统计事件请求
		UMengUtil.onPause(this);
	}

	/**
	 * Index 0 shows ll and hides all three containers; 1, 2 and 3 hide ll and show only the
	 * search, write or my container. Any other index changes nothing, and visibility is set only
	 * when it differs from the target.
	 */
	private void updateFragmentsVisibility(int index) {
		if (index == 0) {
			if (ll.getVisibility() != View.VISIBLE)
				ll.setVisibility(View.VISIBLE);

			if (search_fragment_container.getVisibility() != View.GONE)
				search_fragment_container.setVisibility(View.GONE);

			if (my_fragment_container.getVisibility() != View.GONE)
				my_fragment_container.setVisibility(View.GONE);

			if (write_fragment_container.getVisibility() != View.GONE)
				write_fragment_container.setVisibility(View.GONE);

		} else if (index == 1) {
			if (ll.getVisibility() != View.GONE)
				ll.setVisibility(View.GONE);

			if (search_fragment_container.getVisibility() != View.VISIBLE)
				search_fragment_container.setVisibility(View.VISIBLE);

			if (write_fragment_container.getVisibility() != View.GONE)
				write_fragment_container.setVisibility(View.GONE);

			if (my_fragment_container.getVisibility() != View.GONE)
				my_fragment_container.setVisibility(View.GONE);

		} else if (index == 2) {
			if (ll.getVisibility() != View.GONE)
				ll.setVisibility(View.GONE);

			if (search_fragment_container.getVisibility() != View.GONE)
				search_fragment_container.setVisibility(View.GONE);

			if (write_fragment_container.getVisibility() != View.VISIBLE)
				write_fragment_container.setVisibility(View.VISIBLE);

			if (my_fragment_container.getVisibility() != View.GONE)
				my_fragment_container.setVisibility(View.GONE);

		} else if (index == 3) {
			if (ll.getVisibility() != View.GONE)
				ll.setVisibility(View.GONE);

			if (search_fragment_container.getVisibility() != View.GONE)
				search_fragment_container.setVisibility(View.GONE);

			if (write_fragment_container.getVisibility() != View.GONE)
				write_fragment_container.setVisibility(View.GONE);

			if (my_fragment_container.getVisibility() != View.VISIBLE)
				my_fragment_container.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Keeps the radio buttons in step with swipes, since swiping does not go through onClick.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currIndex = arg0;
			// 对应的按钮在RadioGroup中的位置为页索引的两倍
			((RadioButton) rg.getChildAt(currIndex * 2)).setChecked(true);
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the notice service and unregisters the receiver that onCreate registered, keeping
		// register and unregister paired for each instance.
		super.onDestroy();
		NoticeServer.stopNoticeServer(this);
		unregisterBroadCast();
	}

	/**
	 * Recomputes the red dot whenever a noticecount broadcast arrives, so counters changed
	 * elsewhere show up without waiting for onResume.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("noticecount".equals(action)) {
				if ((Constants.good_count + Constants.notice_count + Constants.private_letter_count) == 0) {
					if (ivPoint.getVisibility() == View.VISIBLE)
						ivPoint.setVisibility(View.GONE);
				} else {
					if (ivPoint.getVisibility() == View.GONE)
						ivPoint.setVisibility(View.VISIBLE);
				}
			}

		}
	};
	
	private void registerBroadCast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("noticecount");
		// Passing the permission means only senders holding Permissions.ReceiveMsg.RECEIVE_MSG can
		// deliver noticecount to this receiver.
		registerReceiver(mReceiver, filter, Permissions.ReceiveMsg.RECEIVE_MSG, null);
	}
	
	private void unregisterBroadCast(){
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * onPreExecute shows a horizontal progress dialog, FileDownloader reports progress through
	 * onProgress, and the result string chosen in doInBackground decides which toast onPostExecute
	 * shows.
	 */
	public class DownLoadAsyncTask extends
			AsyncTask<String, Integer, String> implements FileDownloader.ProgressListener {
		private ProgressDialog pd;
		String szDescribe = "";
		/**
		 * Passed as the second argument to FileDownloader.download together with the URL.
		 */
		String path = "Riding";

		@Override
		protected String doInBackground(String... pragams) {
			String url = pragams[0];
			FileDownloader down = new FileDownloader(TabActivity.activity, this);
			// The downloader's boolean result is turned into "succeed" or "fail" for
			// onPostExecute.
			boolean bSucceed = down.download(url, path);

			if (true == bSucceed) {
				
				return "succeed";
			} else {
				return "fail";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// pd is created in onPreExecute, which AsyncTask runs before doInBackground, so it is
			// set by the time this runs.
			pd.dismiss();
			if (result != null && result.equals("succeed")) {
				Toast.makeText(TabActivity.activity, "下载完成",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(TabActivity.activity, "下载失败",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(TabActivity.activity);
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		public void onProgress(int progress, String szDescribe) {
			this.szDescribe = szDescribe;
			pd.setProgress(progress);
		}
	}
	
	// 推送注册成功后上传设备标识
    private void updateStatus(){
        // The registration id is read and uploaded only on API level 11 and above; older devices
        // skip the upload.
        if (Build.VERSION.SDK_INT >= 11) {
            String deviceToken = mPushAgent.getRegistrationId();
            
            sendUpdateAndroidDeviceToken(deviceToken);
            
            Log.d("umengtest", "deviceToken:"+deviceToken);
           
        }
    }
    
	/**
	 * Created with the activity, so on the main thread; the push callback posts through it to
	 * reach that thread.
	 */
	public Handler handler = new Handler();
	
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(String registrationId) {
            // The callback may arrive off the main thread, so updateStatus is posted to run on the
            // handler's thread, where mHandler and the network request are set up.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    updateStatus();
                }
            });
        }
    };

}
