/*
 * Shows a story's pages as a vertical scrolling list, filling in the same StoryContentDetailBase
 * hooks as the horizontal reader. onCreate binds views in initView and then calls
 * sendStoryDetails; initViewPager builds a StoryContentVerAdapter from list and bean, applies day
 * or night mode and scrolls to index. A scroll listener keeps currentindex and
 * currentStoryDetailsid on the first visible row, and these drive getCurrentStoryIndex and the
 * label icon.
 */
package com.dordara.activity.story;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import com.library.utils.SharePreUtils;
import com.dordara.Adapter.StoryContentVerAdapter;
import com.dordara.R;
import com.dordara.view.MyButton;
import com.dordara.view.MyTextView;

public class StoryContentDetailVer extends StoryContentDetailBase {
	
	private RefreshableListView lv_story;
	private StoryContentVerAdapter adapter;
	private View llStoryCount;
	/**
	 * First visible row, updated on every scroll and returned by getCurrentStoryIndex.
	 */
	private int currentindex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storycontentdetailver);

		initView();
		sendStoryDetails();
	}

	void initView() {
		llStoryCount = findViewById(R.id.llStoryCount);
		rlTop = (RelativeLayout) findViewById(R.id.rlTop);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		tvTitle = (MyTextView) findViewById(R.id.tvTitle);
		tvCount = (MyTextView)findViewById(R.id.tvCount);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(listenerBack);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		ivMore.setOnClickListener(listenerMore);

		ivLabel = (ImageView) findViewById(R.id.ivLabel);
		ivLabel.setOnClickListener(listenerLabel);
		lv_story = (RefreshableListView)findViewById(R.id.lv_story);
		lv_story.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The size check keeps an empty list from being indexed; otherwise the first
				// visible row becomes the current story.
				if(list.size() > 0 &&list.get(firstVisibleItem) != null){
					currentStoryDetailsid = list.get(firstVisibleItem).getId()+"";
					currentindex = firstVisibleItem;
					// Row 0 is the cover, so the label button is disabled there.
					if(currentindex == 0 ){
						ivLabel.setEnabled(false);
					}else {
						if(!ivLabel.isEnabled()){
							ivLabel.setEnabled(true);
						}
					}
					// The selected icon appears only at the row the reader was opened at, and
					// never when that row is 0.
					if(index == currentindex && index != 0){
						ivLabel.setImageResource(R.drawable.detail_label_selected);
					}else {
						ivLabel.setImageResource(R.drawable.detail_label);
					}
				}else {
					ivLabel.setImageResource(R.drawable.detail_label);
				}
			}
		});
		// Pull-to-refresh is turned off, so the list only scrolls.
		lv_story.setMode(PullToRefreshBase.Mode.DISABLED);
		btnCollect = (MyButton) findViewById(R.id.btnCollect);
		ivMore = (ImageView)findViewById(R.id.ivMore);
		btnComment = (MyButton) findViewById(R.id.btnComment);
		btnGood = (MyButton)findViewById(R.id.btnGood);
		btnCollect.setOnClickListener(listenerCollect);
		btnShare = (MyButton) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(listenerShare);
		btnGood.setOnClickListener(listenerGood);
		btnComment.setOnClickListener(listenerMessage);

		rl = findViewById(R.id.rl);
		// Fades the top and bottom bars out over 5 seconds and keeps them hidden; the activity
		// gets the animation callbacks.
		Bganimation = new AlphaAnimation(1, 0);
		Bganimation.setDuration(5000);// 设置动画显示时间
		Bganimation.setFillAfter(true);

		llBottom.setAnimation(Bganimation);
		rlTop.setAnimation(Bganimation);
		Bganimation.start();
		Bganimation.setAnimationListener(this);

	}

	@Override
	protected void initViewPager() {

		if (list != null) {
			// Count starts at 0 out of size-2, excluding the cover and back-cover entries.
			tvCount.setText("0/"+(list.size() - 2));
			adapter = new StoryContentVerAdapter(activity,
					

					bean.getAccountid(), bean.getNickname(),

					bean.getTitle(), bean.getLatest_update_on(),
					bean.getLarge_img_url(), bean.getCover1_url(),
					bean.getSignature(), subscription, bean.getGender(), bean.getIssecret());
			adapter.setItemOnClick(listenerView);
			adapter.setGuanzhuOnClick(listenerGuanzhu);
			adapter.setListenerAuthDetail(listenerAuthDetail);
			adapter.setList(list);
			
			// No default is written here, so an empty preference fails the "true" test and the
			// dark background is used.
			if(SharePreUtils.getIntsance(StoryContentDetailVer.this).getParam("ChangeMode").equalsIgnoreCase("true")){
				rl.setBackgroundColor(Color.parseColor("#efefef"));
				adapter.setDay(true);
			}else {
				rl.setBackgroundColor(Color.parseColor("#474747"));
				adapter.setDay(false);
			}
			lv_story.setAdapter(adapter);

			// Scrolling to index comes after setAdapter so that row exists.
			lv_story.setSelection(index);
			if(index == 0){
				ivLabel.setEnabled(false);
			}else {
				ivLabel.setEnabled(true);
			}

		}
	}

	@Override
	protected int getCurrentStoryIndex() {
		return currentindex;
	}

	@Override
	protected void setGuanzhu(boolean isGuanzhu) {
		adapter.setGuanzhu(isGuanzhu);
	}

	@Override
	protected void changeMode(boolean isDay) {
		super.changeMode(isDay);
		// After the base class switches mode, the adapter redraws rows to match.
		adapter.setDay(isDay);
	}

	@Override
	protected void changeSize(float size) {
		super.changeSize(size);
		// The adapter gets the new text size after the base class applies it.
		adapter.setSize(size);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
