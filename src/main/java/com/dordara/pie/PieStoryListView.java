/*
 * Shows one pie, chosen by the "pieId" intent extra, as a list of its stories under a header built
 * from the pie's own info. onCreate requests the pie info. Only a successful reply builds the
 * header, sets up the ListView and asks for the first page of 20 stories. Story pages come back
 * through StoryListHandler: what 30 replaces the list and what 31 appends to it. Scrolling to the
 * footer calls loadMoreStories, and the hot/new switch restarts paging. The handler, the scroll
 * callbacks and the header controls share pageIndex, loading, hotOrder and storyList.
 */
package com.dordara.pie;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.NetworkUtils;
import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.story.Story;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.PieStoryAdapter;
import com.dordara.network.ApiRequest;
import com.dordara.network.ApiRequestSender;
import com.dordara.network.RequestExecutor;
import com.dordara.network.StringTypeAdapter;
import com.dordara.share.ShareHelper;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.read.listener.StoryIndexListener;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;
import com.dordara.userOperations.LoginChoose;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.util.ResponseParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PieStoryListView extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Number of story pages received so far. The next request starts at pageIndex * 20, and 0
	 * means no first page has arrived yet.
	 */
	private int pageIndex = 0;
	/**
	 * Pie details parsed from the getpieinfo reply. The header, title, share and action-button
	 * logic all read it, so it must be set before buildHeader or initListView run.
	 */
	private Story pieInfo;
	private int pieId;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();

	// widget
	private View headerView;
	private ListView listView;
	private PieStoryAdapter adapter;
	private RelativeLayout footerLayout, chooseZone, backZone;

	private TextView titleView;
	// header info
	private TextView countView, subtitleView, interactionsView,
			descriptionView, fullDescriptionView, moreView;
	private ImageView coverView, indicatorView, shareView;
	private RelativeLayout showMoreZone;
    /**
     * Backing list for the adapter. Item clicks index into it, page 30 replies clear it and page
     * 31 replies append to it.
     */
    private List<StoryEntity> storyList;   

	/**
	 * List position of the last visible row, updated on every scroll. Header rows and the footer
	 * are counted too.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * Blocks further load-more requests while one is pending. It is also set to true once an empty
	 * page shows that no more stories exist.
	 */
	private boolean loading = false;

	/**
	 * Sort flag sent as "hot" when loading more: 1 for hot, 0 for newest. It is kept in step with
	 * hotSelected by the two switch listeners.
	 */
	private int hotOrder = 1;
	private boolean hotSelected = true;

	private final static int HOT_FLAG_ON = 1;
	private final static int HOT_FLAG_OFF = 0;

	// login dialog
	private TwoButtonDialog loginDialog;
	

	/**
	 * Answers the "log in first" dialog. Cancel does nothing, and OK opens LoginChoose with
	 * fromReading set to true.
	 */
	DialogActionListener loginListener = new DialogActionListener() {

		@Override
		public void onNegativeClick() {

		}

		@Override
		public void onPositiveClick() {
			Intent intent = new Intent(PieStoryListView.this, LoginChoose.class);
			intent.putExtra("fromReading", true);
			startActivity(intent);

		}
	};
	
	
	/**
	 * Sets the layout and reads pieId before loadPieInfo, because the request sends it. The header
	 * and list are built later, in the info callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pie_story_list);
		
		readPieId();
		
		loadPieInfo();
		
		initLoginDialog();
		
	}
	
	/**
	 * 初始化登录窗口
	 */
	private void initLoginDialog() {
		loginDialog = new TwoButtonDialog(this, R.style.MyDialogStyle,
				loginListener);
		loginDialog.setTexts(getResources().getString(R.string.text_dialog_login_first), getResources()
				.getString(R.string.general_you_are_under_visitor), getResources()
				.getString(R.string.general_cancel), getResources().getString(
				R.string.general_ok));
	}
	
	/**
	 * 加载活动详情
	 */
	private void loadPieInfo() {
		// Asks for the pie's details with action getpieinfo. On status 1 it builds the header,
		// then the list, then loads the first hot page; that order is required. Any other status
		// only shows the server's message. Volley errors are ignored, so the screen then stays
		// without a header or list.
		Map<String, String> info = new HashMap<String, String>();
		info.put("action", "getpieinfo");
		info.put("pieid", "" + pieId);
		ApiRequestSender sender = new ApiRequestSender(info, 1, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					SelectableItem result = ResponseParser.parseResponse(response);
					if(1 == result.getStatus()){
						GsonBuilder gsonBuilder = new GsonBuilder();
						// Parses String fields through StringTypeAdapter into Story.
						gsonBuilder.registerTypeAdapter(String.class, new StringTypeAdapter());
						Gson gson = gsonBuilder.create();
						pieInfo = gson.fromJson(result.getData(), Story.class);
						
						// buildHeader must come first, because initListView adds headerView, and
						// loadStoryList uses footerLayout, which only exists after initListView.
						buildHeader();
						initListView();
						
						loadStoryList(HOT_FLAG_ON);
					}else{
						Toast.makeText(PieStoryListView.this, result.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}			
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		sender.send("getPieInfo");
}
	
	/**
	 * read current actiity's pieId
	 */
	private void readPieId() {
		Intent intent = getIntent();
		// A missing extra gives pie id 0, which is still sent to the server as is.
		this.pieId = intent.getIntExtra("pieId", 0);
	}
	
	/**
	 * 构建listview的头布局
	 */
	private void buildHeader() {
		TextView daysIndicatorView;
		Button actionButton;
		// Inflated with no parent. Each field below is filled inside its own try/catch, so a
		// missing or bad value only logs and leaves that view at its layout default.
		headerView = getLayoutInflater().inflate(R.layout.header_pie_info, null);
		headerView.setOnClickListener(null);

		interactionsView = (TextView) headerView.findViewById(R.id.tvInteractionsAndCount);
		try{
			interactionsView.setText(getResources().getString(R.string.text_pie_interactions_and_count, pieInfo.getActionCount(), pieInfo.getStoryCount()));
		}catch (Exception e){
			logDebug("pie", "date and count");
		}

		coverView = (ImageView) headerView.findViewById(R.id.ivPieCover);
		try {
			imageLoader.displayImage(pieInfo.getCoverUrl(), coverView, imageOptions);
		} catch (Exception e) {
			logDebug("pie", "cover");
		}

		descriptionView = (TextView) headerView.findViewById(R.id.tvPieDescription);
		try {
			// Descriptions longer than 70 characters are cut and formatted through
			// general_and_more. For a 120-character text, the first 70 are shown in the short view
			// and the full text stays in the long view.
			if(pieInfo.getDescription().length() > 70){
				descriptionView.setText(getResources().getString(R.string.general_and_more, pieInfo.getDescription().substring(0, 70)));
			}else{
				descriptionView.setText(pieInfo.getDescription());

			}

		} catch (Exception e) {
			logDebug("pie", "description");
		}

		fullDescriptionView = (TextView) headerView.findViewById(R.id.tvPieDescriptionLong);
		try{
			fullDescriptionView.setText(pieInfo.getDescription());
		}catch (Exception e){
			logDebug("pie", "long description");
		}


		// show more or less rules
		moreView = (TextView) headerView.findViewById(R.id.tvMore);
		indicatorView = (ImageView) headerView.findViewById(R.id.iconIndicator);
		showMoreZone = (RelativeLayout) headerView.findViewById(R.id.showMoreIndicatorZone);
		showMoreZone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The toggle state is read from the label text itself, so the layout's starting
				// text decides whether the first tap expands or collapses.
				if (moreView.getText().equals("更多")) {
					moreView.setText("收起");
					indicatorView.animate().rotation(180).start();
					fullDescriptionView.setVisibility(View.VISIBLE);
					descriptionView.setVisibility(View.GONE);
				} else {
					moreView.setText("更多");
					indicatorView.animate().rotation(0).start();
					fullDescriptionView.setVisibility(View.GONE);
					descriptionView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		daysIndicatorView = (TextView)headerView.findViewById(R.id.daysIndicator);
		actionButton = (Button)headerView.findViewById(R.id.greenButton);		
		
		chooseZone = (RelativeLayout)headerView.findViewById(R.id.layout_choose_new_or_hot_button_zone);
		final TextView chooseNewText = (TextView)headerView.findViewById(R.id.tvChooseNew);
		final TextView chooseHotText = (TextView)headerView.findViewById(R.id.tvChooseHot);
		// Each switch acts only when changing modes. It resets paging to page 0 with the new sort
		// and shows the loading indicator until page reply 30 hides it.
		headerView.findViewById(R.id.tvChooseHot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!hotSelected) {
					com.umeng.analytics.MobclickAgent.onEvent(PieStoryListView.this, "channel_hot_or_new");
					PieStoryListView.this.chooseZone.setBackgroundResource(R.drawable.icon_main_switch_hottest);
					chooseNewText.setTextColor(Color.parseColor("#737373"));
					chooseHotText.setTextColor(Color.parseColor("#000000"));
					hotSelected = true;
					hotOrder = 1;					
					loadStoryList(hotOrder);
					showLoading();
				}
			}
		});
		headerView.findViewById(R.id.tvChooseNew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(hotSelected){
					com.umeng.analytics.MobclickAgent.onEvent(PieStoryListView.this, "channel_hot_or_new");
					PieStoryListView.this.chooseZone.setBackgroundResource(R.drawable.icon_main_switch_newest);
					chooseNewText.setTextColor(Color.parseColor("#000000"));
					chooseHotText.setTextColor(Color.parseColor("#737373"));
					hotSelected = false;
					hotOrder = 0;
					loadStoryList(hotOrder);
					showLoading();
				}			
			}
		});
		
		
		// The pie's view state chooses the header variant. States 0 and 1 and states 2 to 5 get
		// different buttons and countdown texts, and other values leave the inflated header
		// untouched.
		switch(pieInfo.getViewState()){
		case 0:
				actionButton.setText("提交作品");
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {										
						
						// Guests (flag "1") get the login dialog. Signed-in users who have agreed
						// (value 1) go to writing or reading; everyone else goes to
						// PieApplicationForm.
						if (MyApplication.getInstance().getIsGuest()
								.equals("1")) {
							// failed, guset can not write
							loginDialog.show();
						} else {
							if (1 == MyApplication.getInstance()
									.getAgreedPieAgreement()) {
								// With a story id above zero, publish 1 opens that story in the
								// reader and any other publish value reopens it for editing. With
								// no story id, a new draft for this pie is started. Each route
								// except the reader finishes this screen.
								if (pieInfo.getStoryId() > 0) {
									if(pieInfo.getPublish() != 1){
										Intent intent = new Intent(
												PieStoryListView.this,
												WriteStoryPreviewRecyclerView.class);
										intent.putExtra("pieId",
												PieStoryListView.this.pieId);
										intent.putExtra("storyId", pieInfo.getStoryId());
										startActivity(intent);
										PieStoryListView.this.finish();
									}else{
										Intent intent = new Intent(
												PieStoryListView.this,
												ReadStoryRecyclerViewStyle.class);
										intent.putExtra("storyId", "" + pieInfo.getStoryId());
										startActivity(intent);
									}								
								} else {
									Intent intent = new Intent(
											PieStoryListView.this,
											WriteStoryPreviewRecyclerView.class);
									intent.putExtra("pieId",
											PieStoryListView.this.pieId);
									startActivity(intent);
									PieStoryListView.this.finish();
								}
							} else {

								Intent intent = new Intent(
										PieStoryListView.this,
										PieApplicationForm.class);
								intent.putExtra("title", pieInfo.getTitle());
								intent.putExtra("pieId",
										pieInfo.getId());
								startActivity(intent);
								PieStoryListView.this.finish();
							}
						}
					}
				});
				int submitDays = pieInfo.getSubmitUntilDays();
				daysIndicatorView.setText(getResources().getString(R.string.text_pie_days_remain_before_apply_in_first_round, submitDays), TextView.BufferType.SPANNABLE);	
				Spannable WordtoSpan = (Spannable)daysIndicatorView.getText();
				// Colours the day count, which starts at character 9 of the formatted text and
				// runs for as many characters as the number's digits. For 12 days that is
				// characters 9 to 10, with 11 as the exclusive end. It relies on the string
				// resource placing the number at that offset.
				WordtoSpan.setSpan(new ForegroundColorSpan(-106651),9, 9+String.valueOf(submitDays).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;	
		case 1:
			actionButton.setVisibility(View.GONE);
			daysIndicatorView.setVisibility(View.GONE);
			TextView daysRemainBeforeVoteView =  (TextView)headerView.findViewById(R.id.daysRemainBeforeVote);
			int votingDays = pieInfo.getVotingUntilDays();
			daysRemainBeforeVoteView.setText(getResources().getString(R.string.text_pie_days_remain_before_first_round_voting_finish, votingDays), TextView.BufferType.SPANNABLE);
			WordtoSpan = (Spannable)daysRemainBeforeVoteView.getText();
			// Same colouring as above, but the vote-day count starts at character 14. For 5 days
			// the span covers character 14 only.
			WordtoSpan.setSpan(new ForegroundColorSpan(-106651),14, 14+String.valueOf(votingDays).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			daysRemainBeforeVoteView.setVisibility(View.VISIBLE);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			// Later states all show a button that opens PieStoryListViewSecondRound for this pie.
			actionButton.setText("查看入围作品");
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {						
					Intent intent = new Intent(PieStoryListView.this, PieStoryListViewSecondRound.class);
					intent.putExtra("pieId", PieStoryListView.this.pieId);
					startActivity(intent);
				}
			});
			daysIndicatorView.setText(getResources().getString(R.string.text_pie_first_round_finish));			
			break;
		default:
			break;
		}		
	}
	
	/**
	 * 初始化listview
	 */
	private void initListView(){		
		titleView = (TextView) findViewById(R.id.titleBarPieTitle);
		titleView.setText(pieInfo.getTitle());
		this.storyList = new ArrayList<StoryEntity>();
       	// The adapter's display mode follows the pie's view state. The adapter is only attached to
       	// the ListView when the first page reply arrives.
       	adapter = new PieStoryAdapter(this);
       	adapter.setDisplayMode(pieInfo.getViewState());         	
       	shareView = (ImageView) findViewById(R.id.shareThisTopic);
       	shareView.setOnClickListener(this);
       	backZone = (RelativeLayout)findViewById(R.id.topic_action_bar_back);
       	backZone.setOnClickListener(this);
       	listView = (ListView)findViewById(R.id.topicListView);
       	listView.setOnItemClickListener(itemClickListener);
       	// The header takes list position 0 and the footer comes after the adapter rows. Item
       	// clicks and the scroll check both depend on this layout.
       	listView.addHeaderView(headerView);
       	View view = getLayoutInflater().inflate(R.layout.item_load_more_footer, null);
       	// A null click listener lets the inflated header and footer views get clicks without
       	// running any action.
       	view.setOnClickListener(null);
       	footerLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout);       	
       	listView.addFooterView(view);
       	listView.setOnScrollListener(this);
	}
	

	/**
	 * 第一次加载story list
	 * @param hotFlag 判断是加载新的还是热点
	 */
	private void loadStoryList(int hotFlag){
		// Always restarts from page 0, so start is 0. A later page reply 31 appends to whatever
		// this request loads into storyList.
		this.pageIndex = 0;
		footerLayout.setVisibility(View.VISIBLE);
		// Replies come back to handler with what 30, which the handler treats as the first page.
		ApiRequest request = new ApiRequest(this, handler, 30, 1);
		List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("action", "getpiestorylist"));
		data.add(new BasicNameValuePair("pieid", "" + this.pieId));	
		data.add(new BasicNameValuePair("hot", "" + hotFlag));
		data.add(new BasicNameValuePair("second", "0"));
		data.add(new BasicNameValuePair("start", "" + pageIndex * 20));
		data.add(new BasicNameValuePair("limit", "20"));		
		request.buildSignedParams(data);
		RequestExecutor.getInstance().execute(this, request);
		loading = true;
	}
	
	/**
	 * 加载更多story
	 */
	private void loadMoreStories(){		
		// Runs only after a first page has arrived. With pageIndex 2, it asks for start 40, limit
		// 20, using the current hotOrder, and the reply comes back with what 31.
		if (0 != pageIndex) {
			ApiRequest request = new ApiRequest(this, handler, 31, 1);
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
			data.add(new BasicNameValuePair("action", "getpiestorylist"));
			data.add(new BasicNameValuePair("pieid", "" + this.pieId));
			data.add(new BasicNameValuePair("hot", "" + hotOrder));
			data.add(new BasicNameValuePair("second", "0"));
			data.add(new BasicNameValuePair("start", "" + pageIndex * 20));
			data.add(new BasicNameValuePair("limit", "20"));					
			request.buildSignedParams(data);
			RequestExecutor.getInstance().execute(this, request);
			loading = true;
		}

		// Checked after the request is sent. With no network it shows a message and clears
		// loading, so a later idle scroll at the footer can try again.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(PieStoryListView.this, "哎呀呀，网络好像有点问题呢", Toast.LENGTH_SHORT).show();
			loading = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topic_action_bar_back:
			onBackPressed();
			 break;
		case R.id.shareThisTopic:
			String description = "";
			// Share text is the description cut to 50 characters. It is passed with the subtitle,
			// logo, cover and share URL to ShareHelper, with readListener and 3.
			if(this.pieInfo.getDescription().length() > 50){
				description = this.pieInfo.getDescription().substring(0, 50);
			}else{
				description = this.pieInfo.getDescription();
			}
			ShareHelper.getInstance(this, description, pieInfo.getSubtitle(), R.mipmap.rhino_story_logo, pieInfo.getCoverUrl(), pieInfo.getShareUrl(), readListener, 3);
			break;
		default:
			break;
		}	
	}


	/**
	 * Holds the activity through a WeakReference, so queued replies do not keep a finished
	 * activity alive.
	 */
	private final PieStoryListView.StoryListHandler handler = new PieStoryListView.StoryListHandler(this);

	private static class StoryListHandler extends Handler {
		private final WeakReference<PieStoryListView> activity;

		public StoryListHandler(PieStoryListView activity) {
			this.activity = new WeakReference<PieStoryListView>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject;
			PieStoryListView pieStoryListView = activity.get();
			// A reply with arg2 equal to 1 carries a JSON body whose "data" is decoded by
			// EncryptedJsonParser into an array of stories.
			switch (msg.what) {
                /**
                 * 第一次加载
                 */
                case 30:
                    // Replies with any other arg2 carry no list. They only clear loading and hide
                    // the spinner.
                    if (msg.arg2 != 1) {
                        pieStoryListView.loading = false;
                        pieStoryListView.hideLoading(this);
                    }
                    if (msg.arg2 == 1) {
                        try {
                            jsonObject = new JSONObject((String) msg.obj);
                            // The first page replaces the list. An empty "data" hides the footer
                            // and sets loading to true, which stops any further load-more. A
                            // non-empty page advances pageIndex to 1.
                            pieStoryListView.storyList.clear();
                            if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
                                JSONArray data = EncryptedJsonParser
                                        .parseJsonArray(MyApplication.getInstance(),
                                                jsonObject);
                                for (int i = 0; i < data.length(); i++) {
									StoryEntity storyItem = new GsonBuilder().serializeNulls().create().fromJson(data.get(i).toString(),
											StoryEntity.class);
                                    pieStoryListView.storyList.add(storyItem);
                                }
                                ++pieStoryListView.pageIndex;
                                pieStoryListView.loading = false;
                            } else {
                                pieStoryListView.footerLayout
                                        .setVisibility(View.INVISIBLE);
                                pieStoryListView.loading = true;
                            }
                            // The adapter is attached here even when the page is empty, and the
                            // loading indicator is then hidden.
                            pieStoryListView.adapter
                                    .setStories(pieStoryListView.storyList);
                            pieStoryListView.listView
                                    .setAdapter(pieStoryListView.adapter);
                            pieStoryListView.hideLoading(this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                /**
                 * 加载更多
                 */
                case 31:
                    if (msg.arg2 == 1) {
                        try {
                            jsonObject = new JSONObject((String) msg.obj);
                            List<StoryEntity> moreStories = new ArrayList<StoryEntity>();
                            // Each next page is appended to storyList and passed on its own to
                            // notifyStoriesChanged. An empty page ends paging the same way as in
                            // case 30.
                            if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
                                JSONArray data = EncryptedJsonParser
                                        .parseJsonArray(MyApplication.getInstance(),
                                                jsonObject);
                                for (int i = 0; i < data.length(); i++) {
                                    StoryEntity storyItem = new GsonBuilder().serializeNulls()
                                            .create()
                                            .fromJson(data.get(i).toString(),
                                                    StoryEntity.class);
                                    moreStories.add(storyItem);
                                }
                                pieStoryListView.storyList
                                        .addAll(moreStories);
                                pieStoryListView.adapter.notifyStoriesChanged(moreStories);
                                pieStoryListView.loading = false;
                                ++pieStoryListView.pageIndex;
                            } else {
                                pieStoryListView.footerLayout.setVisibility(View.INVISIBLE);
                                pieStoryListView.loading = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
			super.handleMessage(msg);
		}
	}



	/**
	 * link to the story reading activity
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Position 0 is the header, so list position 1 maps to storyList index 0.
			int index = position - 1;
			StoryEntity storyItem = storyList.get(index);
			if (null != storyItem) {
				Intent intent = new Intent(PieStoryListView.this, ReadStoryRecyclerViewStyle.class);
				intent.putExtra("storyId", ""
						+ storyItem.getStoryId());
				// The in-memory image cache is cleared before the reader opens.
				imageLoader.clearMemoryCache();
				startActivity(intent);
			}
		}
	};

	/**
	 * Receives the index chosen in the share dialog. Indexes 3, 4 and 5 are matched, but none of
	 * them does anything.
	 */
	StoryIndexListener readListener = new StoryIndexListener() {
		@Override
		public void onIndexSelected(int shareTarget) {
			switch (shareTarget){
				case 3:

					break;
				case 4:
					break;
				case 5:
					break;
			}
		}
	};

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Drops queued page replies so they are not handled after leaving this screen.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Position of the footer: the header is at 0 and the adapter rows follow, so with 20 rows
		// the footer sits at 21. This listener is only set in initListView, after the adapter
		// exists.
		int itemsLastIndex = adapter.getCount() + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == itemsLastIndex) {
			// Loads more only when scrolling stops with the footer as the last visible row and no
			// request is pending or paging has not ended.
			if (!loading) {
				loadMoreStories();
			}
		}
	}
	/**
	 * handle the scroll event
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, a first visible row of 15 with 7 rows on screen gives 21.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_topic_story_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
