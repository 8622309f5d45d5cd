/*
 * Subclasses FeedListAdapter, adding only a constructor that passes the context to the superclass.
 */
package com.dordara.accountInfo.displayUserInfo;

import android.content.Context;

import com.dordara.main.adapter.FeedListAdapter;

public class UserInfoPresenter extends FeedListAdapter {

    public UserInfoPresenter(Context context) {
        super(context);
    }

}
