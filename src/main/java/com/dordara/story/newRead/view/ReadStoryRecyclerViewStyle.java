/*
 * Shows one story as a vertical RecyclerView of cover, chapter items and back cover, and acts as
 * the view side of a read presenter. onCreate reads the launch intent, binds every widget, then
 * builds a StoryReadPresenter with the cache and preview flags. The presenter later calls back
 * through the ReadView methods to fill in counts, votes and the item list. Taps and scrolling
 * toggle the top bar and bottom interaction menu; the index list, more menu, share popup and two
 * pay popups stack on top, and back closes them in that order. Paying sends a prepay order and
 * then a WeChat pay request, and the result arrives as a broadcast that is only received between
 * onResume and onPause.
 */
package com.dordara.story.newRead.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.Permissions;
import com.dordara.R;
import com.dordara.application.AppConstants;
import com.dordara.application.MyApplication;
import com.dordara.database.StoryLocalDao;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog.TitleDialog;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.primeEntity.story.item.StoryFlags;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;
import com.dordara.entity.tag.UserDetail;
import com.dordara.im.session.SessionHelper;
import com.dordara.main.BaseActivity;
import com.dordara.main.ui.Welcome;
import com.dordara.network.ApiRequestSender;
import com.dordara.pay.PayerList;
import com.dordara.share.ShareHelper;
import com.dordara.story.newRead.ReadContract;
import com.dordara.story.newRead.content.StoryReadPresenter;
import com.dordara.story.read.adapter.StoryIndexAdapter;
import com.dordara.story.read.listener.StoryIndexListener;
import com.dordara.story.userInteractions.UserChoosingActivity;
import com.dordara.story.userInteractions.commentStory.CommentStory;
import com.dordara.story.userInteractions.recommendStory.RecommendStory;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;
import com.dordara.userOperations.LoginChoose;
import com.dordara.utils.NumUtil;
import com.dordara.util.FileDownloader;
import com.dordara.util.ResponseParser;
import com.dordara.view.CircularImageView;
import com.dordara.view.ForbiddenScrollViewPager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick dispatches by view id for the menu zones, more-menu rows and share-dashboard
 * icons, all of which register this activity as their listener; the ReadView callbacks are what
 * the presenter drives.
 */
public class ReadStoryRecyclerViewStyle extends BaseActivity implements View.OnClickListener, ReadContract.ReadView {
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on REQUEST_RECOMMEND,
	 * so a result from the comment screen is ignored.
	 */
	private static final int REQUEST_RECOMMEND = 0;
	private static final int REQUEST_COMMENT = 1;
	/**
	 * 分享弹出框
	 */
	private PopupWindow sharePopup;
	/**
	 * 支付弹出框
	 */
	private PopupWindow payPopup;
	/**
	 * 登录提示框
	 */
	private TwoButtonDialog loginDialog;
	private RelativeLayout actionBarTitle;
	private RelativeLayout actionBarBack;
	private RelativeLayout actionBarMore;
	private RelativeLayout moreMenu;
	private TextView editStoryText;
	private TextView chapterTitle;
	private RecyclerView contentRecyclerView;
	private View shadowMoreMenu;
	private RelativeLayout readMenuZone;
	private RelativeLayout downloadStoryButton;
	private RelativeLayout downloadZone;
	private TextView downloadStatusText;
	private TextView settingsDoneText;
	private ImageView downloadStoryIcon;
	private SeekBar textSizeSeekBar;
	private RelativeLayout reportStoryZone;
	private RelativeLayout indexContainer;
	private RelativeLayout indexZone;
	private ImageView rotateArrow;
	/**
	 * Comes from the second URI path segment or the "storyId" extra; downloadStory runs it through
	 * Integer.parseInt, so it must be numeric by the time a download starts.
	 */
	private String storyId;
	/**
	 * Stays GONE in noCommentMode, and is also the anchor view for the share and pay popups.
	 */
	RelativeLayout interactionMenu;
	/**
	 * Set through setPresenter and cleared to null in onDestroy; showDownloadDone checks for null
	 * because the download task can finish after that.
	 */
	private ReadContract.ReadPresenter presenter;
	private PopupWindow paySuccessPopup;
	RelativeLayout recommendZone;
	RelativeLayout collectZone;
	RelativeLayout commentZone;
	RelativeLayout shareZone;
	RelativeLayout payZone;
	RelativeLayout payButtonContainer;
	TextView recommendCountText;
	TextView commentCountText;
	TextView collectCountText;
	TextView shareCountText;
	TextView payCountText;
	ImageView recommendIcon;
	ImageView collectIcon;
	ImageView commentIcon;
	ImageView shareIcon;
	FloatingActionButton voteFab;
	RelativeLayout voteZone;
	TextView voteText;
	TextView voteCountText;
	/**
	 * When true, parseIntent also forces noCommentMode, so cached stories never show the
	 * interaction menu.
	 */
	private boolean isFromLocal = false;
	private boolean noCommentMode = false;
	/**
	 * Passed to the presenter builder and to the adapter as read-only mode.
	 */
	private boolean previewMode = false;
	/**
	 * Drives both the index-zone toggle in onClick and the first branch of onBackPressed.
	 */
	private boolean isIndexShown = false;
	/**
	 * Position of the item last marked as chosen in the index list; showIndexList resets that
	 * item's mode before marking the new one.
	 */
	private int currentIndex = 0;
	/**
	 * Replaced by a new TitleDialog on every showSuccess/showFailure/showFollow* call; only the
	 * most recent one is held.
	 */
	TitleDialog progressDialog2;
	/**
	 * Carries the delayed toolbar hide and recommend-count update; its queue is cleared in
	 * onDestroy and on a normal back press so those runnables never run against a torn-down
	 * activity.
	 */
	public Handler handler = new Handler();
	private LinearLayoutManager layoutManager;
	private String logTag = ReadStoryRecyclerViewStyle.class.getSimpleName();
	/**
	 * Kept in step by hideToolbar and showToolbar; the scroll listener and the item-tap listener
	 * read it to choose which one to call.
	 */
	boolean isToolbarVisible = true;
	private IndexListener menuVisibilityListener = new IndexListener() {
        @Override
        public void onIndexSelected(int index) {
            // The index argument is ignored: tapping any content item just flips the visibility of
            // the bars.
            if (isToolbarVisible) {
                hideToolbar();
            } else {
                showToolbar();
            }
        }
    };
	View.OnClickListener voteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Here only the guest flag "1" shows the login prompt; any other value goes straight
			// to the presenter. This listener is attached only by enableVote.
			if (MyApplication.getInstance().getIsGuest().equals("1")) {
				loginDialog.show();
			} else {
				presenter.vote();
			}
		}
	};
	/**
	 * Shared by every login prompt on this screen: cancel does nothing, confirm opens LoginChoose
	 * with "fromReading" set.
	 */
	DialogActionListener loginCallback = new DialogActionListener() {
		@Override
		public void onNegativeClick() {

		}

		@Override
		public void onPositiveClick() {
			Intent intent = new Intent(ReadStoryRecyclerViewStyle.this, LoginChoose.class);
			intent.putExtra("fromReading", true);
			startActivity(intent);
		}
	};
	/**
	 * 分享弹出框的监听器
	 */
    private UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Maps the platform that finished sharing to the share channel code sent to the
                // presenter: WEIXIN 0, WEIXIN_CIRCLE 1, SINA 2, DOUBAN 3, QQ 4. A platform not
                // listed sends nothing, yet the success toast still shows.
                if (platform == SHARE_MEDIA.WEIXIN) {
                    presenter.share(0);
                }
                if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    presenter.share(1);
                }
                if (platform == SHARE_MEDIA.SINA) {
                    presenter.share(2);
                }
                if (platform == SHARE_MEDIA.QQ) {
                    presenter.share(4);
                }
                if (platform == SHARE_MEDIA.DOUBAN) {
                    presenter.share(3);
                }
                //提醒消息
                Toast.makeText(ReadStoryRecyclerViewStyle.this, "分享成功",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText( ReadStoryRecyclerViewStyle.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
                // The throwable may be null, so it is only logged when present.
                if(t!=null){
                    logDebugMessage("throw","throw:" + t.getMessage());
                }
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText( ReadStoryRecyclerViewStyle.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
            }
        };
	/**
	 * The list position is used directly as the RecyclerView position, which holds because
	 * showIndexList fills the index adapter from the same presenter item list.
	 */
	AdapterView.OnItemClickListener indexItemClickListener =
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					scrollToIndex(position);
					hideIndexList();
				}
			};
	/**
	 * Receives the channel index chosen in the share sheet opened from the pay-success popup and
	 * reports it as a share.
	 */
	StoryIndexListener payCallback = new StoryIndexListener() {
		@Override
		public void onIndexSelected(int index) {
			presenter.share(index);
		}
	};
	/**
	 * Fee of the last order whose payment request was sent, in the same unit as story.getFee1();
	 * the pay-success share text divides it by 100 with integer division, so 550 becomes 5.
	 */
	private int payAmount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_story_recycler_view);
		// Must run before initViews: initMenuViews reads noCommentMode and uses storyId for the
		// local-copy lookup, and initContentRecycler reads previewMode.
		parseIntent();
		initViews();
		initLoginDialog();
		// Built last because its callbacks touch the views that initViews has just bound.
		new StoryReadPresenter.Builder()
				.fromCache(isFromLocal)
				.preview(previewMode)
				.build(storyId, this)
				.onDone();
	}

	@Override
	public void setPresenter(ReadContract.ReadPresenter presenter) {
		// Every later click handler dereferences this field, so it must be set before the first
		// callback or user action.
		this.presenter = presenter;
	}

	private void initLoginDialog() {
		// One reusable prompt, used only by the vote button; the other guest checks create a fresh
		// TwoButtonDialog each time.
		loginDialog = new TwoButtonDialog(this, R.style.MyDialogStyle,  loginCallback);
		loginDialog.setTexts(
				getResources().getString(R.string.text_dialog_login_first),
				getResources().getString(R.string.general_you_are_under_visitor),
				getResources().getString(R.string.general_cancel),
				getResources().getString(R.string.general_ok));
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Paired with unregisterPayReceiver in onPause, so pay results are only handled while this
        // screen is in the foreground.
        registerPayReceiver();
	}

	/**
	 * Handles the three pay result actions. All of them close the loading indicator; only success
	 * also updates the story and UI.
	 */
	private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("payed_successfully".equals(action)) {
				StoryEntity story = presenter.getStory();
				hideLoading(handler);
				showPaySuccessPopup();
				// Increments the in-memory pay count rather than reloading the story, e.g. 7
				// becomes 8 and the pay label is redrawn with 8 below.
				story.setPayCount(story.getPayCount() + 1);
				List<UserDetail> tags = story.getTags();
				UserDetail detail = new UserDetail();
				detail.setHeadPicUrl(MyApplication.getInstance().getHeadImage());
				// Inserts a tag with only the current user's head image at the front, so the new
				// payer is listed first after notifyDataSetChanged; the tag list must accept
				// additions.
				tags.add(0, detail);
				contentAdapter.notifyDataSetChanged();
				payCountText.setText(getResources().getString(R.string.text_read_story_pay_all, NumUtil.parseAndFormat(story.getPayCount())));
			}
			if ("payed_error".equals(action)) {
				hideLoading(handler);
			}
			if ("payed_cancel".equals(action)) {
				hideLoading(handler);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause(); // Always call the superclass method first
		// Records the first visible item before leaving, so the presenter can store the reading
		// position.
		saveReadingPosition();
        unregisterPayReceiver();
	}

	@Override
	protected void onDestroy() {
		// Clears pending delayed tasks before the presenter is released; a queued hideToolbar or
		// increaseRecommendCount would otherwise call into a null presenter.
		handler.removeCallbacksAndMessages(null);
		presenter.destroy();
		presenter = null;
		super.onDestroy();
	}

	/**
	 * Binds widgets in groups; contentAdapter is created last, and the only earlier code that uses
	 * it (the text-size seek bar) runs later on touch.
	 */
	private void initViews() {
		initMenuViews();
		initActionBar();
		initIndexViews();
		initVoteViews();
		initContentRecycler();
	}
	private void initIndexViews() {
		// The container for the chapter index list; hidden or shown together with the list in
		// showIndexList/hideIndexList, and anchor of the pay-success popup.
		indexContainer = (RelativeLayout) findViewById(R.id.indexContainer);

		rotateArrow = (ImageView) findViewById(R.id.rotateToShowOrHide);
		indexZone = (RelativeLayout) findViewById(R.id.indexZone);
		// The index zone click is handled in onClick under R.id.indexZone.
		indexZone.setOnClickListener(this);
	}
	private void initVoteViews() {
        // Vote widgets start with their layout visibility; showStory decides whether they show
        // based on the story's pie id.
        voteFab = (FloatingActionButton) findViewById(R.id.fabForVoting);
        voteZone = (RelativeLayout) findViewById(R.id.voteButtonZone);
        voteText = (TextView) findViewById(R.id.voteText);
        voteCountText = (TextView) findViewById(R.id.voteCount);
    }
	private void initContentRecycler() {
        contentRecyclerView = (RecyclerView) findViewById(R.id.storyContentRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        contentRecyclerView.setLayoutManager(layoutManager);
        // Starts with no items; showContent supplies them once the presenter has loaded the story.
        contentAdapter = new StoryContentAdapter(this, null);
        // Item taps toggle the top and bottom bars through menuVisibilityListener.
        contentAdapter.setItemClickListener(menuVisibilityListener);
        contentAdapter.setConnectListener(connectAuthorListener);
        contentAdapter.setFollowListener(followClickListener);
        contentAdapter.setPayerListListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReadStoryRecyclerViewStyle.this, PayerList.class);
                intent.putExtra("storyId", storyId);
                // The payer list gets the story's pay total from the presenter's current story.
                intent.putExtra("paymentAmount", presenter.getStory().getPayTotal());
                startActivity(intent);
            }
        });
        contentAdapter.setPayButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here only the guest flag "0" counts as signed in; any other value shows a login
                // prompt.
                if (MyApplication.getInstance().getIsGuest().equals("0")) {
                    showPayPopup();
                } else {
                    TwoButtonDialog dialog = new TwoButtonDialog(ReadStoryRecyclerViewStyle.this, R.style.MyDialogStyle, loginCallback);
                    dialog.setTexts(
                            getResources().getString(R.string.general_please_login_first),
                            getResources().getString(R.string.general_you_are_under_visitor),
                            getResources().getString(R.string.general_cancel),
                            getResources().getString(R.string.text_login));
                    dialog.show();
                }
            }
        });
        // All listeners are attached before the adapter is set, so the first bind already has
        // them.
        contentRecyclerView.setAdapter(contentAdapter);
        contentAdapter.setReadOnly(previewMode);
	}

	/**
	 * Builds the bar title from the first visible position and the presenter's detail count: 0
	 * gives the cover title, a position above the count gives the back-cover title, anything else
	 * is formatted as position of count. With 10 details, 0 is the cover, 4 shows 4 of 10, 10
	 * shows 10 of 10 and 11 is the back cover.
	 */
	private void updateChapterTitle(int firstVisibelPosition, int itemCount) {
		if (firstVisibelPosition == 0) {
			chapterTitle.setText(getResources().getString(R.string.text_read_story_cover));
		} else if (firstVisibelPosition > itemCount) {
			chapterTitle.setText(getResources().getString(R.string.text_read_story_back_cover));
		} else {
			chapterTitle.setText(getResources().getString(R.string.index_place_holder, firstVisibelPosition, itemCount));
		}
	}

	/**
	 * Hides the bars with slide animations and sets isToolbarVisible false; the animation is
	 * attached before GONE so the view animates out instead of vanishing.
	 */
	public void hideToolbar() {
        // In noCommentMode the interaction menu is already GONE, so it is not touched.
        if (!noCommentMode) {
            Animation animationBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_out);
            interactionMenu.setAnimation(animationBottom);
            animationBottom.start();
            interactionMenu.setVisibility(View.GONE);
        }
		Animation animationTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_top_out);
		actionBarTitle.setAnimation(animationTop);
		animationTop.start();
		StoryEntity story = presenter.getStory();
		// Tolerates a story that is not loaded yet: a null story is treated as pie id 0, and the
		// vote zone is left alone.
		int storyPieId = story != null ? story.getPieId() : 0;
		if (storyPieId > 0) {
            voteFab.hide();
            Animation alphaDisappear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            voteZone.setAnimation(alphaDisappear);
            alphaDisappear.start();
            voteZone.setVisibility(View.GONE);
        }
		actionBarTitle.setVisibility(View.GONE);
        isToolbarVisible = false;
	}

	/**
	 * Mirror of hideToolbar, but it reads presenter.getStory() without a null check, so it expects
	 * the story to be loaded.
	 */
	public void showToolbar() {
        if (!noCommentMode) {
            Animation animationBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
            interactionMenu.setAnimation(animationBottom);
            animationBottom.start();
            interactionMenu.setVisibility(View.VISIBLE);
        }
		Animation animationTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_top_in);
		actionBarTitle.setAnimation(animationTop);
		animationTop.start();
        if (presenter.getStory().getPieId() > 0) {
            voteFab.show();
            Animation alphaTransparent = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            voteZone.setAnimation(alphaTransparent);
            alphaTransparent.start();
            voteZone.setVisibility(View.VISIBLE);
        }
		actionBarTitle.setVisibility(View.VISIBLE);
		isToolbarVisible = true;
	}
	private void initActionBar() {
		actionBarTitle = (RelativeLayout) findViewById(R.id.read_story_action_bar_title);
		actionBarBack = (RelativeLayout) findViewById(R.id.read_story_action_bar_back);
		// Routes the bar's back button through onBackPressed so an open index, menu or share popup
		// is closed before leaving.
		actionBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		actionBarMore = (RelativeLayout) findViewById(R.id.read_story_action_bar_more);
		// The more button is handled in onClick, which hides the toolbar and slides in the more
		// menu.
		actionBarMore.setOnClickListener(this);
		editStoryText= (TextView) findViewById(R.id.editStory);
		chapterTitle = (TextView) findViewById(R.id.chapterTitle);
	}
	private void initMenuViews() {
		interactionMenu = (RelativeLayout) findViewById(R.id.interactionMenu);
		// noCommentMode is already set by parseIntent at this point, so the menu is hidden from
		// the start.
		if (noCommentMode) interactionMenu.setVisibility(View.GONE);
		recommendZone= (RelativeLayout) findViewById(R.id.recommendZoneReadMenu);
		recommendZone.setOnClickListener(this);
		collectZone= (RelativeLayout) findViewById(R.id.collectZoneReadMenu);
		collectZone.setOnClickListener(this);
		commentZone= (RelativeLayout) findViewById(R.id.commentZoneReadMenu);
		commentZone.setOnClickListener(this);
		shareZone= (RelativeLayout) findViewById(R.id.shareZoneReadMenu);
		shareZone.setOnClickListener(this);
		payButtonContainer = (RelativeLayout) findViewById(R.id.payButtonContainer);
		payZone= (RelativeLayout) findViewById(R.id.payZoneReadMenu);
		payZone.setOnClickListener(this);
		//moreMenu functions
		shadowMoreMenu = findViewById(R.id.shadowMoreMenu);
		shadowMoreMenu.setOnClickListener(this);
		moreMenu = (RelativeLayout) findViewById(R.id.moreMenu);
        settingsDoneText = (TextView) findViewById(R.id.settingsDone);
		settingsDoneText.setOnClickListener(this);
        reportStoryZone = (RelativeLayout) findViewById(R.id.reportStory);
		reportStoryZone.setOnClickListener(this);
        textSizeSeekBar = (SeekBar) findViewById(R.id.textSizeSeekBar);
		// Only the release of the thumb matters: the progress snaps to one of three stops and the
		// size is both applied and saved for applyTextSize.
		textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				MobclickAgent.onEvent(ReadStoryRecyclerViewStyle.this, "read_settings_text_size");
				// Above 80 snaps to 100 and size 20, below 20 snaps to 0 and size 12, anything
				// else snaps to 50 and size 16; for example a release at 65 becomes 50 and 16.
				if (seekBar.getProgress() > 80) {
					seekBar.setProgress(100);
					contentAdapter.setTextSize(20);
					MyApplication.getInstance().setReadStoryTextSize(20);
                } else if (seekBar.getProgress() < 20) {
					seekBar.setProgress(0);
					MyApplication.getInstance().setReadStoryTextSize(12);
					contentAdapter.setTextSize(12);
                } else {
                    seekBar.setProgress(50);
					MyApplication.getInstance().setReadStoryTextSize(16);
					contentAdapter.setTextSize(16);
				}
			}
		});
        downloadStoryButton = (RelativeLayout) findViewById(R.id.downloadStory);
        downloadStoryIcon = (ImageView) findViewById(R.id.downloadStoryIcon);
        downloadStatusText = (TextView) findViewById(R.id.tvDownloadUndoneOrDoneIndicator);
        // If this account already has a local copy of the story, the download row shows the
        // finished state and ignores clicks; otherwise onClick handles it.
        StoryLocalDao dao = new StoryLocalDao(this);
		if(dao.findStoryCopy(storyId, MyApplication.getInstance().getAccountId()) == null) {
			downloadStoryButton.setOnClickListener(this);
        } else {
        	downloadStoryIcon.setBackgroundResource(R.drawable.icon_read_settings_download_done);
			downloadStatusText.setText(getResources().getString(R.string.text_read_story_download_finished));
			downloadStoryButton.setOnClickListener(null);
		}
		recommendCountText = (TextView) findViewById(R.id.tvRecommendCount);
		collectCountText = (TextView) findViewById(R.id.tvCollectionCount);
		commentCountText = (TextView) findViewById(R.id.tvCommentCount);
		shareCountText = (TextView) findViewById(R.id.tvShareCount);
		payCountText = (TextView) findViewById(R.id.tvPayCount);
		// Counts show "0" until showStory fills in the loaded values.
		recommendCountText.setText(getResources().getString(R.string.text_read_story_recommend_all, "0"));
		collectCountText.setText(getResources().getString(R.string.text_read_story_collect_all, "0"));
		commentCountText.setText(getResources().getString(R.string.text_read_story_comment_all, "0"));
		shareCountText.setText(getResources().getString(R.string.text_read_story_share_all, "0"));
		payCountText.setText(getResources().getString(R.string.text_read_story_pay_all, "0"));
		recommendIcon = (ImageView) findViewById(R.id.iconRecommendReadMenu);
		collectIcon = (ImageView) findViewById(R.id.iconCollectReadMenu);
		commentIcon = (ImageView) findViewById(R.id.iconCommentReadMenu);
		shareIcon = (ImageView) findViewById(R.id.iconShareReadMenu);
	}

	private void parseIntent() {
		// Two launch forms: a data URI whose second path segment is the story id, or plain extras.
		// In the URI form the mode flags keep their false defaults.
		Uri data = getIntent().getData();
		if (data != null) {
			logDebugMessage("read", "data nut null");
			logDebugMessage("args", data.toString());
			List<String> pathSegments = data.getPathSegments();
			String firstSegment = pathSegments.get(0);
			// The URI needs at least two path segments, or get(1) throws
			// IndexOutOfBoundsException.
			storyId = pathSegments.get(1);
		} else {
			storyId = getIntent().getStringExtra("storyId");
			noCommentMode = getIntent().getBooleanExtra("noCommentMode", false);
			previewMode = getIntent().getBooleanExtra("previewMode", false);
			isFromLocal = getIntent().getBooleanExtra("isFromLocal", false);
			// Reading from the local cache always hides the interaction menu.
			if (isFromLocal) {
				noCommentMode = true;
			}
		}
	}

	@Override
	public void showStory(StoryEntity story) {
		// The pay entry only shows when payEnabled is 1; its label uses the push wording for state
		// 1 and the normal wording for states 0 and 2, and any other state leaves the label as it
		// was.
		if (story.getPayEnabled() == 1) {
			switch (story.getState()) {
				case 0:
					payCountText.setText(getResources().getString(R.string.text_read_story_pay_all, NumUtil.parseAndFormat(story.getPayCount())));
					break;
				case 1:
					payCountText.setText(getResources().getString(R.string.text_read_story_push_pay_all, NumUtil.parseAndFormat(story.getPayCount())));
					break;
				case 2:
					payCountText.setText(getResources().getString(R.string.text_read_story_pay_all, NumUtil.parseAndFormat(story.getPayCount())));
					break;
				default:
					break;
			}
			// show payment entrance
			payButtonContainer.setVisibility(View.VISIBLE);
		} else {
			payButtonContainer.setVisibility(View.GONE);
		}
        // The vote widgets show only for a story with a positive pie id; canVoting 1 makes the
        // button active, anything else makes it inactive but still shows the count.
        if (story.getPieId() > 0) {
            voteZone.setVisibility(View.VISIBLE);
            voteFab.setVisibility(View.VISIBLE);
            if (story.getCanVoting() == 1) {
                enableVote();
            } else {
                disableVote();
            }
            voteCountText.setText(String.valueOf(story.getVotingCount()));
        } else {
            voteZone.setVisibility(View.GONE);
            voteFab.setVisibility(View.GONE);
        }
		// The author viewing a story with pie id 0 gets an edit link instead of the more menu; the
		// link opens the write preview and finishes this screen.
		if (MyApplication.getInstance().getAccountId().equals(story.getAuthorId()) && story.getPieId() == 0) {
			actionBarMore.setVisibility(View.GONE);
            editStoryText.setVisibility(View.VISIBLE);
            editStoryText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ReadStoryRecyclerViewStyle.this, WriteStoryPreviewRecyclerView.class);
					intent.putExtra("storyId", story.getStoryId());
					startActivity(intent);
					finish();
				}
			});
		}
		// Comment count is taken from noticeCount and share count from shareUrlReadCount.
		recommendCountText.setText(getResources().getString(R.string.text_read_story_recommend_all, NumUtil.parseAndFormat(story.getRecommendCount())));
		collectCountText.setText(getResources().getString(R.string.text_read_story_collect_all, NumUtil.parseAndFormat(story.getSubscriptionCount())));
		commentCountText.setText(getResources().getString(R.string.text_read_story_comment_all, NumUtil.parseAndFormat(story.getNoticeCount())));
		shareCountText.setText(getResources().getString(R.string.text_read_story_share_all, NumUtil.parseAndFormat(story.getShareUrlReadCount())));
	}

	@Override
	public void showInteraction(StoryFlags interaction) {
		// Only switches icons to their selected image; a false flag leaves the current image in
		// place.
		if (interaction.isFirst()) recommendIcon.setBackgroundResource(R.drawable.icon_read_menu_recommend_selected);
		if (interaction.isSecond()) collectIcon.setBackgroundResource(R.drawable.icon_read_menu_collect_selected);
		if (interaction.isThird()) commentIcon.setBackgroundResource(R.drawable.icon_read_menu_comment_selected);
	}

	@Override
	public void setSubscribed(int recommendCount, boolean isSubscribed) {
		// Sets the collect icon both ways, and the number passed in becomes the collection count
		// text.
		if (isSubscribed) {
			collectIcon.setBackgroundResource(R.drawable.icon_read_menu_collect_selected);
		} else {
			collectIcon.setBackgroundResource(R.drawable.icon_read_menu_collect_unselected);
		}
		collectCountText.setText(getResources().getString(R.string.text_read_story_collect_all, NumUtil.parseAndFormat(recommendCount)));
	}

	@Override
	public void showStoryError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showVote(boolean voted, int count) {
		// After a vote result the button always gets the inactive tint and loses its click
		// listener, so only one vote can be sent from this screen.
		voteFab.setBackgroundTintList(ColorStateList.valueOf(0xFFD6D6D6));
		if (voted) voteText.setText(getResources().getString(R.string.general_voted));
		else voteText.setText(getResources().getString(R.string.general_vote));
		// A count of zero or less leaves the previously shown count in place.
		if (count > 0) {
			voteCountText.setText(String.valueOf(count));
		}
		voteFab.setOnClickListener(null);
	}

	@Override
	public void showSuccess(String title, String eulogy) {
		// A new dialog each time; the field only keeps the latest one.
		progressDialog2 = new TitleDialog(ReadStoryRecyclerViewStyle.this, R.style.MyDialogStyle);
		progressDialog2.showIndicator();
		progressDialog2.setTitleText(title);
		progressDialog2.setContentText(eulogy);
		progressDialog2.show();
	}

	@Override
	public void showFailure(String title, String eulogy) {
		progressDialog2 = new TitleDialog(ReadStoryRecyclerViewStyle.this, R.style.MyDialogStyle);
		progressDialog2.showErrorIndicator();
		progressDialog2.setTitleText(title);
		progressDialog2.setContentText(eulogy);
		progressDialog2.show();
	}

	@Override
	public void showFollowSuccess(String nickname) {
		progressDialog2 = new TitleDialog(ReadStoryRecyclerViewStyle.this, R.style.MyDialogStyle);
		progressDialog2.showIndicator();
		progressDialog2.setTitleText(nickname);
		progressDialog2.show();
	}

	@Override
	public void showFollowFailure(String nickname) {
		progressDialog2 = new TitleDialog(ReadStoryRecyclerViewStyle.this, R.style.MyDialogStyle);
		progressDialog2.showErrorIndicator();
		progressDialog2.setTitleText(nickname);
		progressDialog2.show();
	}

	@Override
	public void hideLoading() {
		// Delegates to the base activity's handler-based variant, so the indicator is closed on
		// the handler's thread.
		hideLoading(handler);
	}

	private StoryContentAdapter contentAdapter;

	public void scrollToIndex(int index) {
		// The title is set straight from the target index rather than waiting for the scroll
		// listener.
		updateChapterTitle(index, presenter.getDetailCount());
		// An offset of -1 places the target item one pixel above the top edge of the list.
		layoutManager.scrollToPositionWithOffset(index, -1);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				hideToolbar();
			}
		};
		// Hides the bars one second after jumping; each call posts its own runnable, and only
		// onDestroy or a back press clears them.
		handler.postDelayed(r, 1000);
	}

	private View.OnClickListener followClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only guest flag "0" may follow; the analytics event is sent before the presenter
			// request.
			if (MyApplication.getInstance().getIsGuest().equals("0")) {
				MobclickAgent.onEvent(ReadStoryRecyclerViewStyle.this, "follow_unfollow_story_back_cover");
				presenter.followAuthor();
			} else {
				TwoButtonDialog dialog = new TwoButtonDialog(ReadStoryRecyclerViewStyle.this, R.style.MyDialogStyle, loginCallback);
				dialog.setTexts(
						getResources().getString(R.string.general_please_login_first),
						getResources().getString(R.string.general_you_are_under_visitor),
						getResources().getString(R.string.general_cancel),
						getResources().getString(R.string.text_login));
				dialog.show();
			}
		}
	};

	@Override
	public void refreshFollow() {
		// contentAdapter can still be null if a follow result arrives before initContentRecycler
		// has run.
		if (contentAdapter != null) {
			contentAdapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener connectAuthorListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Signed-in readers open a chat with the author; the author id is turned into a String
			// before it is passed on.
			if (MyApplication.getInstance().getIsGuest().equals("0")) {
				// redirect to chat
				SessionHelper.startChat(ReadStoryRecyclerViewStyle.this, "" + presenter.getStory().getAuthorId());
				MobclickAgent.onEvent(ReadStoryRecyclerViewStyle.this, "connect_author_story_back_cover");
			} else {
				TwoButtonDialog dialog = new TwoButtonDialog(ReadStoryRecyclerViewStyle.this, R.style.MyDialogStyle, loginCallback);
				dialog.setTexts(
						getResources().getString(R.string.general_please_login_first),
						getResources().getString(R.string.general_you_are_under_visitor),
						getResources().getString(R.string.general_cancel),
						getResources().getString(R.string.text_login));
				dialog.show();
			}
		}
	};

	public void enableVote() {
		// The active tint and the vote listener go together; disableVote and showVote remove the
		// listener with the grey tint.
		voteFab.setBackgroundTintList(ColorStateList.valueOf(0xFF27C4B5));
		voteFab.setOnClickListener(voteClickListener);
		voteText.setText(getResources().getString(R.string.general_vote));
	}

	public void disableVote() {
		voteFab.setBackgroundTintList(ColorStateList.valueOf(0xFFD6D6D6));
		voteText.setText(getResources().getString(R.string.general_vote));
		voteFab.setOnClickListener(null);
	}

	public void applyTextSize() {
		// Defaults the stored size to 16 when nothing is saved yet, so the parse below has a
		// value.
		if (StringUtils.isEmpty(MyApplication.getInstance().getReadStoryTextSize())) {
			MyApplication.getInstance().setReadStoryTextSize(16);
		}
		// Only 12, 16 and 20 match a case; any other stored number leaves both seek bar and
		// adapter unchanged, and a non-numeric value makes parseInt throw NumberFormatException.
		switch (Integer.parseInt(MyApplication.getInstance().getReadStoryTextSize())) {
			case 12:
				textSizeSeekBar.setProgress(0);
				contentAdapter.setTextSize(12);
				break;
			case 16:
				textSizeSeekBar.setProgress(50);
				contentAdapter.setTextSize(16);
				break;
			case 20:
				textSizeSeekBar.setProgress(100);
				contentAdapter.setTextSize(20);
				break;
		}
	}

	public void showContent(List<StoryListItem> items) {
		// The adapter gets the presenter's item list and is redrawn in full.
		contentAdapter.setItems(items);
		contentAdapter.notifyDataSetChanged();
		// Scrolling down (dy above 0) hides the bars and scrolling up shows them; the flag check
		// keeps each animation from replaying on every scroll frame.
		contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (isToolbarVisible && dy > 0) hideToolbar();
				if (!isToolbarVisible && dy < 0) showToolbar();
				// 滑行时自动改变chapterTitle
				int firstVisibelPosition = layoutManager.findFirstVisibleItemPosition();
				// Keeps the bar title in step with the first visible item while scrolling.
				updateChapterTitle(firstVisibelPosition, presenter.getDetailCount());
			}
		});
	}

	@Override
	public void showStoryAndItems(final StoryEntity story, List<StoryListItem> items) {
		// Order matters: items must be in the adapter before the size is applied and before
		// scrolling to the saved position.
		hideLoading();
		showContent(items);
		applyTextSize();
		// The saved position comes from the story and is clamped against the item list before it
		// is used.
		int index = clampIndex(story, items);
		scrollToIndex(index);
		// The floating share button is wired here because it needs the loaded story captured in
		// the listener.
		FloatingActionButton shareToUserButton = (FloatingActionButton) findViewById(R.id.shareToUserButton);
		shareToUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToUser(story);
			}
		});
	}

	private void shareToUser(StoryEntity story) {
		String authorNickname = story.getNickname();
		String storySummary = story.getSummary();
		// Story id is turned into a String; "brief" is always sent empty.
		String storyID = "" + story.getStoryId();
		String storyCoverUrl = story.getCoverUrl();
		String authorID = story.getAuthorId();
		String storyTitle = story.getTitle();
		String storyShareUrl = story.getShareUrl();
		Bundle data = new Bundle();
		data.putString("brief", "");
		data.putString("authorNickname", authorNickname);
		data.putString("storySummary", storySummary);
		data.putString("storyID", storyID);
		data.putString("storyCoverUrl", storyCoverUrl);
		data.putString("authorID", authorID);
		data.putString("storyTitle", storyTitle);
		data.putString("storyShareUrl", storyShareUrl);
		// The chooser screen receives the bundle; the last argument is passed as false.
		UserChoosingActivity.startWithBundle(ReadStoryRecyclerViewStyle.this, data, false);
	}

	private static int clampIndex(StoryEntity story, List<StoryListItem> items) {
		// arrayId holds the saved reading position; anything outside the list falls back to the
		// cover. With 12 items, 15 gives 0 and 5 stays 5.
		int index = story.getArrayId();
		if (index < 0 || index >= items.size()) return 0;
		return index;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every button here is ignored until the presenter has a story.
		StoryEntity story = presenter.getStory();
		if (story != null) {
			switch (v.getId()) {
				case R.id.indexZone:
					MobclickAgent.onEvent(this, "read_index");
					// The index zone toggles the list; it only opens when the presenter has at
					// least one item, starting from the first visible position.
					if (isIndexShown) {
						hideIndexList();
					} else {
						if (presenter.getStoryItems() != null && presenter.getStoryItems().size() > 0) {
							showIndexList(layoutManager.findFirstVisibleItemPosition());
						}
					}
					break;
				case R.id.read_story_action_bar_more:
					MobclickAgent.onEvent(this, "read_story_action_bar_more");
					// The bars are hidden before the more menu slides in, so the two do not
					// overlap.
					hideToolbar();
					showMoreMenu();
					break;
				case R.id.recommendZoneReadMenu:
					MobclickAgent.onEvent(this, "read_recommend");
					// Signed-in readers open the recommend screen with the story details; its OK
					// result later bumps the recommend count.
					if (MyApplication.getInstance().getIsGuest().equals("0")) {
						intent = new Intent(this, RecommendStory.class);
						intent.putExtra("storyTitle", story.getTitle());
						intent.putExtra("storyId", storyId);
						intent.putExtra("authorHeadImgUrl", story.getHeadPicUrl());
						intent.putExtra("authorNickname", story.getNickname());
						intent.putExtra("storyUpdateDate", story.getUpdateOn());
						intent.putExtra("recommendCount", story.getRecommendCount());
						intent.putExtra("collectionCount", story.getSubscriptionCount());
						intent.putExtra("commentCount", story.getNoticeCount());
						intent.putExtra("storyChannelNo", story.getChannel());
						startActivityForResult(intent, REQUEST_RECOMMEND);
					} else {
						TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.MyDialogStyle, loginCallback);
						dialog.setTexts(
								getResources().getString(R.string.general_please_login_first),
								getResources().getString(R.string.general_you_are_under_visitor),
								getResources().getString(R.string.general_cancel),
								getResources().getString(R.string.text_login));
						dialog.show();
					}
					break;
				case R.id.collectZoneReadMenu:
					MobclickAgent.onEvent(this, "read_collection");
					if (MyApplication.getInstance().getIsGuest().equals("0")) {
						// The presenter handles the subscription change and reports back through
						// setSubscribed.
						presenter.toggleSubscription();
					} else {
						TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.MyDialogStyle, loginCallback);
						dialog.setTexts(
								getResources().getString(R.string.general_please_login_first),
								getResources().getString(R.string.general_you_are_under_visitor),
								getResources().getString(R.string.general_cancel),
								getResources().getString(R.string.text_login));
						dialog.show();
					}
					break;
				case R.id.payZoneReadMenu:
					if (MyApplication.getInstance().getIsGuest().equals("0")) {
                		showPayPopup();
					} else {
						TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.MyDialogStyle, loginCallback);
						dialog.setTexts(
								getResources().getString(R.string.general_please_login_first),
								getResources().getString(R.string.general_you_are_under_visitor),
								getResources().getString(R.string.general_cancel),
								getResources().getString(R.string.text_login));
						dialog.show();
					}
					break;
				case R.id.commentZoneReadMenu:
					MobclickAgent.onEvent(this, "read_comment");
					intent = new Intent(this, CommentStory.class);
					intent.putExtra("storyId", storyId);
					intent.putExtra("recommendCount", presenter.getStory().getRecommendCount());
					intent.putExtra("collectionCount", story.getSubscriptionCount());
					intent.putExtra("commentCount", story.getNoticeCount());
					// Author ownership is found by comparing string forms of the author id and the
					// current account id.
					if (("" + story.getAuthorId()).equals(MyApplication.getInstance().getAccountId())) {
						intent.putExtra("isOwnerOfTheStory", true);
					} else {
						intent.putExtra("isOwnerOfTheStory", false);
					}
					startActivityForResult(intent, REQUEST_COMMENT);
					break;
				case R.id.shareZoneReadMenu:
					MobclickAgent.onEvent(this, "read_share_story");
					String storyStateString = "";
					switch (story.getState()) {
						case 1:
							storyStateString = getResources().getString(R.string.text_write_to_be_continued);
							break;
						case 2:
							storyStateString = getResources().getString(R.string.text_write_finished);
							break;
					}
					String message = !StringUtils.isEmpty(story.getSummary()) ? story.getSummary() + "..." : "";
					message += "《" + story.getTitle() + "》" + " | " + storyStateString + "by " + story.getNickname() + "  ";
					String failureMessage = message + " " + story.getShareUrl() + " " + getString(R.string.general_fromRhinoStory);
					String title = story.getTitle() + " | " + storyStateString + " by " + story.getNickname();
					// The dashboard's icons use this activity as their listener, so each platform
					// choice comes back into this switch.
					showShareMenu();
					break;
				case R.id.shadowMoreMenu:
					hideMoreMenu();
					break;
				case R.id.settingsDone:
					hideMoreMenu();
					break;
                case R.id.downloadStory:
                    // A toast says the download has started, then the work runs in downloadStory.
                    MobclickAgent.onEvent(this, "read_settings_download");
                    Toast.makeText(this, getResources().getString(R.string.general_downloading), Toast.LENGTH_SHORT).show();
                    downloadStory();
                    // While the download runs, further taps only show an in-progress notification;
                    // showDownloadDone later removes this listener.
                    downloadStoryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNotification(
									getResources().getString(R.string.text_read_story_start_download) + presenter.getStory().getTitle(),
									getResources().getString(R.string.general_story)+ presenter.getStory().getTitle() + getResources().getString(R.string.general_downloading),
									getResources().getString(R.string.text_read_story_start_download) + presenter.getStory().getTitle()
							);
                        }
                    });
                    break;
				case R.id.reportStory:
					MobclickAgent.onEvent(this, "read_settings_report");
					showReportDialog();
					break;
				case R.id.iconWeixin:
					// Each platform share reports its outcome to shareListener, which turns
					// success into a presenter.share call.
					ShareHelper.shareToWeixin(story, this, shareListener);
					break;
				case R.id.iconWeixinCircle:
					ShareHelper.shareToWeixinCircle(story, this, shareListener);
					break;
				case R.id.iconWeibo:
					ShareHelper.shareToWeibo(story, this, shareListener);
					break;
				case R.id.iconQQ:
					ShareHelper.shareToQQ(story, this, shareListener);
					break;
				case R.id.iconDouban:
					ShareHelper.shareToDouban(story, this, shareListener);
					break;
				// The dashboard's user icon takes the same path as the floating share button.
				case R.id.iconShareToUser:
					shareToUser(story);
					break;
				case R.id.iconCopyLink:
					// Copies only the story's share URL.
					ShareHelper.copyLink(story.getShareUrl(), this);
					break;
			}
		}
	}


	/**
	 * Background downloader: the i-th URL is written to the i-th file, so the caller must build
	 * both lists in the same order.
	 */
	private class DownloadStoryTask extends AsyncTask<String, Integer, Long> {
		private List<File> files;

		public DownloadStoryTask(List<File> files) {
			this.files = files;
		}

		protected Long doInBackground(String... urls) {
			int count = urls.length;
			for (int i = 0; i < count; i++) {
				// Each download runs one after another; cancel() stops the loop after the current
				// file finishes.
				FileDownloader.downloadToFile(urls[i], files.get(i));
				// Escape early if cancel() is called
				if (isCancelled()) break;
			}
			// Always returns 0; the result only signals completion to onPostExecute.
			return 0L;
		}

		/**
		 * Progress is never published, so this stays empty.
		 */
		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
			// Runs on the UI thread, so it may update views and show the notification.
			showDownloadDone(result);
		}
	}

	/**
	 * Saves the story record, then each chapter, into the local database, and queues image
	 * downloads into a cache folder on external storage.
	 */
	private void downloadStory() {
		StoryLocalDao dao = new StoryLocalDao(this);
		// The story row is written before any chapter row.
		dao.insertStoryCopy(presenter.getStory(), MyApplication.getInstance().getAccountId());
		// mkdir creates only this one level; a Toast shows the path when the folder is new.
		File dir = new File(Environment.getExternalStorageDirectory() + "/RhinoCache/");
		if (!dir.exists()) {
			if (dir.mkdir()) {
				Toast.makeText(this, dir.getAbsolutePath() + " 新建文件夹", Toast.LENGTH_LONG).show();
			}
		}
		// The cache folder is published through a shared static so other code can find the saved
		// images.
		AppConstants.CACHE_DIRECTORY = dir;
		//start downloading
		ArrayList<File> files = new ArrayList<>();
		ArrayList<String> urls = new ArrayList<>();
		List<StoryListItem> items = presenter.getStoryItems();
		// Starts at 1 and stops before the last item to skip cover and back cover; with 5 items
		// only positions 1 to 3 are saved.
		for (int i = 1; i < items.size() - 1; ++i) { // skip the cover and the backCover
			// check if object is story chapter(image/text)
			if (items.get(i) instanceof ModeHolder) {
				// Only ModeHolder items are chapters; mode 1 is text and mode 2 is image, and
				// other modes are skipped.
				ModeHolder iterator = (ModeHolder) items.get(i);
				switch (iterator.getDefaultMode()) {
					case 1:
						// Text chapters are stored with their list position as the order key.
						dao.insertChapter((StoryItemTextType)iterator, Integer.parseInt(storyId), i);
						break;
					case 2:
						StoryItemImageType image = (StoryItemImageType) iterator;
						// The name joins the current time and the position, so files from
						// different downloads of the same story get different names.
						File imgFile = new File(AppConstants.CACHE_DIRECTORY, System.currentTimeMillis() + "_" + i + ".jpg");
						// An existing file is deleted and recreated empty; a failure to create is
						// only logged, and the file is still queued.
						if (imgFile.exists()) imgFile.delete();
						try {
							imgFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						files.add(imgFile);
						urls.add(image.getImgUrl());
						// The item's image URL is changed in place to the local file URI before
						// the row is stored, so the saved chapter points to the cache file the
						// task is filling.
						image.setImgUrl(Uri.fromFile(imgFile).toString());
						dao.insertChapter(iterator, Integer.parseInt(storyId), i);
						break;
				}
			}
		}
		// The two lists are built in step, so index i of the URL array matches file i.
		new DownloadStoryTask(files).execute(urls.toArray(new String[urls.size()]));
	}

	private void showDownloadDone(Long result) {
		// The task can finish after onDestroy has cleared the presenter; then nothing is shown.
		if (presenter == null) return;
		Toast.makeText(this, getResources().getString(R.string.text_read_story_download_finished), Toast.LENGTH_SHORT).show();
		showNotification(
				getResources().getString(R.string.text_read_story_download_finished),
				getResources().getString(R.string.text_read_story_download_finished),
				getResources().getString(R.string.general_story)+ presenter.getStory().getTitle() + getResources().getString(R.string.text_read_story_download_finished)
		);
		// prevent from download again
		downloadStoryButton.setOnClickListener(null);
		// The row switches to the finished state without a click listener, which blocks a second
		// download.
		downloadStoryIcon.setBackgroundResource(R.drawable.icon_read_settings_download_done);
		downloadStatusText.setText(getResources().getString(R.string.text_read_story_download_finished));
	}

	private void showReportDialog() {
		TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.MyDialogStyle, new DialogActionListener() {
			@Override
			public void onNegativeClick() {
			}

			@Override
			public void onPositiveClick() {
				// Only the confirm button sends a report; cancel does nothing.
				presenter.reportStory();
			}
		});
		dialog.setTexts(
				getResources().getString(R.string.text_read_story_report),
				getResources().getString(R.string.text_read_story_are_you_sure_to_report),
				getResources().getString(R.string.general_cancel),
				getResources().getString(R.string.general_ok));
		dialog.show();
	}

	private void showNotification(String tickerText, String contentText, String contentTitle) {
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent();
		TaskStackBuilder stackbuilder = TaskStackBuilder.create(this);
		// The back stack is built from this activity's declared parent, topped by an empty intent.
		stackbuilder.addParentStack(getClass());
		stackbuilder.addNextIntent(notificationIntent);
		// FLAG_UPDATE_CURRENT reuses one pending intent with request code 0 and refreshes its
		// extras.
		PendingIntent resultPendingIntent = stackbuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder nb = new Notification.Builder(this);
		nb.setContentTitle(contentTitle)
			.setTicker(tickerText)
			.setDefaults(Notification.DEFAULT_SOUND)
			.setContentText(contentText)
			.setAutoCancel(true)
			.setSmallIcon(R.mipmap.rhino_story_logo)
			.setContentIntent(resultPendingIntent)
			.setWhen(System.currentTimeMillis());
		Notification notification = nb.build();
		// The fixed id 1 means each new notification replaces the previous one, so the done
		// message replaces the in-progress one.
		notificationManager.notify(1, notification);
	}

	private void hideMoreMenu() {
		// The shadow fades and the menu slides down; both are GONE at once while their animations
		// play.
		Animation animationFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		Animation animationBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_out);
		shadowMoreMenu.setAnimation(animationFade);
		animationFade.start();
		shadowMoreMenu.setVisibility(View.GONE);
		moreMenu.setAnimation(animationBottom);
		animationBottom.start();
		moreMenu.setVisibility(View.GONE);
	}

	private void showMoreMenu() {
		// Same views as hideMoreMenu with the opposite animations.
		Animation animationFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		Animation animationBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
		shadowMoreMenu.setAnimation(animationFade);
		animationFade.start();
		shadowMoreMenu.setVisibility(View.VISIBLE);
		moreMenu.setAnimation(animationBottom);
		animationBottom.start();
		moreMenu.setVisibility(View.VISIBLE);
	}

	private void showIndexList(int location) {
		// Hides the bars first so they do not sit over the index.
		hideToolbar();
		logDebugMessage("show", "show");
		// Set before the animations so a back press during them closes the index.
		isIndexShown = true;
		List<StoryListItem> items = presenter.getStoryItems();
		// 0 = normal, 1 = chosen
		items.get(currentIndex).setMode(0);
		// Mode 0 is normal and 1 is chosen; the previous choice is reset first so only one item is
		// marked.
		items.get(location).setMode(1);
		ListView indexList = (ListView) findViewById(R.id.indexReadStoryListView);
		indexList.setOnItemClickListener(indexItemClickListener);
		// A new adapter is made on each open, given the detail count along with the shared item
		// list.
		StoryIndexAdapter adapter = new StoryIndexAdapter(this, presenter.getDetailCount());
		adapter.setItems(items);
		indexList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The list scrolls so the chosen position is in view.
		indexList.setSelection(location);
		Animation animationAlpha = new AlphaAnimation(0.0f, 1.0f);
		animationAlpha.setDuration(200);
		animationAlpha.setFillAfter(true);
		// Both views are made visible before their animations start, or nothing would be drawn.
		indexContainer.setVisibility(View.VISIBLE);
		indexList.setVisibility(View.VISIBLE);
		indexContainer.startAnimation(animationAlpha);
		indexList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_top_in));
		currentIndex = location;
		// The arrow is rotated to 180 degrees while the list is open; hideIndexList turns it back
		// to 0.
		rotateArrow.animate().rotation(180).start();
	}

	private void hideIndexList() {
		logDebugMessage("hide", "hide");
		// The flag is cleared at once, even though the views stay visible until the animation
		// ends.
		isIndexShown = false;
		// The container fade takes 500 ms and does not keep its end state; the views only become
		// GONE when the list's slide-out ends.
		Animation animationAlpha = new AlphaAnimation(1.0f, 0.0f);
		animationAlpha.setDuration(500);
		animationAlpha.setFillAfter(false);
		indexContainer.setAnimation(animationAlpha);
		animationAlpha.start();
		final ListView indexList = (ListView) findViewById(R.id.indexReadStoryListView);
		Animation animationTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_top_out);
		animationTop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility and arrow are reset only when the slide-out finishes, so the list
				// stays on screen while it animates.
				indexList.setVisibility(View.GONE);
				rotateArrow.animate().rotation(0).start();
				indexContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		indexList.startAnimation(animationTop);
	}

	private void showShareMenu() {
		// The content view is inflated fresh on each open, while the popup itself is created once
		// and reused.
		View view = View.inflate(this, R.layout.share_dashboard, null);
		ImageView weixinIcon = (ImageView) view.findViewById(R.id.iconWeixin);
		ImageView weixinCircleIcon = (ImageView) view.findViewById(R.id.iconWeixinCircle);
		ImageView weiboIcon = (ImageView) view.findViewById(R.id.iconWeibo);
		ImageView qqIcon = (ImageView) view.findViewById(R.id.iconQQ);
		ImageView doubanIcon = (ImageView) view.findViewById(R.id.iconDouban);
		ImageView shareToUserIcon = (ImageView) view.findViewById(R.id.iconShareToUser);
		ImageView copyLinkIcon = (ImageView) view.findViewById(R.id.iconCopyLink);
		TextView shareDoneText = (TextView) view.findViewById(R.id.shareDone);

		if (sharePopup == null) {
			// dismiss is overridden to slide the menu down first and close the window only when
			// that animation ends.
			sharePopup = new PopupWindow(this) {
				@Override
				public void dismiss() {
					// Looks up the menu in whichever content view is current, since a new one is
					// set on each open.
					View shareMenu = this.getContentView().findViewById(R.id.shareMenu);
					Animation animationDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_out);
					animationDown.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Calls the base dismiss; the overridden dismiss only starts the
							// animation.
							dismissPopup();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					shareMenu.startAnimation(animationDown);
				}

				void dismissPopup() {
					// Reaches the PopupWindow implementation, skipping the animated override.
					super.dismiss();
				}
			};
			sharePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			sharePopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			// A background drawable is set because PopupWindow needs one for outside touches to
			// close it on older platform versions.
			sharePopup.setBackgroundDrawable(new BitmapDrawable());
			sharePopup.setFocusable(true);
			sharePopup.setOutsideTouchable(true);
		}

		// Platform icons report to this activity's onClick.
		weixinIcon.setOnClickListener(this);
		weixinCircleIcon.setOnClickListener(this);
		weiboIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		doubanIcon.setOnClickListener(this);
		shareToUserIcon.setOnClickListener(this);
		copyLinkIcon.setOnClickListener(this);
		Animation animationAlpha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		view.startAnimation(animationAlpha);
		// Kept in a field; the dismiss override finds the menu by id instead.
		shareMenuLayout = (LinearLayout) view.findViewById(R.id.shareMenu);
		Animation telescopic = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
		shareMenuLayout.startAnimation(telescopic);

		// The done text and the empty area both close the popup through the animated dismiss.
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissShareMenu();
			}
		};
		shareDoneText.setOnClickListener(dismissListener);
		View dismissZone = view.findViewById(R.id.dismissZone);
		dismissZone.setOnClickListener(dismissListener);

		sharePopup.setContentView(view);
		// Shown at the bottom of the window that holds the interaction menu, full width and
		// height.
		sharePopup.showAtLocation(interactionMenu, Gravity.BOTTOM, 0, 0);
		sharePopup.update();
	}

	private LinearLayout shareMenuLayout;
	public void dismissShareMenu() {
		// Goes through the overridden dismiss, so the slide-out plays first.
		sharePopup.dismiss();
	}

	private void showPayPopup() {
		// Builds a two-page pager (fixed amounts, other amount) on each open; the popup window is
		// created once.
		View view = View.inflate(this, R.layout.popup_pay_pager_container, null);
		final ForbiddenScrollViewPager pager = (ForbiddenScrollViewPager) view.findViewById(R.id.containerForPayPager);
		// Page changes run three times slower than the pager's default scroll.
		pager.setScrollDurationFactor(3.0);
		View dismissZone = view.findViewById(R.id.dismissZone);
		dismissZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hidePayPage(pager);
			}
		});
		// The adapter builds both pay pages and gives them this pager so they can switch pages or
		// close it.
		pager.setAdapter(new PayPagerAdapter(pager));
		if (payPopup == null) {
			payPopup = new PopupWindow(this);
			payPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			payPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			payPopup.setBackgroundDrawable(new BitmapDrawable());
			payPopup.setFocusable(true);
			payPopup.setOutsideTouchable(true);
		}
		// A fresh content view is set each time, so earlier input is not kept.
		payPopup.setContentView(view);
		payPopup.showAtLocation(interactionMenu, Gravity.BOTTOM, 0, 0);
		payPopup.update();
	}

	void showPaySuccessPopup() {
		// Shown by the pay broadcast receiver after a successful payment.
		View view = View.inflate(this, R.layout.popup_pay_successfully, null);
		final View container = view.findViewById(R.id.containerForPaySuccessfully);
		TextView content = (TextView) view.findViewById(R.id.content);
		// Thanks the author by nickname from the presenter's current story.
		content.setText(getResources().getString(R.string.text_pay_successfully_to_author, presenter.getStory().getNickname()));
		View dismissZone = view.findViewById(R.id.dismissZone);
		dismissZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hidePaySuccessPage(container);
			}
		});
		Button share = (Button) view.findViewById(R.id.shareAfterPay);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StoryEntity story = presenter.getStory();
				String storyStateTitle = getResources().getString(R.string.text_paid_share_title);
				// State 1 uses the push share title; any other state keeps the paid share title.
				if (story.getState() == 1) { // to be continued
					storyStateTitle = getResources().getString(R.string.text_push_paid_share_title);
				}
				String authorNickname = story.getNickname();
				String storyTitle = story.getTitle();
				// payAmount was set when the order's pay request was sent; integer division drops
				// the remainder, so 550 becomes 5.
				int money = payAmount / 100;
				String storyStateContent = getResources().getString(R.string.text_paid_share_content,
						authorNickname, storyTitle, money, story.getShareUrl());
				// The share sheet reports the chosen channel to payCallback, which forwards it to
				// the presenter as a share; the final argument is passed as 0.
				ShareHelper.getInstance(ReadStoryRecyclerViewStyle.this,
						storyStateContent,
						storyStateTitle,
						R.mipmap.rhino_story_logo,
						story.getCoverUrl(),
						story.getShareUrl(),
						payCallback,
						0);
			}
		});
		// 打赏榜单
		Button rankButton = (Button) view.findViewById(R.id.goToPayRank);
		// Same payer list screen as the adapter's payer link, with the story's pay total.
		rankButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ReadStoryRecyclerViewStyle.this, PayerList.class);
				intent.putExtra("storyId", storyId);
				intent.putExtra("paymentAmount", presenter.getStory().getPayTotal());
				startActivity(intent);
			}
		});

		// Created once with the same full-screen, outside-touch settings as the other popups.
		if (paySuccessPopup == null) {
			paySuccessPopup = new PopupWindow(this);
			paySuccessPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			paySuccessPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			paySuccessPopup.setBackgroundDrawable(new BitmapDrawable());
			paySuccessPopup.setFocusable(true);
			paySuccessPopup.setOutsideTouchable(true);
		}
		Animation animationAlpha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		view.startAnimation(animationAlpha);
		RelativeLayout panelForPay = (RelativeLayout) view.findViewById(R.id.containerForPaySuccessfully);
		Animation animationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
		panelForPay.startAnimation(animationUp);
		paySuccessPopup.setContentView(view);
		// Anchored through indexContainer's window at the bottom.
		paySuccessPopup.showAtLocation(indexContainer, Gravity.BOTTOM, 0, 0);
		paySuccessPopup.update();
	}

	/**
	 * Two fixed pages; switching between them is done in code through the pager the pages receive.
	 */
	private class PayPagerAdapter extends PagerAdapter {
		ForbiddenScrollViewPager pager;

		public PayPagerAdapter(ForbiddenScrollViewPager p) {
			pager = p;
		}

		@Override
		public int getCount() {
			// Page 0 is the fixed amounts and page 1 is the other amount.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view itself is the key object, which isViewFromObject checks by identity.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			switch (position) {
				case 0:
					view = createFixedAmountPage(pager);
					break;
				case 1:
					view = createOtherAmountPage(pager);
					break;
			}
			// The page is added at child index 0, and the view is returned as its own key.
			container.addView(view, 0);
			return view;
		}
	}

	/**
	 * 创建固定金额的界面
	 * @param pager
	 */
	@NonNull
	private View createFixedAmountPage(final ForbiddenScrollViewPager pager) {
		// Builds the fixed-amount page: author info, three fee radio buttons, a message of at most
		// 16 characters and a pay button that creates the order.
		final StoryEntity story = presenter.getStory();
		View view = View.inflate(this, R.layout.popup_page_pay_fixed_amount, null);
		final CircularImageView authorHeadImage = (CircularImageView) view.findViewById(R.id.popup_author_head_image);
		// The author image is cached on disk only, not in memory.
		com.nostra13.universalimageloader.core.ImageLoader instance = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(false).build();
		instance.displayImage(story.getHeadPicUrl(), authorHeadImage, options);
		TextView authorNickname = (TextView) view.findViewById((R.id.popup_author_nickname));
		authorNickname.setText(story.getNickname());
		TextView storyTitle = (TextView) view.findViewById(R.id.popup_story_title);
		storyTitle.setText(story.getTitle());
		// The "other amount" text switches the pager to page 1 with animation.
		TextView fixAmount = (TextView) view.findViewById(R.id.otherAmount);
		fixAmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1, true);
			}
		});
		final Button payButton = (Button) view.findViewById(R.id.payButton);
		RadioGroup choice = (RadioGroup) view.findViewById(R.id.radioGroupPayAmount);
		final EditText wordsWithPay = (EditText) view.findViewById(R.id.wordsWithPay);
		final TextView lengthAvailable = (TextView) view.findViewById(R.id.tvLengthAvailableHint);
		// Same hint rule as the other-amount page: state 1 gets the push wording, 0 and 2 the
		// normal wording, other states no hint.
		switch (story.getState()) {
			case 0:
				wordsWithPay.setHint(getResources().getString(R.string.text_pay_hint_words));
				break;
			case 1:
				wordsWithPay.setHint(getResources().getString(R.string.text_pay_push_hint_words));
				break;
			case 2:
				wordsWithPay.setHint(getResources().getString(R.string.text_pay_hint_words));
				break;
		}
		wordsWithPay.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows how many of the 16 characters are left; with 20 typed it shows -4 in red.
				String text = wordsWithPay.getText().toString();
				int stillAvailableLength = 16 - text.length();
				// The colour for a non-negative count depends on the night-mode flag being "1".
				if (stillAvailableLength >= 0) {
					lengthAvailable.setText("" + stillAvailableLength);
					if (MyApplication.getInstance().getNightMode().equals("1")) {
						lengthAvailable.setTextColor(getResources().getColor(R.color.dayModeThirdTextColor));
                    } else {
						lengthAvailable.setTextColor(getResources().getColor(R.color.nightModeThirdTextColor));
					}
				} else {
					lengthAvailable.setTextColor(Color.parseColor("#ED484C"));
					// show a negative value
					lengthAvailable.setText("-" + (-stillAvailableLength));
				}
			}
		});
		// The radio group's first three children must be RadioButtons, in fee order fee1, fee2,
		// fee3.
		final RadioButton first = (RadioButton) choice.getChildAt(0);
		final RadioButton second = (RadioButton) choice.getChildAt(1);
		final RadioButton third = (RadioButton) choice.getChildAt(2);
		// Fees are stored in hundredths and shown divided by 100 with integer division.
		first.setText(getResources().getString(R.string.text_pay_amount, story.getFee1() / 100));
		second.setText(getResources().getString(R.string.text_pay_amount, story.getFee2() / 100));
		third.setText(getResources().getString(R.string.text_pay_amount, story.getFee3() / 100));
		// Only changes the pay button's look; the actual choice is checked again when the button
		// is clicked.
		choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean firstChecked = first.isChecked();
				boolean secondChecked = second.isChecked();
				boolean thirdChecked = third.isChecked();
				if (firstChecked || secondChecked || thirdChecked) {
					payButton.setBackgroundResource(R.drawable.selector_pay_can_pay_btn);
				} else {
					payButton.setBackgroundResource(R.drawable.icon_cannot_pay_btn);
				}
			}
		});
		Animation animationAlpha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		view.startAnimation(animationAlpha);
		RelativeLayout panelForPay = (RelativeLayout) view.findViewById(R.id.panelForPay);
		Animation animationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
		panelForPay.startAnimation(animationUp);
		// A message over 16 characters only shows a toast; with no fee chosen nothing happens and
		// the popup stays open.
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String words = wordsWithPay.getText().toString();
				if (words.length() > 16) {
					Toast.makeText(ReadStoryRecyclerViewStyle.this, "催更语不能超过16个字哦~", Toast.LENGTH_SHORT).show();
					return;
				}
				// The order uses the selected fee as stored, without dividing by 100, and the page
				// closes after it is sent.
				if (first.isChecked()) {
					createPayOrder(story.getFee1(), words);
					hidePayPage(pager);
				} else if (second.isChecked()) {
					createPayOrder(story.getFee2(), words);
					hidePayPage(pager);
				} else if (third.isChecked()) {
					createPayOrder(story.getFee3(), words);
					hidePayPage(pager);
				}
			}
		});
		return view;
	}

	private View createOtherAmountPage(final ForbiddenScrollViewPager pager) {
		// Builds the other-amount page, where the pay button only gets a click listener while the
		// amount and message are valid.
		View view = View.inflate(this, R.layout.popup_page_pay_other_amount, null);
		RelativeLayout backToFixAmount = (RelativeLayout) view.findViewById(R.id.backToFixAmount);
		backToFixAmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back row returns the pager to the fixed-amount page.
				pager.setCurrentItem(0, true);
			}
		});
		final EditText amountInput = (EditText) view.findViewById(R.id.amountInput);
		final TextView currencyType = (TextView) view.findViewById(R.id.currencyType);
		final Button payOtherAmountButton = (Button) view.findViewById(R.id.payOtherAmountButton);
		final EditText wordsWithPayOther = (EditText) view.findViewById(R.id.wordsWithPayOther);
		final TextView lengthAvailable = (TextView) view.findViewById(R.id.tvLengthAvailableHint);
		// Hint chosen by story state as on the fixed-amount page.
		switch (presenter.getStory().getState()) {
			case 0:
				wordsWithPayOther.setHint(getResources().getString(R.string.text_pay_hint_words));
				break;
			case 1:
				wordsWithPayOther.setHint(getResources().getString(R.string.text_pay_push_hint_words));
				break;
			case 2:
				wordsWithPayOther.setHint(getResources().getString(R.string.text_pay_hint_words));
				break;
		}

		// Validates the amount on each edit and switches the pay button between active and
		// inactive.
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty input hides the currency label and disables paying.
				if (s.length() > 0) {
					currencyType.setVisibility(View.VISIBLE);
					String amount = s.toString();
					// Dots are removed by rewriting the text and moving the cursor to the end;
					// that rewrite calls this watcher again with the cleaned value, so "1.5"
					// becomes 15.
					if (amount.contains(".")) {
						String numberAfterDeletion = amount.replace(".", "");
						amountInput.setText(numberAfterDeletion);
						amountInput.setSelection(numberAfterDeletion.length());
					} else {
						// check the boundary as user input
						int payAmount = Integer.valueOf(amount);
						// The local payAmount here is in whole units and shadows the field.
						// Amounts over 200 warn and disable; 0 disables; otherwise the amount is
						// paid as hundredths, so 12 becomes 1200.
						if (payAmount > 200) {
							Toast.makeText(ReadStoryRecyclerViewStyle.this, "土豪,最多不能超过200哦", Toast.LENGTH_LONG).show();
							disablePay();
						} else if (payAmount == 0) {
							disablePay();
						} else {
							// The message length is also checked, so a valid amount with a message
							// over 16 characters stays disabled.
							String wordsWithRewardString = wordsWithPayOther.getText().toString();
							if (wordsWithRewardString.length() > 16) {
							    disablePay();
                            } else {
								enablePay(payAmount * 100, wordsWithPayOther.getText().toString());
							}
						}
					}
				} else {
					currencyType.setVisibility(View.GONE);
					disablePay();
				}
			}

			// Removing the click listener is what stops payment; the background only shows the
			// state.
			private void disablePay() {
				payOtherAmountButton.setBackgroundResource(R.drawable.icon_cannot_pay_btn);
				payOtherAmountButton.setOnClickListener(null);
			}

			// Captures fee and message at this moment; later edits call enablePay again with new
			// values.
			private void enablePay(final int fee, final String content) {
				payOtherAmountButton.setBackgroundResource(R.drawable.selector_pay_can_pay_btn);
				payOtherAmountButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						createPayOrder(fee, content);
						hidePayPage(pager);
					}
				});
			}
		});

		// Rechecks the message and the amount each time the message changes, so either field can
		// enable or disable paying.
		wordsWithPayOther.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = wordsWithPayOther.getText().toString();
				// Same 16-character counter as on the fixed-amount page.
				int stillAvailableLength = 16 - text.length();
				if (stillAvailableLength >= 0) {
                    lengthAvailable.setText("" + stillAvailableLength);
                    if (MyApplication.getInstance().getNightMode().equals("1")) {
                        lengthAvailable.setTextColor(getResources().getColor(R.color.dayModeThirdTextColor));
                    } else {
                        lengthAvailable.setTextColor(getResources().getColor(R.color.nightModeThirdTextColor));
                    }
                    String amount = amountInput.getText().toString();
                    // Re-enables with the current amount when it is non-empty and at most 200;
                    // this check does not test for 0.
                    if (!StringUtils.isEmpty(amount) && Integer.valueOf(amount) <= 200) {
                        enablePay(Integer.valueOf(amount) * 100, text);
                    } else {
						disablePay();
					}
                } else {
					lengthAvailable.setTextColor(Color.parseColor("#ED484C"));
					// show a negative value
					lengthAvailable.setText("-" + (-stillAvailableLength));
					// A message over the limit always disables paying.
					disablePay();
				}
			}

			// Same helpers as in the amount watcher, kept per watcher because each is a separate
			// anonymous class.
			private void disablePay() {
				payOtherAmountButton.setBackgroundResource(R.drawable.icon_cannot_pay_btn);
				payOtherAmountButton.setOnClickListener(null);
			}

			private void enablePay(final int fee, final String content) {
				payOtherAmountButton.setBackgroundResource(R.drawable.selector_pay_can_pay_btn);
				payOtherAmountButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						createPayOrder(fee, content);
						hidePayPage(pager);
					}
				});
			}
		});
		return view;
	}
	/**
	 * Slides the pager out and dismisses the pay popup only when the animation ends.
	 */
	private void hidePayPage(final ForbiddenScrollViewPager pager) {
		Animation animationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_out);
		animationUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pager.setVisibility(View.GONE);
				// payPopup was created in showPayPopup before any page could call this.
				payPopup.dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		pager.startAnimation(animationUp);
	}
	/**
	 * Same pattern for the pay-success panel and its popup.
	 */
	private void hidePaySuccessPage(final View view) {
		Animation animationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_out);
		animationUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				paySuccessPopup.dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(animationUp);
	}

	/**
	 * Asks the server for a prepay order and starts the WeChat pay request from the reply; the
	 * final result arrives later through paymentReceiver.
	 */
	private void createPayOrder(final int fee, String contentWithPayment) {
		// The loading indicator is closed by paymentReceiver when a pay result broadcast arrives.
		showLoading();
		// Request fields: action, fee in hundredths, story id, and the message only when it is not
		// empty.
		Map<String, String> map = new HashMap<>();
		map.put("action", "getprepayid");
		map.put("fee", "" + fee);
		map.put("storyid", "" + presenter.getStory().getStoryId());
		if (!StringUtils.isEmpty(contentWithPayment)) {
			map.put("content", contentWithPayment);
		}
		// The sender is built with request type 4 and the two Volley callbacks.
		ApiRequestSender sender = new ApiRequestSender(map, 4, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				SelectableItem item = null;
				try {
					// The parsed item's value holds the JSON text of the pay parameters.
					item = ResponseParser.parse(response);
					JSONObject weChatPayParameters = new JSONObject(item.getValue());
					sendWechatPay(weChatPayParameters);
					// Set only after the pay request is sent without a JSON error, so the success
					// popup's amount matches the order that went out.
					payAmount = fee;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only a toast is shown.
				Toast.makeText(ReadStoryRecyclerViewStyle.this, getResources().getString(R.string.error_network_not_good), Toast.LENGTH_SHORT).show();
			}
		});
		// The log tag is passed along with the request.
		sender.send(logTag);
	}
	/**
	 * Copies the server's pay parameters into a PayReq and hands it to the WeChat SDK; a missing
	 * key makes getString throw JSONException, which createPayOrder catches.
	 */
	private void sendWechatPay(JSONObject jsonObject) throws JSONException {
        // A new API object is made and registered on each payment.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = jsonObject.getString("appid");
        request.nonceStr = jsonObject.getString("noncestr");
        request.packageValue = jsonObject.getString("package");
        request.partnerId = jsonObject.getString("partnerid");
        request.prepayId = jsonObject.getString("prepayid");
        request.timeStamp = jsonObject.getString("timestamp");
        request.sign = jsonObject.getString("sign");
        // Results come back as the "payed_*" broadcasts handled by paymentReceiver.
        msgApi.sendReq(request);
	}

	public int getToolbarHeight() {
		// Before layout the action bar height is 0, so only the status bar height is returned.
		return actionBarTitle.getHeight() + getStatusBarHeight();
	}
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status bar dimension by name; 0 is used when the resource is not
		// found.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = getResources().getDimensionPixelSize(resourceId);
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the recommend screen's result is handled; other request codes fall through.
		switch (requestCode) {
			case REQUEST_RECOMMEND:
				if (resultCode == Activity.RESULT_OK) {
					Runnable r = new Runnable() {
						@Override
						public void run() {
							increaseRecommendCount();
						}
					};
					// The count update waits 500 ms on the shared handler, which onDestroy clears.
					handler.postDelayed(r, 500);
				}
				break;

		}
	}
	private void increaseRecommendCount() {
		recommendIcon.setBackgroundResource(R.drawable.icon_read_menu_recommend_selected);
		StoryEntity story = presenter.getStory();
		// Adds one to the story's recommend count, stores it through setLikeCount and shows the
		// new number: 9 becomes 10.
		int likeCount = story.getRecommendCount() + 1;
		story.setLikeCount(likeCount);
		recommendCountText.setText(getResources().getString(R.string.text_read_story_recommend_all, NumUtil.parseAndFormat(likeCount)));
	}

	@Override
	public void onBackPressed() {
		// handle the back function
		logDebugMessage("back", "back");
		// Back closes the topmost layer first: index list, then more menu, then the share popup,
		// and only then leaves the screen.
		if (isIndexShown) {
			hideIndexList();
		} else if (moreMenu.getVisibility() == View.VISIBLE) {
			hideMoreMenu();
		} else if (sharePopup != null && sharePopup.isShowing()) {
			dismissShareMenu();
		} else {
			// As the root of its task, back opens the Welcome screen instead of leaving the app.
			if (isTaskRoot()) {
				startActivity(new Intent(this, Welcome.class));
				finish();
			} else {
				super.onBackPressed();
				// Pending delayed tasks are dropped as the activity goes away.
				handler.removeCallbacksAndMessages(null);
			}
		}
	}

	private void saveReadingPosition() {
		// Returns RecyclerView.NO_POSITION (-1) when nothing is laid out; the value is passed on
		// unchanged.
		int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
		presenter.recordDetailRead(firstVisibleItemPosition);
	}

	private void registerPayReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("payed_successfully");
		filter.addAction("payed_error");
		filter.addAction("payed_cancel");
		// Registered with a permission, so only senders holding it reach paymentReceiver.
		registerReceiver(paymentReceiver, filter, Permissions.ReceiveMsg.RECEIVE_MSG, null);
	}

	private void unregisterPayReceiver() {
		// Must be paired with each registerPayReceiver in onResume.
		unregisterReceiver(paymentReceiver);
	}
}
