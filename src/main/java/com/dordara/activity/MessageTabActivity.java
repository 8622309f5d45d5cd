/*
 * Hosts a single RightFragment in R.id.message_fragment_container and keeps the newest instance of
 * this activity in the static activity field, where other code can reach it.
 */
package com.dordara.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dordara.R;
import com.dordara.fragment.RightFragment;

public class MessageTabActivity extends FragmentActivity
{
    public static FragmentActivity activity;
    
    private FragmentManager manager;
    
    private View message_fragment_container;
    
    private String TAG_MESSAGE = "message";

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagetab);
        activity = this;
        
        
        manager = getSupportFragmentManager();
        
        initView();
        
        initFragment();
    }

    private void initFragment()
    {
        // The fragment manager restores added fragments when the activity is recreated, so the
        // fragment is looked up by tag first. It is only added when missing, which prevents a
        // second copy from stacking in the container.
        RightFragment fragment = (RightFragment) manager.findFragmentByTag(TAG_MESSAGE);
        
        if (fragment == null)
        {
            FragmentTransaction transaction = manager.beginTransaction();
            RightFragment newFragment = new RightFragment();
            transaction.add(R.id.message_fragment_container, newFragment, TAG_MESSAGE);
            transaction.commit();
        }
    }
    
    void initView()
    {
        message_fragment_container = findViewById(R.id.message_fragment_container);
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
