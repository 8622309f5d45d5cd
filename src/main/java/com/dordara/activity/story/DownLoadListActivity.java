/*
 * Hosts a StoryListFragment in download mode under a title bar whose right button toggles a delete
 * mode. onCreate stores this instance in the static activity field, then wires the header and adds
 * the fragment. Each tap on the right button flips isDelete, passes the new state to the fragment,
 * and switches the button between the "完成" label and the delete icon.
 */
package com.dordara.activity.story;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.dordara.R;
import com.dordara.activity.BaseFragmentActivity;
import com.dordara.fragment.StoryListFragment;
import com.dordara.view.TitleBar;

public class DownLoadListActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * The tag is used to look up an existing fragment before a new one is added.
	 */
	private String TAG_STORYLIST = "storylist";
	private StoryListFragment fragment;
	private FragmentManager manager;
	private boolean isDelete = false;
	public static FragmentActivity activity;
	private TitleBar pageHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadlist);
		activity = this;
		manager = this.getSupportFragmentManager();
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		initActionBar();
		initStoryListFragment();
	}

	private void initActionBar() {
		pageHeader.setBarBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
		pageHeader.setBarHomeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDelete = !isDelete;
				fragment.setDelete(isDelete);
				if (isDelete) {
					pageHeader.setRightText("完成");
				} else {
					pageHeader.setRightDrawable(R.drawable.download_delete);
				}
			}
		});
	}

	private void initStoryListFragment() {
		// When the activity is recreated, the fragment manager may already hold the fragment under
		// this tag, so that fragment is reused and no second copy is added to the container.
		fragment = (StoryListFragment) manager.findFragmentByTag(TAG_STORYLIST);
		if (fragment == null) {
			FragmentTransaction transaction = manager.beginTransaction();
			fragment = new StoryListFragment();
			fragment.setDownLoad(true);
			transaction.add(R.id.storylist_fragment_container, fragment,
					TAG_STORYLIST);
			transaction.commit();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
