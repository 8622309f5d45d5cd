/*
 * Reads one story page by page, tracks a bookmark, and sends like, collect, subscribe, report and
 * share actions. Online, sendStoryDetails requests the story header; its reply (code 133) fills
 * bean and the buttons and asks for the bookmark (157). That reply stores index and requests the
 * pages (102), which fill list and call initViewPager. Offline, or when the header request fails,
 * the header and pages are read from the content provider rows for this story and user. Every
 * reply lands in mHandler, which shares bean, list, index and subscription with the click
 * listeners; downloadStory writes bean and list back to those provider tables.
 */
package com.dordara.activity.story;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DateUtils;
import app.util.DimenUtil;
import com.library.utils.LogUtils;
import app.util.NetworkUtils;
import com.library.utils.SharePreUtils;
import app.util.StringUtils;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.activity.LoginActivity;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogComment;
import com.dordara.dialog.DialogPrompt;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Story;
import com.dordara.model.entity.StoryContent;
import com.dordara.providers.ProviderMeta;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyButton;
import com.dordara.view.MyTextView;
import com.share.UmShareUtils;
import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the views, initViewPager, getCurrentStoryIndex and setGuanzhu; this class
 * fills the views and calls those hooks. It implements AnimationListener, but only onAnimationEnd
 * does anything.
 */
public class StoryContentDetailBase extends BaseActivity implements Animation.AnimationListener{

	
	/**
	 * Shows or hides the bottom and top bars together. The direction is chosen from the bottom
	 * bar's visibility alone, so the top bar simply follows it. Each animation is started on a
	 * view just before its visibility changes.
	 */
	protected View.OnClickListener listenerView = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(llBottom.getVisibility()==View.GONE){
				llBottom.startAnimation(mInAnim);
				llBottom.setVisibility(View.VISIBLE);
				rlTop.startAnimation(topview_in);
				rlTop.setVisibility(View.VISIBLE);
			}else{
				llBottom.startAnimation(mOutAnim);
				llBottom.setVisibility(View.GONE);
				rlTop.startAnimation(topview_out);
				rlTop.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Opens the comment list only once bean is loaded, because the title passed along is read from
	 * it.
	 */
	protected View.OnClickListener listenerMessage = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (bean!=null) {
			Intent ii = new Intent(activity, CommentActivity.class);
			ii.putExtra("storyid", storyid);
			ii.putExtra("title", bean.getTitle());
			activity.startActivity(ii);
			}
		}
	};
	
	/**
	 * An empty or null application.getID() means no signed-in user, so the login prompt is shown
	 * instead; otherwise the like request is sent and its reply arrives as code 109.
	 */
	protected View.OnClickListener listenerGood = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (StringUtils.isNullOrEmpty(application.getID())) {
				loginPrompt(activity);
			}else{
				sendGoodstory();
			}
		}
	};
	
	/**
	 * Uses the same login gate. sendSetStoryBookMark then sets or removes the bookmark by
	 * comparing index with the page currently shown.
	 */
	protected View.OnClickListener listenerLabel = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (StringUtils.isNullOrEmpty(application.getID())) {
				loginPrompt(activity);
			}else{
				 sendSetStoryBookMark(currentStoryDetailsid);
			}
		}
	};
	
	protected View.OnClickListener listenerBack = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	
	
	/**
	 * A second tap while the menu popup is showing dismisses it instead of showing it again.
	 */
	protected View.OnClickListener listenerMore = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				showMenu(arg0);
			}
		}
	};
	
	/**
	 * Passes the story id and the signed-in account to a separate screen; the collect count shown
	 * by disFollow is not changed here.
	 */
	protected View.OnClickListener listenerCollect = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (StringUtils.isNullOrEmpty(application.getID())) {
				loginPrompt(activity);
			}else{
				Intent i = new Intent(activity, AddFavoriteActivity.class);
				i.putExtra("storyid", storyid);
				i.putExtra("accountid",application.getID());
				startActivity(i);
			}
		}
	};
	
	/**
	 * Has no login check; the reply (code 119) flips the subscription flag.
	 */
	protected View.OnClickListener listenerGuanzhu = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			sendSubscription();
		}
	};
	
	protected View.OnClickListener listenerReport = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			sendReportstory();
		}
	};
	
	/**
	 * Snaps the mode slider to one of two stops when the finger lifts. Progress of 25 or more goes
	 * to 50, selects the night icon, darkens the background and stores changeMode(false). Below 25
	 * it goes to 0 with the day icon and changeMode(true). For example, a release at 30 lands on
	 * 50 and stores "false".
	 */
	protected SeekBar.OnSeekBarChangeListener modeSeekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			if (arg0.getProgress() >= 25) {
				arg0.setProgress(50);
				ivDay.setImageResource(R.drawable.day_unselect);
				ivNight.setImageResource(R.drawable.night_select);
				rl.setBackgroundColor(Color.parseColor("#474747"));
				changeMode(false);
			} else if (arg0.getProgress() < 25) {
				arg0.setProgress(0);
				ivDay.setImageResource(R.drawable.day_select);
				ivNight.setImageResource(R.drawable.night_unselect);
				rl.setBackgroundColor(Color.parseColor("#efefef"));
				changeMode(true);
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			
		}
		
		// Progress changes while dragging are ignored; nothing is applied until
		// onStopTrackingTouch.
		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			
			
		}
	};
	
	/**
	 * Three stops. Above 80 snaps to 100 with size 16, below 20 snaps to 0 with size 20, and 20 to
	 * 80 snaps to 50 with size 18, so the left end gives the larger text. For example, a release
	 * at 85 moves to 100 and changeSize(16) stores "16.0". showMenu maps a saved size back to
	 * these same positions.
	 */
	protected SeekBar.OnSeekBarChangeListener sizeSeekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			if (arg0.getProgress() > 80) {
				arg0.setProgress(100);
				ivBig.setImageResource(R.drawable.read_big_unselect);
				tvNormal.setTextColor(Color.parseColor("#848484"));
				ivSmall.setImageResource(R.drawable.read_small_select);
				changeSize(16);
			} else if (arg0.getProgress() < 20) {
				arg0.setProgress(0);
				ivBig.setImageResource(R.drawable.read_big_select);
				tvNormal.setTextColor(Color.parseColor("#848484"));
				ivSmall.setImageResource(R.drawable.read_small_unselect);
				changeSize(20);
			} else {
				arg0.setProgress(50);
				ivBig.setImageResource(R.drawable.read_big_unselect);
				tvNormal.setTextColor(Color.parseColor("#ffffff"));
				ivSmall.setImageResource(R.drawable.read_small_unselect);
				changeSize(18);
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			
			
		}
	};
	
	/**
	 * bean must already be loaded, because the author's account id is read from it directly.
	 */
	protected View.OnClickListener listenerAuthDetail = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent toIntent = new Intent(activity, AuthDetailActivity.class);
			toIntent.putExtra("accountid",bean.getAccountid());
			startActivity(toIntent);
		}
	};
	
	/**
	 * Posts a start notification, then copies the loaded story into the provider tables.
	 * downloadStory posts under the same notification id, so its completion notice replaces this
	 * one.
	 */
	protected View.OnClickListener listenerDownLoad = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (bean != null) {
				showNotify("开始下载故事:"+bean.getTitle(), "故事"+bean.getTitle()
						+"正在离线下载", "开始下载故事:"+bean.getTitle());
				downloadStory();
			}
			
			
		}
	};
	
	/**
	 * The share text is the summary, then the title in 《》 with the author's nickname, then the
	 * share URL and the app's source string. A cover path, when present, gets the SD-card or
	 * internal image directory prefix depending on ImageHelper.isSDCard(). With no cover an empty
	 * string is passed.
	 */
	protected View.OnClickListener listenerShare = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (bean!= null) {
				
				String content = bean.getSummary();
				content+= "《" + bean.getTitle() + "》BY:" + bean.getNickname()+"  ";
				content += " " + bean.getHttpshareurl() + " " + activity.getString(R.string.story_from);
				
				String coverUrl = bean.getCover1_url();
				if (!StringUtils.isNullOrEmpty(coverUrl)) {
					if(ImageHelper.isSDCard()){
						coverUrl = Constants.IMGPATH + coverUrl;
					}else{
						coverUrl = Constants.IMGPATHMEMORY + coverUrl;
					}
				}else{
					coverUrl = "";
				}
				
				UmShareUtils.getInt(activity, content, bean.getTitle(), R.drawable.icon, coverUrl, bean.getHttpshareurl());
				}
		}
	};

	protected AlphaAnimation Bganimation;
	/**
	 * Set to this activity in onCreate; it serves as the Context for requests, dialogs and
	 * intents.
	 */
	protected Activity activity;
	protected MyApplication application;
	/**
	 * Story pages with an empty StoryContent placeholder at each end, so real pages start at
	 * position 1. The 102 reply replaces the list; the offline loads append to it.
	 */
	protected List<StoryContent> list;
	
	private ContentResolver cr;
	/**
	 * Bookmark position. 0 means no bookmark (see disLabel); otherwise it is the server bookmark
	 * plus one. It starts from the launching intent and is copied into the download notification's
	 * intent.
	 */
	protected int index;
	protected String storyid;
	protected Story bean;
	/**
	 * Holds the "message" field of the page reply; case 119 compares it with "true" to flip the
	 * subscribe state.
	 */
	protected String subscription;

	protected View rl;
	protected ImageView ivBack,ivMore,ivLabel,ivBig,ivSmall,ivDay,ivNight;
	protected TextView tvNormal;
	protected MyTextView tvTitle,tvCount;
	protected MyButton btnShare,btnGood,btnComment,btnCollect;
	protected SeekBar sbReadMode,sbSize;
	protected LinearLayout llBottom;
	protected RelativeLayout rlTop;
	protected View llReport, llDownLoad;
	
	protected Animation mInAnim,mOutAnim;
	protected Animation topview_in, topview_out;
	protected DialogComment dialog;
	protected DialogPrompt dialogPrompt,dialogReport,dialogUser;
	
	/**
	 * Social share service; listenerShareCallback is registered on it in onCreate.
	 */
	protected UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share.coo", RequestType.SOCIAL);
	
	/**
	 * Sent as storydetailsid when a bookmark is set. It is only read in this class, so subclasses
	 * assign it.
	 */
	protected String currentStoryDetailsid = "";
	
	/**
	 * Only prepares state: it reads index (default 0) and storyid from the intent, loads the four
	 * bar animations and registers the share callback. It sends no request. A subclass calls
	 * sendStoryDetails after binding its views, because the replies write into those views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		cr = activity.getContentResolver();
		application = MyApplication.getInstance();
		list = new ArrayList<StoryContent>();
		index = getIntent().getIntExtra("index", 0); 
		storyid = getIntent().getStringExtra("storyid");

		mInAnim = AnimationUtils.loadAnimation(this, R.anim.bottomview_in);
		mOutAnim = AnimationUtils.loadAnimation(this, R.anim.bottomview_out);
		topview_in = AnimationUtils.loadAnimation(this, R.anim.topview_in);
		topview_out = AnimationUtils.loadAnimation(this, R.anim.topview_out);		
		// Any exception from registering is dropped so the screen still opens; share completions
		// then never reach sendShareStory.
		try {
			mController.registerListener(listenerShareCallback);
		} catch (Exception e) { }
	}
	
	/**
	 * Each msg.what is the code one of the send methods below gave to RequestApi. For most codes,
	 * an arg2 of 1 means msg.obj holds a JSON reply to parse. Any other value means msg.obj holds
	 * text to show in a toast.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 133:// 获取故事信息
				// A failed header request takes the else branch, which tries the cached copy
				// before giving up.
				if (msg.arg2 == 1) {
					bean = StoryParser.resolveStory((String)msg.obj);
					tvTitle.setText(bean.getTitle());
					// the story goes to the top of the reading history
					com.dordara.providers.db.DBHelper history = new com.dordara.providers.db.DBHelper(activity);
					history.deleteReadingHistory(storyid, application.getID());
					history.insertReadingHistory(storyid, application.getID(), bean.getCover1_url(), bean.getTitle(),
							bean.getHappened_on(), bean.getRead_count(), DateUtils.getStringDate());
					// These four methods read bean and write to the subclass's buttons, so they
					// run only after bean is assigned.
					disGoodNotice();
					disFollow();
					disShareCount();
					disCommentCount();
					
					if (bean != null) {
						sendGetStoryBookMark();
					}
				} else {
					// Offline fallback, the same provider read as in sendStoryDetails. With no
					// cached row the server's text is shown and the screen closes. Otherwise each
					// matching row overwrites bean's fields, so the last row read wins.
					dismissLoadingDialog();
					Cursor mCursor = cr.query(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORY,
							null, "storyid=? and userid=?",
							new String[] { storyid, application.getID() }, null);
					if (mCursor.getCount() == 0) {
						mCursor.close();
						toast((String) msg.obj);
						backPressed();
					} else {
						bean = new Story();
						while (mCursor.moveToNext()) {
							bean.setId(mCursor.getInt(mCursor.getColumnIndex("storyid")));
							bean.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
							bean.setNickname(mCursor.getString(mCursor.getColumnIndex("nickname")));
							bean.setCover1_url(mCursor.getString(mCursor.getColumnIndex("cover1_url")));
							bean.setAccountid(mCursor.getString(mCursor.getColumnIndex("accountid")));
							bean.setSignature(mCursor.getString(mCursor.getColumnIndex("signature")));
							bean.setLatest_update_on(mCursor.getString(mCursor.getColumnIndex("latest_update_on")));
							bean.setFollow_count(mCursor.getString(mCursor.getColumnIndex("follow_count")));
							bean.setFollow(mCursor.getString(mCursor.getColumnIndex("follow")));
							bean.setGood_count(mCursor.getString(mCursor.getColumnIndex("good_count")));
							bean.setGood(mCursor.getString(mCursor.getColumnIndex("good")));
							bean.setShare_count(mCursor.getString(mCursor.getColumnIndex("share_count")));
							bean.setNotice_count(mCursor.getString(mCursor.getColumnIndex("notice_count")));
						}
						mCursor.close();
						
						Cursor mCursor2 = cr.query(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORYCONTENT, null, "storyid=? and userid=?", new String[]{storyid,application.getID()}, null);
						while (mCursor2.moveToNext()) {
							// This local bean is a StoryContent and hides the Story field for the
							// rest of the loop.
							StoryContent bean = new StoryContent();
							bean.setId(mCursor2.getInt(mCursor2.getColumnIndex("storycontentid")));
							bean.setTitle(mCursor2.getString(mCursor2.getColumnIndex("title")));
							bean.setContent(mCursor2.getString(mCursor2.getColumnIndex("content")));
							bean.setImg_url(mCursor2.getString(mCursor2.getColumnIndex("img_url")));
							bean.setDtype(mCursor2.getInt(mCursor2.getColumnIndex("dtype")));
							bean.setStoryid(mCursor2.getInt(mCursor2.getColumnIndex("storyid")));
							bean.setOrderidx(mCursor2.getInt(mCursor2.getColumnIndex("orderidx")));
							bean.setStr8(mCursor2.getString(mCursor2.getColumnIndex("str8")));
							list.add(bean);
						}
						mCursor2.close();

						// Adds empty placeholder pages at both ends. Their id stays 0, which
						// downloadStory uses to skip them.
						list.add(0, new StoryContent());
						list.add(list.size(), new StoryContent());
						
						initViewPager();
					}
				}
				break;
			case 157:
				if (msg.arg2 == 1) {
					 try{
						 String result = (String) msg.obj;
							JSONObject jso = new JSONObject(result);
							// Adds one to the server bookmark so that a stored 0 becomes 1 and
							// stays distinct from index 0, which disLabel treats as no bookmark.
							// For example, message 3 gives index 4.
							index = jso.getInt("message")+1;
							sendStoryContent();
					 }catch(Exception e){
						 index = 0;
						 sendStoryContent();
					 }
				}else {
					index = 0;
					sendStoryContent();
				}
				// Updates the bookmark icon from the new index before the pages arrive.
				disLabel();
				break;
			case 102:// 获取单个故事内容
				dismissLoadingDialog();
				try {
					String result = (String) msg.obj;
					if (msg.arg2 == 1) {
						JSONObject jso = new JSONObject(result);
						subscription = jso.getString("message");
						// Replaces any earlier list, then adds the same two placeholders as the
						// offline path before the subclass builds its pages.
						list = StoryParser.resolveStoryContent(result);
						list.add(0, new StoryContent());
						list.add(list.size(), new StoryContent());
						initViewPager();
						
						// Re-applies a saved text size once the pages exist. The preference holds
						// the float text written by changeSize, such as "18.0".
						String strSize = SharePreUtils.getIntsance(StoryContentDetailBase.this).getParam("ChangeSize");
						if(!strSize.isEmpty() && strSize!=null){
							changeSize(Float.parseFloat(strSize));
						}
					} else {
						toast(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Like case 109, but the new like count is read from "total" instead of "message".
			case 116:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					try {
						// The like flag flips before the reply is parsed. A reply without the
						// count field leaves the flag flipped, while the count and the button stay
						// unchanged.
						if ("1".equals(bean.getGood())) {
							bean.setGood("0");
						} else {
							bean.setGood("1");
						}
						JSONObject jso = new JSONObject((String)msg.obj);
						String good_count = jso.getString("total");
						bean.setGood_count(good_count);
						disGoodNotice();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					toast((String) msg.obj);
				}
				break;
			case 109:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					try {
						if ("1".equals(bean.getGood())) {
							bean.setGood("0");
						} else {
							bean.setGood("1");
						}
						JSONObject jso = new JSONObject((String)msg.obj);
						String good_count = jso.getString("message");
						bean.setGood_count(good_count);
						disGoodNotice();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					toast((String) msg.obj);
				}
				break;
			case 108:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					try {
						// The count is parsed first, so a malformed reply changes nothing. On
						// success the collect flag flips, and a "userdata" broadcast with no
						// extras is sent before the button is redrawn.
						String follow_count = new JSONObject((String) msg.obj).getString("message");
						if ("1".equals(bean.getFollow())) {
							bean.setFollow("0");
						} else {
							bean.setFollow("1");
						}
						bean.setFollow_count(follow_count);
						Intent i = new Intent();
						i.setAction("userdata");
						activity.sendBroadcast(i);
						disFollow();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					toast((String) msg.obj);
				}
				break;
			case 114:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					toast(R.string.desc_dialogusersuccess);
				} else {
					toast((String) msg.obj);
				}
				break;
			case 156:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					// The share count is kept as a string: it is parsed, incremented and stored
					// back, so "7" becomes "8". A non-numeric count throws NumberFormatException
					// here.
					bean.setShare_count(new String(
							(Integer.valueOf(bean.getShare_count()) + 1) + ""));
					disShareCount();
				}
				break;
			case 152:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					try {
						// Resets index to 0, the no-bookmark value, so the label icon returns to
						// its unselected image.
						index = 0;
						disLabel();
						toast("书签已取消。");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					toast((String) msg.obj);
				}
				break;
			case 141:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					try {
						// Stores the current page, so the next tap on the label sees equal values
						// in sendSetStoryBookMark and removes the bookmark.
						index = getCurrentStoryIndex();
						disLabel();
						toast("书签设置成功。");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					toast((String) msg.obj);
				}
				break;
			case 112:
				dismissLoadingDialog();
				// Adds one to the comment count without checking arg2, using the same string round
				// trip as case 156.
				int count = Integer.valueOf(bean.getNotice_count()) + 1;
				bean.setNotice_count(new String(count + ""));
				disGoodNotice();
				break;
			case 117:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					toast(R.string.desc_dialogreportsuccess);
				}
				break;
			case 119:// 关注
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					try {
						// "true" flips to "false" and back. Any other value, including null before
						// the pages reply, counts as not subscribed, so the next success sets
						// "true".
						if ("true".equals(subscription)) {
							subscription = "false";
							toast("已取消关注。");
							setGuanzhu(false);
						} else {
							subscription = "true";
							toast("已关注成功。");
							setGuanzhu(true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					toast((String) msg.obj);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Builds the popup once and keeps it in mPopupWindow. On every call it shows the popup and
	 * syncs both sliders with the saved preferences.
	 */
	private void showMenu(View v) {
		if (mPopupWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.popupwindow_read, null);
			sbReadMode = (SeekBar) view.findViewById(R.id.sbReadMode);
			sbReadMode.setOnSeekBarChangeListener(modeSeekListener);
			sbSize = (SeekBar) view.findViewById(R.id.sbSize);
			sbSize.setOnSeekBarChangeListener(sizeSeekListener);
			ivDay = (ImageView) view.findViewById(R.id.ivDay);
			ivNight = (ImageView) view.findViewById(R.id.ivNight);
			ivBig = (ImageView) view.findViewById(R.id.ivBig);
			ivSmall = (ImageView) view.findViewById(R.id.ivSmall);
			tvNormal = (MyTextView) view.findViewById(R.id.tvNormal);
			
			llReport = view.findViewById(R.id.llReport);
			llReport.setOnClickListener(listenerReport);

			llDownLoad = view.findViewById(R.id.llDownLoad);
			llDownLoad.setOnClickListener(listenerDownLoad);
			
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			// The popup takes half the screen width and a third of its height and is focusable. A
			// background drawable is set so touches outside can dismiss it.
			mPopupWindow = new PopupWindow(view, dm.widthPixels / 2,dm.heightPixels / 3, true);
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
		// Shifts the popup left by the top bar's right margin, half the anchor width, half the
		// popup width and 13dp. For example, a 100px anchor, a 10px margin and a 540px popup give
		// i2 = 10 + 50 + 270 = 330, so the offset is -330px minus 13dp.
		int i1 = v.getWidth()/2;
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlTop.getLayoutParams();
		int i2 = layoutParams.rightMargin+i1 + mPopupWindow.getWidth()/2;

		mPopupWindow.showAsDropDown(v, -i2-DimenUtil.dpToPx(activity, 13), 2);

		// Maps a saved size back to its slider stop: 16 to 100 and 20 to 0. Any other saved value
		// goes to 50.
		String strSize = SharePreUtils.getIntsance(StoryContentDetailBase.this).getParam("ChangeSize");
		if(!strSize.isEmpty() && strSize!=null){
			float fontSize = Float.parseFloat(strSize);
			if(fontSize == 16){
				sbSize.setProgress(100);
			} else if(fontSize == 20){
				sbSize.setProgress(0);
			} else {
				sbSize.setProgress(50);
			}
		}
		// A stored "true" from changeMode means day mode, at slider stop 0.
		if(SharePreUtils.getIntsance(this).getParam("ChangeMode").equalsIgnoreCase("true")){
			ivDay.setImageResource(R.drawable.day_select);
			ivNight.setImageResource(R.drawable.night_unselect);
			sbReadMode.setProgress(0);
		}else{
			ivDay.setImageResource(R.drawable.day_unselect);
			ivNight.setImageResource(R.drawable.night_select);
			sbReadMode.setProgress(50);
		}

	
	}
	private PopupWindow  mPopupWindow;

	/**
	 * Hook called after list has been filled and padded with placeholders; subclasses build their
	 * page view from list here.
	 */
	protected void initViewPager() {
		
	}
	/**
	 * Hook returning the page position the subclass shows. It is compared with index to choose
	 * between setting and removing a bookmark, and is stored into index after a set.
	 */
	protected int getCurrentStoryIndex() {
		return 0;
	}

	/**
	 * Starts the load chain. With a network it shows the loading dialog and requests the header
	 * (reply code 133). Without one it reads the cached rows the same way as the 133 failure
	 * branch. That offline path requests no bookmark, so index keeps its intent value.
	 */
	protected void sendStoryDetails() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			showLoadingDialog();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "getstorycontent"));
			params.add(new BasicNameValuePair("storyid", storyid));
			RequestApi api = new RequestApi(activity, mHandler, 133, 0, 1);
			api.setParam(params);
			HttpTask.getInstance().execServerApi(activity, api);
		} else {
			Cursor mCursor = cr.query(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORY,
					null, "storyid=? and userid=?",
					new String[] { storyid, application.getID() }, null);
			if (mCursor.getCount()==0) {
				mCursor.close();
				toast("网络问题");
				backPressed();
			}else {
				bean = new Story();
				while (mCursor.moveToNext()) {
					bean.setId(mCursor.getInt(mCursor.getColumnIndex("storyid")));
					bean.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
					bean.setNickname(mCursor.getString(mCursor.getColumnIndex("nickname")));
					bean.setCover1_url(mCursor.getString(mCursor.getColumnIndex("cover1_url")));
					bean.setAccountid(mCursor.getString(mCursor.getColumnIndex("accountid")));
					bean.setSignature(mCursor.getString(mCursor.getColumnIndex("signature")));
					bean.setLatest_update_on(mCursor.getString(mCursor.getColumnIndex("latest_update_on")));
					bean.setFollow_count(mCursor.getString(mCursor.getColumnIndex("follow_count")));
					bean.setFollow(mCursor.getString(mCursor.getColumnIndex("follow")));
					bean.setGood_count(mCursor.getString(mCursor.getColumnIndex("good_count")));
					bean.setGood(mCursor.getString(mCursor.getColumnIndex("good")));
					bean.setShare_count(mCursor.getString(mCursor.getColumnIndex("share_count")));
					bean.setNotice_count(mCursor.getString(mCursor.getColumnIndex("notice_count")));
				}
				mCursor.close();
				
				Cursor mCursor2 = cr.query(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORYCONTENT, null, "storyid=? and userid=?", new String[]{storyid,application.getID()}, null);
				while (mCursor2.moveToNext()) {
					StoryContent bean = new StoryContent();
					bean.setId(mCursor2.getInt(mCursor2.getColumnIndex("storycontentid")));
					bean.setTitle(mCursor2.getString(mCursor2.getColumnIndex("title")));
					bean.setContent(mCursor2.getString(mCursor2.getColumnIndex("content")));
					bean.setImg_url(mCursor2.getString(mCursor2.getColumnIndex("img_url")));
					bean.setDtype(mCursor2.getInt(mCursor2.getColumnIndex("dtype")));
					bean.setStoryid(mCursor2.getInt(mCursor2.getColumnIndex("storyid")));
					bean.setOrderidx(mCursor2.getInt(mCursor2.getColumnIndex("orderidx")));
					bean.setStr8(mCursor2.getString(mCursor2.getColumnIndex("str8")));
					list.add(bean);
				}
				mCursor2.close();

				list.add(0, new StoryContent());
				list.add(list.size(), new StoryContent());
				
				initViewPager();
			}
		}
	}

	/**
	 * Asks for up to 1000 pages from the start in a single request; the reply arrives as code 102.
	 */
	protected void sendStoryContent() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "storydetails"));
		params.add(new BasicNameValuePair("storyid", storyid));
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("limit", "1000"));

		RequestApi api = new RequestApi(activity, mHandler, 102, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	/**
	 * Its reply (code 157) triggers sendStoryContent, so the pages are only requested after the
	 * bookmark answer arrives.
	 */
	protected void sendGetStoryBookMark() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getstorybookmark"));
		params.add(new BasicNameValuePair("storyid", storyid));
		RequestApi api = new RequestApi(activity, mHandler, 157, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	protected void sendFollowstory() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "followstory"));
		params.add(new BasicNameValuePair("storyid", storyid));
		RequestApi api = new RequestApi(activity, mHandler, 108, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	/**
	 * Sets a bookmark when index differs from the current page and removes it when they match. For
	 * example, index 4 on page 4 removes it. The remove request sends the id under "storyids"
	 * rather than "storyid".
	 */
	protected void sendSetStoryBookMark(String storydetailsid) {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		RequestApi api;
		if (index != getCurrentStoryIndex()) {
			params.add(new BasicNameValuePair("action", "setstorybookmark"));
			params.add(new BasicNameValuePair("storyid", storyid));
			params.add(new BasicNameValuePair("storydetailsid", storydetailsid));
			api = new RequestApi(activity, mHandler, 141, 0, 1);
		} else {
			params.add(new BasicNameValuePair("action", "removestorybookmark"));
			params.add(new BasicNameValuePair("storyids", storyid));
			api = new RequestApi(activity, mHandler, 152, 0, 1);
		}
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	protected void sendGoodStoryDetails() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "goodstorydetails"));
		params.add(new BasicNameValuePair("storyid", storyid));
		RequestApi api = new RequestApi(activity, mHandler, 116, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private void sendGoodstory() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "goodstory"));
		params.add(new BasicNameValuePair("storyid", storyid));
		RequestApi api = new RequestApi(activity, mHandler, 109, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	/**
	 * Uses code 0, which matches no case in mHandler, so the reply is ignored.
	 */
	protected void sendReadStory(String storyid) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "readstorydetails"));
		params.add(new BasicNameValuePair("storyid", storyid));
		RequestApi api = new RequestApi(activity, mHandler, 0, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	/**
	 * Targets the story's author by account id, so bean must be loaded. Its reply is code 114.
	 */
	private void sendPulltoblacklist() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "pulltoblacklist"));
		params.add(new BasicNameValuePair("uid", bean.getAccountid()));
		RequestApi api = new RequestApi(activity, mHandler, 114, 0, 0);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	/**
	 * Reports the current story; a success reply (code 117) shows a confirmation toast.
	 */
	private void sendReportstory() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "reportstory"));
		params.add(new BasicNameValuePair("storyid", storyid));
		RequestApi api = new RequestApi(activity, mHandler, 117, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	/**
	 * Creates the dialog on the first call and reuses it afterwards, so both buttons keep the
	 * context from that first call. Confirming opens the login screen.
	 */
	public void loginPrompt(final Context context) {
		if (dialogPrompt == null) {
			dialogPrompt = new DialogPrompt(context, R.style.dialog);
			dialogPrompt.setCanceledOnTouchOutside(true);
			dialogPrompt.setInfo(context.getString(R.string.title_main_dialog),
					context.getString(R.string.desc_notlogin),
					context.getString(R.string.btn_dialog_cancel),
					context.getString(R.string.btn_sure));
			dialogPrompt.setCancelOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialogPrompt.dismiss();
				}
			});

			dialogPrompt.setSureOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogPrompt.dismiss();
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			});
		}
		dialogPrompt.showDialog();
	}
	
	/**
	 * A like flag of "0" shows the normal icon. Any other value, including null, shows the pressed
	 * one. Bounds are set because setCompoundDrawables draws a drawable at its own bounds.
	 */
	protected void disGoodNotice() {
		btnGood.setText("点赞(" + bean.getGood_count() + ")");
		if ("0".equals(bean.getGood())) {
			Drawable img_nogood = getResources().getDrawable(R.drawable.goodnormal);
			img_nogood.setBounds(0, 0, img_nogood.getMinimumWidth(),img_nogood.getMinimumHeight());
			btnGood.setCompoundDrawables(null, img_nogood, null, null);
		} else {
			Drawable img_good = getResources().getDrawable(R.drawable.goodkeydown);
			img_good.setBounds(0, 0, img_good.getMinimumWidth(),img_good.getMinimumHeight());
			btnGood.setCompoundDrawables(null, img_good, null, null);
		}
	}
	
	/**
	 * Same pattern as disGoodNotice for the collect flag and count.
	 */
	protected void disFollow(){
		btnCollect.setText("收藏(" + bean.getFollow_count() + ")");
		if("0".equals(bean.getFollow())){
			Drawable img_nogood = getResources().getDrawable(R.drawable.collectnever);
			img_nogood.setBounds(0, 0, img_nogood.getMinimumWidth(),img_nogood.getMinimumHeight());
			btnCollect.setCompoundDrawables(null, img_nogood, null, null);
		}else {
			Drawable img_good = getResources().getDrawable(R.drawable.collectalready);
			img_good.setBounds(0, 0, img_good.getMinimumWidth(),img_good.getMinimumHeight());
			btnCollect.setCompoundDrawables(null, img_good, null, null);
		}
	}
	
	protected void disCommentCount() {
		btnComment.setText("评论(" + bean.getNotice_count() + ")");
	}
	
	/**
	 * Uses index 0 as "no bookmark"; any other value shows the selected label.
	 */
	protected void disLabel() {
		if (index == 0) {
			ivLabel.setImageResource(R.drawable.detail_label);
		} else {
			ivLabel.setImageResource(R.drawable.detail_label_selected);
		}
	}
	
	protected void disShareCount() {
		btnShare.setText("分享(" + bean.getShare_count() + ")");
	}

	/**
	 * Subscribes to the story's author (uid from bean), not to the story. Its reply is code 119.
	 */
	private void sendSubscription() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "subscription"));
		params.add(new BasicNameValuePair("uid", bean.getAccountid()));
		RequestApi api = new RequestApi(activity, mHandler, 119, 0, 0);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	/**
	 * Records a completed share with the platform name; the 156 reply then raises the local share
	 * count by one.
	 */
	private void sendShareStory(String apptitle) {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "sharestory"));
		params.add(new BasicNameValuePair("apptitle", apptitle));
		params.add(new BasicNameValuePair("storyid", bean.getId() + ""));
		RequestApi api = new RequestApi(activity, mHandler, 156, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}
	
	/**
	 * Hook called from case 119 with the new subscribe state; this class does nothing with it.
	 */
	protected void setGuanzhu(boolean isGuanzhu){
		
	}
	
	/**
	 * Stores "true" for day or "false" for night; showMenu reads the value back ignoring case.
	 */
	protected void changeMode(boolean isDay){
		SharePreUtils.getIntsance(this).saveParam("ChangeMode", isDay+"");
	}
	
	/**
	 * Stores the float as text, so 16 becomes "16.0", which Float.parseFloat reads back as 16.
	 * This class only stores the value; overriding subclasses can apply it.
	 */
	protected void changeSize(float size){
		SharePreUtils.getIntsance(this).saveParam("ChangeSize", size+"");
	}
	
	/**
	 * Only status code 200 counts as a completed share and triggers sendShareStory. Every status
	 * code is logged.
	 */
	private CallbackConfig.ICallbackListener listenerShareCallback = new SocializeListeners.SnsPostListener(){

		@Override
		public void onStart() {}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			if (stCode == 200) {
				sendShareStory(platform.name());
				Toast.makeText(activity, "分享成功.", Toast.LENGTH_SHORT).show();
			}
			Log.e("onComplete", stCode + "");
		}
	};

	/**
	 * Picks the vertical or horizontal reader from application.getReadMode(), where "1" selects
	 * the vertical one. It carries storyid and index so tapping the notification reopens this
	 * story at this bookmark.
	 */
	private void showNotify(String ticker,String contentText,String contentTitel){
		final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent;
		if("1".equals(application.getReadMode())){
			notificationIntent = new Intent(activity, StoryContentDetailVer.class);
		} else {
			notificationIntent = new Intent(activity, StoryContentDetailHor.class);
		}
		notificationIntent.putExtra("index", index);
		notificationIntent.putExtra("storyid", storyid);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
		stackBuilder.addParentStack(activity.getClass());
		stackBuilder.addNextIntent(notificationIntent);
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching earlier pending intent is reused
		// with these new extras.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(activity)
        .setContentTitle(contentTitel)
        .setTicker(ticker)
        .setDefaults(Notification.DEFAULT_SOUND)
        .setContentText(contentText)
        .setAutoCancel(true)
        .setSmallIcon(R.drawable.icon)
        .setContentIntent(pendingIntent)
        .setWhen(System.currentTimeMillis())
        .build();
		// Uses a fixed id of 1, so each new notice from this method replaces the previous one.
		mNotificationManager.notify(1, notification); 
	}
	
	/**
	 * Deletes any earlier copy for this story and user first, so repeated downloads leave one set
	 * of rows. It then inserts the header and every real page and starts each page image's
	 * download.
	 */
	private void downloadStory(){
		cr.delete(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORY, "storyid=? and userid=?", new String[]{storyid,application.getID()});
		cr.delete(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORYCONTENT, "storyid=? and userid=?", new String[]{storyid,application.getID()});
		
		ContentValues cv = new ContentValues();
		cv.put("storyid", storyid);
		cv.put("title", bean.getTitle());
		cv.put("nickname", bean.getNickname());
		cv.put("cover1_url", bean.getCover1_url());
		cv.put("accountid", bean.getAccountid());
		cv.put("signature", bean.getSignature());
		cv.put("latest_update_on", bean.getLatest_update_on());
		cv.put("userid", application.getID());
		cv.put("createtime", DateUtils.getStringDate());
		cv.put("follow_count", bean.getFollow_count());
		cv.put("follow", bean.getFollow());
		cv.put("good_count", bean.getGood_count());
		cv.put("good", bean.getGood());
		cv.put("share_count", bean.getShare_count());
		cv.put("notice_count", bean.getNotice_count());
		cr.insert(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORY, cv);

		ContentValues cvContent = new ContentValues();
		// One ContentValues is reused; every key is overwritten each pass, so no value carries
		// over between pages.
		for (int i = 0; i < list.size(); i++) {
			// entries with id 0 are the empty placeholder pages at both ends
			if (list.get(i).getId() != 0) {
				cvContent.put("storycontentid", list.get(i).getId());
				cvContent.put("title", list.get(i).getTitle());
				cvContent.put("content", list.get(i).getContent());
				cvContent.put("img_url", list.get(i).getImg_url());
				cvContent.put("dtype", list.get(i).getDtype());
				cvContent.put("storyid", storyid);
				cvContent.put("orderidx", list.get(i).getOrderidx());
				cvContent.put("str8", list.get(i).getStr8());
				cvContent.put("userid", application.getID());
				
				String picture = list.get(i).getImg_url();
				if (!StringUtils.isNullOrEmpty(picture)) {
					ImageHelper.download(activity, picture);
					LogUtils.log("download", "开始下载:"+picture);
				}
				cr.insert(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORYCONTENT, cvContent);
			}
		}
		showNotify("下载完成", "下载完成", "故事"+bean.getTitle()+"下载完成");
		
	}

	/**
	 * Hides the bottom bar when any animation this activity is registered on ends.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
		llBottom.setVisibility(View.GONE);
	}

	
	
	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
}
