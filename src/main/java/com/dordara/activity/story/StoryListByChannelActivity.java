/*
 * Hosts a StoryListFragment for one channel, chosen by the "channelid" intent extra, with two
 * radio buttons that set the fragment's status to "1" or "0". The status is read from
 * MyApplication per channel and defaults to "1" when nothing is stored. The fragment is looked up
 * by tag before one is created, so an existing one is reused instead of added twice. Changing the
 * radio choice saves the status, sets the fragment's page to -1 and calls loadMoreData(true).
 */
package com.dordara.activity.story;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.fragment.StoryListFragment;

public class StoryListByChannelActivity extends FragmentActivity implements View.OnClickListener {
	
	private String TAG_STORYLIST = "storylist";
	private FragmentManager manager;
	
	/**
	 * Static, so the most recently created instance stays reachable from other classes.
	 */
	public static FragmentActivity activity;
	private StoryListFragment fragment;
	private int channelid = 0;
	private String status = "1";
	
	private RadioGroup rg;
	private RadioButton rbNew;
	private RadioButton rbHot;
	private ImageView ivLeft;
	private ImageView ivChannel;
	private MyApplication application;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storylistbychannel);
		
		activity = this;
		channelid = getIntent().getIntExtra("channelid", 0);
		
		manager = getSupportFragmentManager();
		application = MyApplication.getInstance();
		status = application.getChannelStatus(channelid);
		if (StringUtils.isNullOrEmpty(status)){
			status = "1";
		}
		
		initStoryListFragment();
		initView();
		
		// Channel 0 gets no title image; any other id is looked up in the application's channel
		// title map.
		if (channelid != 0){
			ivChannel.setImageResource(application.getChanneltitle().get(channelid));
		}
	}
	
	
	
	private void initStoryListFragment() {
		// A new fragment gets its channel, status and page -1 before it is committed.
		fragment = (StoryListFragment)manager.findFragmentByTag(TAG_STORYLIST);
		if (fragment == null) {
			//添加创建FRAGMENT
			FragmentTransaction ft = manager.beginTransaction();
			fragment = new StoryListFragment();
			fragment.setChannelid(channelid);
			fragment.setStatus(status);
			fragment.setPageNo(-1);
			ft.add(R.id.storylist_fragment_container, fragment, TAG_STORYLIST);
			ft.commit();
		}
	}
	
	void initView() {
		rg = (RadioGroup) findViewById(R.id.rg);
		rbNew = (RadioButton) findViewById(R.id.rbNew);
		rbHot = (RadioButton) findViewById(R.id.rbHot);
		ivChannel = (ImageView) findViewById(R.id.ivChannel);
		// Any status other than "1" checks the rbHot button.
		if ("1".equals(status)){
			rbNew.setChecked(true);
		}else{
			rbHot.setChecked(true);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						switch (radioButtonId) {
						case R.id.rbNew:
							status = "1";
							break;
						case R.id.rbHot:
							status = "0";
							break;
						}
						// The choice is saved per channel before the fragment reloads, so the next
						// visit to this channel starts with it.
						application.setChannelStatus(channelid, status);
						fragment.setChannelid(channelid);
						fragment.setStatus(status);
						fragment.setPageNo(-1);
						fragment.loadMoreData(true);
					}
				});
		ivLeft = (ImageView)findViewById(R.id.ivLeft);
		ivLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			this.finish();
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
