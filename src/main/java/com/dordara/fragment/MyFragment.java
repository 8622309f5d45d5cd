/*
 * Profile tab that shows either a login prompt or the logged-in panel, depending on whether the
 * application holds an account id, and opens other screens when its rows are tapped. onCreateView
 * binds the views and sets the first visibility state. onResume recomputes that state and
 * refreshes the nickname, sex icon, avatar and message entry. The message entry follows the sum of
 * three static counters in Constants. It is redrawn in onResume and whenever a "noticecount"
 * broadcast arrives, through a receiver registered in onAttach and unregistered in onDestroy.
 */
package com.dordara.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import app.util.StringUtils;
import com.dordara.Permissions;
import com.dordara.R;
import com.dordara.activity.GuanzhuActivity;
import com.dordara.activity.LoginActivity;
import com.dordara.activity.MessageTabActivity;
import com.dordara.activity.SysSetActivity;
import com.dordara.activity.story.AuthDetailActivity;
import com.dordara.activity.story.DownLoadListActivity;
import com.dordara.activity.story.FavoriteDetailActivity;
import com.dordara.activity.story.MyFavoriteListActivity;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

public class MyFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Application singleton holding the session; a null or empty getID() is treated as logged out
	 * everywhere in this class.
	 */
	private MyApplication application;
	private LinearLayout llShouCang,llGuanzhu,llLabel,llMessage,llDingYue,llDown,llSet,llSet2;
	private CircularImageView ivHead;
	private ImageView ivSex,ivMessage;
	private MyTextView tvNickName,tvMessage;
	private LinearLayout llNoLogin,llLogin;
	private ScrollView svHasLogin;
	/**
	 * Reacts only to the "noticecount" action. It adds good_count, notice_count and
	 * private_letter_count: a sum of 0 shows the plain message-center look in yellow, any other
	 * sum shows the new-message icon and text in #fff48375. For example, counts 0, 2 and 0 give 2,
	 * so the highlighted look is used.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("noticecount".equals(action)) {
            	
            	if (Constants.good_count + Constants.notice_count + Constants.private_letter_count == 0) {
            		ivMessage.setImageResource(R.drawable.unsystem2);
            		tvMessage.setText("消息中心");
            		tvMessage.setTextColor(getActivity().getResources().getColor(R.color.yellow));
				} else {
					ivMessage.setImageResource(R.drawable.sysmessage);
					tvMessage.setText("你有新的消息");
					tvMessage.setTextColor(Color.parseColor("#fff48375"));
				}
            	
            }
        }
    };
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("noticecount");
        // Registered on the activity passed in, with a permission string, so only broadcasts from
        // senders holding that permission reach it; onDestroy unregisters through getActivity(),
        // so both must refer to the same activity.
        activity.registerReceiver(mReceiver, filter, Permissions.ReceiveMsg.RECEIVE_MSG, null); //动态注册
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApplication.getInstance();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent; the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_my, null);
		
		ivMessage = (ImageView)view.findViewById(R.id.ivMessage);
		tvMessage = (MyTextView)view.findViewById(R.id.tvMessage);

		ivHead = (CircularImageView) view.findViewById(R.id.ivHead);
		ivHead.setOnClickListener(this);

		ivSex = (ImageView) view.findViewById(R.id.ivSex);

		tvNickName = (MyTextView) view.findViewById(R.id.tvNickName);

		llShouCang = (LinearLayout) view.findViewById(R.id.llShouCang);
		llShouCang.setOnClickListener(this);

		llGuanzhu = (LinearLayout) view.findViewById(R.id.llGuanzhu);
		llGuanzhu.setOnClickListener(this);

		llLabel = (LinearLayout) view.findViewById(R.id.llLabel);
		llLabel.setOnClickListener(this);

		llMessage = (LinearLayout) view.findViewById(R.id.llMessage);
		llMessage.setOnClickListener(this);

		llNoLogin = (LinearLayout) view.findViewById(R.id.llNoLogin);
		svHasLogin = (ScrollView) view.findViewById(R.id.svHasLogin);
		
		
		llLogin = (LinearLayout) view.findViewById(R.id.llLogin);
		// First login check at view creation: with no id, the login panel is shown and the scroll
		// view hidden, and otherwise the reverse.
		if (StringUtils.isNullOrEmpty(application.getID())) {
			llNoLogin.setVisibility(View.VISIBLE);
			svHasLogin.setVisibility(View.GONE);
		} else {
			llNoLogin.setVisibility(View.GONE);
			svHasLogin.setVisibility(View.VISIBLE);
		}
		// The login row gets its listener even while hidden, so it works as soon as onResume makes
		// it visible.
		llLogin.setOnClickListener(this);

		llDingYue = (LinearLayout) view.findViewById(R.id.llDingYue);
		llDingYue.setOnClickListener(this);

		llDown = (LinearLayout) view.findViewById(R.id.llDown);
		llDown.setOnClickListener(this);

		llSet = (LinearLayout) view.findViewById(R.id.llSet);
		llSet.setOnClickListener(this);
		
		llSet2 = (LinearLayout) view.findViewById(R.id.llSet2);
		llSet2.setOnClickListener(this);
		
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
		
		// Repeated on every resume so that logging in or out on another screen is reflected when
		// the user returns here.
		if (StringUtils.isNullOrEmpty(application.getID())) {
			llNoLogin.setVisibility(View.VISIBLE);
			svHasLogin.setVisibility(View.GONE);
		} else {
			llNoLogin.setVisibility(View.GONE);
			svHasLogin.setVisibility(View.VISIBLE);
		}
		tvNickName.setText(application.getNickName());
		// Sex codes "2", "3" and "1" select the icons; any other value leaves whatever image ivSex
		// already shows.
		if ("2".equals(application.getSex())) {
			ivSex.setImageResource(R.drawable.sex_woman);
		} else if ("3".equals(application.getSex())) {
			ivSex.setImageResource(R.drawable.sex_baomi);
		} else if ("1".equals(application.getSex())) {
			ivSex.setImageResource(R.drawable.sex_man);
		}

		final String picture = application.getHeadImg();
		// The avatar is loaded only for a non-empty URL; otherwise ivHead keeps its current image.
		if (!StringUtils.isNullOrEmpty(picture)) {
			ImageHelper.loadLogoImage(getActivity(), ivHead,picture);
		}
		
		// Same rule as the receiver, so counter changes made while this fragment was paused appear
		// on return.
		if (Constants.good_count + Constants.notice_count + Constants.private_letter_count == 0) {
    		ivMessage.setImageResource(R.drawable.unsystem2);
    		tvMessage.setText("消息中心");
    		tvMessage.setTextColor(getActivity().getResources().getColor(R.color.yellow));
		} else {
			ivMessage.setImageResource(R.drawable.sysmessage);
			tvMessage.setText("你有新的消息");
			tvMessage.setTextColor(Color.parseColor("#fff48375"));
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Single click handler for every view registered in onCreateView, dispatched by view id.
	 */
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.ivHead:
			Intent aboutmeintent = new Intent(getActivity(),
					AuthDetailActivity.class);
			// Opens the detail screen for the user's own account id.
			aboutmeintent.putExtra("accountid", application.getID());
			startActivity(aboutmeintent);
			break;
		case R.id.llLogin:
			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.llLabel:
			// The bookmark id is turned into a string; an empty result shows a toast and returns
			// without opening anything.
			String favoritesid = new StringBuilder().append(application.getBookmarkid()).toString(); 
			if (StringUtils.isNullOrEmpty(favoritesid)) {
				Toast.makeText(getActivity(), "暂无书签。", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Opens the bookmark with the user's id, nickname, bookmark title, update time and
				// avatar URL, plus the fixed extras subscription "0" and isBookMark true.
				Intent labelIntent = new Intent(getActivity(),FavoriteDetailActivity.class);
				labelIntent.putExtra("favoritesid", favoritesid);
				labelIntent.putExtra("authorid", application.getID());
				labelIntent.putExtra("nickname", application.getNickName());
				labelIntent.putExtra("title", application.getBookmarktitle());
				labelIntent.putExtra("subscription", "0");
				labelIntent.putExtra("updateon", application.getUpdate_on());
				labelIntent.putExtra("large_img_url", application.getHeadImg());
				labelIntent.putExtra("isBookMark", true);
				getActivity().startActivity(labelIntent);
			}
			break;
		// Both settings rows open the same screen.
		case R.id.llSet:
		case R.id.llSet2:
			Intent i = new Intent(getActivity(), SysSetActivity.class);
			startActivity(i);
			break;
		case R.id.llMessage:
			Intent messageIntent = new Intent(getActivity(),
					MessageTabActivity.class);
			startActivity(messageIntent);
			break;
		case R.id.llGuanzhu:
			Intent guanzhuIntent = new Intent(getActivity(),
					GuanzhuActivity.class);
			startActivity(guanzhuIntent);
			break;
		case R.id.llShouCang:
			Intent favoriteIntent = new Intent(getActivity(),
					MyFavoriteListActivity.class);
			// The favorites row and the subscription row open the same list screen and differ only
			// in the "type" extra: 0 here, 1 below.
			favoriteIntent.putExtra("type", 0);
			startActivity(favoriteIntent);
			break;
		case R.id.llDingYue:
			Intent subIntent = new Intent(getActivity(),
					MyFavoriteListActivity.class);
			subIntent.putExtra("type", 1);
			startActivity(subIntent);
			break;
		case R.id.llDown:
			Intent downloadIntent = new Intent(getActivity(),
					DownLoadListActivity.class);
			startActivity(downloadIntent);
			break;
		}
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach; it depends on getActivity() still returning
        // that activity at this point.
        getActivity().unregisterReceiver(mReceiver);
    }
}
