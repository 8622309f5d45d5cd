/*
 * Shows a story's pages in a horizontal ViewPager, with a SeekBar scrubber kept in step with the
 * current page, and fills in the views and hooks that StoryContentDetailBase declares. onCreate
 * sizes images from the display, binds views in initView, then calls sendStoryDetails.
 * initViewPager builds the adapter from list and bean, applies the saved day or night mode and
 * jumps to index. Paging and seeking update each other through one percentage mapping, and
 * isSeekTracking keeps page changes from moving the bar during a drag. A popup, built once, shows
 * the target page while the thumb is dragged.
 */
package com.dordara.activity.story;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.util.DimenUtil;
import com.library.utils.LogUtils;
import com.library.utils.SharePreUtils;
import app.util.StringUtils;
import com.dordara.Adapter.StoryContentHorAdapter;
import com.dordara.R;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyButton;
import com.dordara.view.MyTextView;
import com.dordara.view.ViewPagerCompat;

public class StoryContentDetailHor extends StoryContentDetailBase {

	private ViewPagerCompat viewPager;
	private StoryContentHorAdapter viewPagerAdapter;
	/**
	 * Image bounds passed to ImageHelper.loadLogoImage, set in onCreate to the screen width less
	 * 20 dp and four fifths of the screen height.
	 */
	private int maxwidth = 0;
	private int maxheight = 0;
	private DisplayMetrics dm;
	private View llStoryCount;
	protected MyTextView tvSeekCount;
	private PopupWindow mPopupWindow;
	private SeekBar sb;
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch; it gates popup updates and
	 * stops onPageSelected from overwriting the bar mid-drag.
	 */
	private boolean isSeekTracking = false;
	/**
	 * Maps a percentage to a page as progress/100*(size-1), rounded up by hand; e.g. 12 entries at
	 * progress 28 gives 3.08, so page 4. Backward drags use one page lower than that.
	 */
	protected SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		int iStartProgress = 0; // 开始拖动时的进度
		int iStopProgress = 0; // 停止拖动时的进度
		int iCurrentPos = 0;
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isSeekTracking = false;
			
			iStopProgress = seekBar.getProgress();
			double dblPos = (iStopProgress/100.0)*(list.size()-1);
			if ((dblPos) > (int) (dblPos)) {
				iCurrentPos = (int)(dblPos+1);
			} else {
				iCurrentPos = (int)dblPos;
			}
			LogUtils.log("zhaohy", "stopPos:"+iCurrentPos);
				// The bar is snapped to the chosen page's exact percentage, e.g. page 4 of 12
				// gives 4*100/11 = 36.36, so 36; if start and stop progress are equal, neither bar
				// nor page changes.
				if (iStopProgress > iStartProgress) // 向前拖动
				{
					seekBar.setProgress((int)((iCurrentPos*100.0)/(list.size()-1))); 
					viewPager.setCurrentItem(iCurrentPos);

				}else if (iStopProgress < iStartProgress) // 向后拖动
				{
					seekBar.setProgress((int)(((iCurrentPos-1)*100.0)/(list.size()-1)));
					viewPager.setCurrentItem(iCurrentPos - 1);
				} 
			// The popup is dismissed after every drag, whichever direction it went.
			mPopupWindow.dismiss();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isSeekTracking = true;
			// showMenu runs first so mPopupWindow and tvSeekCount exist before onProgressChanged
			// touches them.
			showMenu(seekBar);
			iStartProgress = seekBar.getProgress();
			iStopProgress = seekBar.getProgress();
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(isSeekTracking){
				iStopProgress = seekBar.getProgress();
				double dblPos = (seekBar.getProgress()/100.0)*(list.size()-1);
				if ((dblPos) > (int) (dblPos)) {
					iCurrentPos = (int)(dblPos+1);
				} else {
					iCurrentPos = (int)dblPos;
				}
				if(tvSeekCount != null){
					if (iStopProgress > iStartProgress) // 向前拖动
					{
						// The counter shows position out of size-2, so entry size-1 gets the
						// back-cover label and entry 0 the cover label, as neither is a numbered
						// page.
						if(iCurrentPos > list.size()-2){
							tvSeekCount.setText("封底");
						}else {
							tvSeekCount.setText(iCurrentPos+"/"+(list.size()-2));
						}
	
					}else if (iStopProgress < iStartProgress) // 向后拖动
					{
						if(iCurrentPos-1 <= 0){
							tvSeekCount.setText("封面");
						}else {
							tvSeekCount.setText((iCurrentPos-1)+"/"+(list.size()-2));
						}
					} 
					// Keeps the popup over the thumb: widthPixels/getMax() is integer division
					// done first, so 1080 px with max 100 gives 10 px per step and progress 50
					// gives 500, less half the popup's measured width; y sits 1.6 bottom-bar
					// heights above the screen bottom, and -1 keeps the current size.
					mPopupWindow.update(dm.widthPixels/sb.getMax()*seekBar.getProgress()
							- mPopupWindow.getContentView().getMeasuredWidth()/2, (int) (dm.heightPixels-llBottom.getHeight()*1.6),-1, -1);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storycontentdetailhor);
		dm = getResources().getDisplayMetrics();
		maxwidth = dm.widthPixels - DimenUtil.dpToPx(this, 20);
		maxheight = dm.heightPixels / 5 * 4;

		initView();
		sendStoryDetails();
	}

	 void initView() {
		 sb = (SeekBar)findViewById(R.id.sb);
		 sb.setOnSeekBarChangeListener(onSeekBarChangeListener);
		 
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
		viewPager = (ViewPagerCompat) findViewById(R.id.vpChancel);
		// Keeps one page built on each side of the current one.
		viewPager.setOffscreenPageLimit(1);
		btnCollect = (MyButton) findViewById(R.id.btnCollect);
		ivMore = (ImageView)findViewById(R.id.ivMore);
		btnComment = (MyButton) findViewById(R.id.btnComment);
		btnGood = (MyButton)findViewById(R.id.btnGood);
		btnCollect.setOnClickListener(listenerCollect);
		btnShare = (MyButton) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(listenerShare);
		btnGood.setOnClickListener(listenerGood);
		btnComment.setOnClickListener(listenerMessage);
		sbReadMode = (SeekBar) findViewById(R.id.sbReadMode);
		// 将SeekBar的滚动改变事件设置到已创建的seekBarListener上
		sbReadMode.setOnSeekBarChangeListener(modeSeekListener);
		sbSize = (SeekBar) findViewById(R.id.sbSize);
		sbSize.setOnSeekBarChangeListener(sizeSeekListener);
		ivDay = (ImageView) findViewById(R.id.ivDay);
		ivNight = (ImageView) findViewById(R.id.ivNight);
		ivBig = (ImageView) findViewById(R.id.ivBig);
		ivSmall = (ImageView) findViewById(R.id.ivSmall);
		tvNormal = (MyTextView) findViewById(R.id.tvNormal);

		rl = findViewById(R.id.rl);
		// Fades the top and bottom bars from opaque to transparent over 5 seconds; fillAfter
		// leaves them hidden, and the activity itself gets the animation callbacks.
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
			// Counter starts at 0, the cover; size-2 leaves out the cover and back-cover entries.
			tvCount.setText("0/"+(list.size() - 2));
			viewPagerAdapter = new StoryContentHorAdapter(activity,
					

					bean.getAccountid(), bean.getNickname(),

					bean.getTitle(), bean.getLatest_update_on(),
					bean.getLarge_img_url(), bean.getCover1_url(),
					bean.getSignature(), subscription, bean.getGender(), bean.getIssecret());

			viewPager.setAdapter(viewPagerAdapter);
			viewPagerAdapter.setItemOnClick(listenerView);
			viewPagerAdapter.setGuanzhuOnClick(listenerGuanzhu);
			viewPagerAdapter.setListenerAuthDetail(listenerAuthDetail);
			viewPagerAdapter.setList(list);
			String strMode = SharePreUtils.getIntsance(StoryContentDetailHor.this).getParam("ChangeMode");
			// On first run the empty preference is treated as day mode and saved, so later reads
			// here and elsewhere find "true".
			if(strMode.equals("")){
				strMode = "true";
				SharePreUtils.getIntsance(StoryContentDetailHor.this).saveParam(
						"ChangeMode", "true");
			}
			if(strMode.equalsIgnoreCase("true")){
				rl.setBackgroundColor(Color.parseColor("#efefef"));
				viewPagerAdapter.setDay(true);
			}else {
				rl.setBackgroundColor(Color.parseColor("#474747"));
				viewPagerAdapter.setDay(false);
			}
			viewPager.setOnPageChangeListener(
					new MyOnPageChangeListener());
			
			viewPager.setCurrentItem(index);
			// Page to percentage, rounded up: index 3 of 12 entries gives 27.27, so 28.
			double progress = ((index*1.0)/(list.size()-1))*100.0;
			int iProgress;
			if(progress >(int) progress){
				iProgress = (int)progress+1;
			}else {
				iProgress = (int)progress;
			}
			sb.setProgress(iProgress);
			LogUtils.log("zhaohy", "index:"+index +" progress:"+progress+ " listsize:"+list.size());
			// The label button stays disabled while the cover is showing.
			if(index == 0){
				ivLabel.setEnabled(false);
			}else {
				ivLabel.setEnabled(true);
			}
			
			// A read request is sent only for an entry whose isread is 0.
			int isread = list.get(index).getIsread();
			if(isread ==0){
				sendReadStory(list.get(index).getId()+"");
			}
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int positon) {
			// While the user drags, the bar already shows the target, so it is not reset here.
			if(!isSeekTracking){
				double progress = ((positon*1.0)/(list.size()-1))*100.0;
				int iProgress;
				if(progress >(int) progress){
					iProgress = (int)progress+1;
				}else {
					iProgress = (int)progress;
				}
				sb.setProgress(iProgress);
			}
			
					// Only inner pages update the count, label and image; the first and last
					// entries take the else branch.
					if (positon != 0 && positon != list.size() - 1) {
						if(!ivLabel.isEnabled()){
							ivLabel.setEnabled(true);
						}
						if(llStoryCount.getVisibility() == View.GONE){
							llStoryCount.setVisibility(View.VISIBLE);
						}
						
						// The id is read from the adapter's listCurrent at the same position, not
						// from list.
						currentStoryDetailsid = viewPagerAdapter.listCurrent.get(positon).getId()+"";
						
						tvCount.setText(positon + "/" + (list.size() - 2));
						// Images for entries whose dtype is not 1 are loaded when their page is
						// selected; an empty URL shows the placeholder.
						if(viewPagerAdapter.listCurrent.get(positon).getDtype() != 1 ){
							ImageView iv = (ImageView) (viewPagerAdapter.mListViews.get(positon)).findViewById(R.id.iv);
							String picture = viewPagerAdapter.listCurrent.get(positon).getImg_url();
							if (!StringUtils.isNullOrEmpty(picture)) {
								ImageHelper.loadLogoImage(StoryContentDetailHor.this, iv, picture, maxwidth, maxheight, 400,
										"");
							} else {
								iv.setImageResource(R.drawable.neirong);
							}
						}
						
						// The selected label icon shows only on the page the reader was opened at.
						if(index == positon){
							ivLabel.setImageResource(R.drawable.detail_label_selected);
						}else {
							ivLabel.setImageResource(R.drawable.detail_label);
						}
					}else {
								if(llStoryCount.getVisibility() == View.VISIBLE){
									llStoryCount.setVisibility(View.GONE);
								}
								ivLabel.setEnabled(false);
					}
		}
		
	}
	
	

	private void showMenu(View v) {
		if (mPopupWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.popupwindow_count, null);
			// Measuring with unspecified size gives a measured width before the popup is shown,
			// which the x-offset uses to centre it.
			view.measure(0, 0);
			tvSeekCount = (MyTextView)view.findViewById(R.id.tvSeekCount);
			// The 500 by 200 size is replaced by wrap content; the background drawable is set so
			// outside touches can dismiss the popup.
			mPopupWindow = new PopupWindow(view, 500, 200, true);
	        mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
	        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	        mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

			mPopupWindow.update();
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mPopupWindow.dismiss();
				}
			});
		}
		// Shown at the same position formula that onProgressChanged uses to move it.
		mPopupWindow.showAtLocation(sb, Gravity.TOP|Gravity.LEFT, dm.widthPixels/sb.getMax()*sb.getProgress()
				- mPopupWindow.getContentView().getMeasuredWidth()/2, (int) (dm.heightPixels-llBottom.getHeight()*1.6));
	}

	

	@Override
	protected int getCurrentStoryIndex() {
		// The pager's own item is the current story index.
		return viewPager.getCurrentItem();
	}

	@Override
	protected void setGuanzhu(boolean isGuanzhu) {
		viewPagerAdapter.setGuanzhu(isGuanzhu);
	}

	@Override
	protected void changeMode(boolean isDay) {
		// The base class handles its part first, then the adapter redraws pages in the new mode.
		super.changeMode(isDay);
		viewPagerAdapter.setDay(isDay);
	}

	@Override
	protected void changeSize(float size) {
		super.changeSize(size);
		// The adapter gets the new text size after the base class has applied it.
		viewPagerAdapter.setSize(size);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
