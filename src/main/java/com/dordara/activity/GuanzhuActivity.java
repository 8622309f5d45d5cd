/*
 * Hosts one FocusListFragment under a title bar whose home button is hidden, and whose back button
 * calls backPressed. onCreate sets the layout, stores this instance in the static activity field,
 * and takes the support FragmentManager before initFragment runs. initFragment then adds the
 * fragment to the container under the tag "message" only if none is already registered.
 */
package com.dordara.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dordara.R;
import com.dordara.fragment.FocusListFragment;
import com.dordara.view.TitleBar;

public class GuanzhuActivity extends BaseFragmentActivity 
{
	private String TAG_MESSAGE = "message";
	private TitleBar pageHeader;
	private View storylist_fragment_container;
	/**
	 * Reassigned on every onCreate, so it refers to the most recently created instance.
	 */
	public static FragmentActivity activity;
	private FragmentManager manager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadlist);
		activity = this;
		// Must be set before initFragment, which reads manager.
		manager = getSupportFragmentManager();
		initView();
    	initActionBar();
    	initFragment();
    }
	private void initActionBar()
    {
    	pageHeader.setBarTitle("我的关注");
    	pageHeader.hiddenBarHome();
		pageHeader.setBarBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
    }
	private void initFragment() 
	{
    	// After the activity is recreated, the FragmentManager restores the earlier fragment under
    	// this tag, so this lookup keeps a second copy from being stacked on top.
    	FocusListFragment fragment = (FocusListFragment)manager.findFragmentByTag(TAG_MESSAGE);
    	if(fragment==null)
    	{
    		FragmentTransaction transaction = manager.beginTransaction();
    		fragment = new FocusListFragment();
    		// The container id must exist in the activity_downloadlist layout set in onCreate, or
    		// the commit fails.
    		transaction.add(R.id.storylist_fragment_container,fragment,TAG_MESSAGE);
    		transaction.commit();
    	}
	}
	void initView()
	{
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		storylist_fragment_container = findViewById(R.id.storylist_fragment_container);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
}
