/*
 * Shows the user's collected stories in one pull-to-refresh list with two tabs, serial and single,
 * each with its own story list and page counter. Every load or delete goes out as a signed request
 * carrying a numeric code, and its reply comes back through CollectionHandler, which switches on
 * that code. For loads, the handler parses the reply's array with EncryptedJsonParser, fills the
 * matching list, increments its page, and rebinds the adapter only if that tab is showing. Item
 * clicks and mark-all-as-read keep each entry's unread flag and the shared unread counters in
 * AppConstants in step.
 */
package com.dordara.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.library.pagelistview.RefreshableListView;
import com.library.pagelistview.PullToRefreshBase;
import com.dordara.R;
import com.dordara.application.AppConstants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.ApiRequestSender;
import com.dordara.network.RequestExecutor;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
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

public class StoryCollection extends BaseActivity implements View.OnClickListener{

	private static final String LOG_TAG = StoryCollection.class.getName();

	/**
	 * Pages already received for the single tab. The next load-more asks for start = singlePage *
	 * 20, so after the first page (singlePage 1) it requests rows 20 to 39.
	 */
	private int singlePage = 0;

	/**
	 * Same paging counter as singlePage, for the serial tab.
	 */
	private int serialPage = 0;

	/**
	 * List index (list position minus one) of the row whose uncollect request is in flight. It is
	 * read and then reset to 0 by the code-19 reply.
	 */
	private int pendingDeletePosition = 0;

	private boolean pendingDeleteIsSingle = false;

	/**
	 * Set in onDestroy so that CollectionHandler drops any reply arriving after the activity is
	 * gone.
	 */
	private boolean destroyed = false;

	private List<StoryEntity> singleStories;

	private List<StoryEntity> serialStories;

	/**
	 * Tells which tab is showing. It chooses the list, the click listener and the load methods
	 * used by pull gestures and by replies. It starts false because the serial radio is checked in
	 * initViews.
	 */
	private boolean isSingleMode = false;

	private RadioButton singleRadio;

	private RadioButton serialRadio;

	private RelativeLayout backLayout;

	private StoryListAdapter adapter;

	

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(
            false).build();

	private RefreshableListView listView;

	/**
	 * Every request in this class posts its reply to this handler.
	 */
	private final CollectionHandler handler = new CollectionHandler(this);


	@Override
	protected void onResume() {
		// Each time the screen returns, the single-tab unread dot is recomputed from the shared
		// counter, because opening a story from this screen lowers that counter before leaving.
		super.onResume();

		if (AppConstants.UNREAD_SINGLE_UPDATE_COUNT > 0 ) {
			((ImageView) findViewById(R.id.single_story_unread_indicator))
					.setVisibility(View.VISIBLE);
		} else {
			((ImageView) findViewById(R.id.single_story_unread_indicator))
					.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_stories);
		initViews();
		// Only the serial tab loads at start; the single tab loads the first time the user
		// switches to it.
		loadSerialFirstPage();
	}

	/*第一次获取连载收藏数据*/
	private void loadSerialFirstPage() {

		// Resetting to 0 makes this a fresh load from start 0. The code-18 reply then replaces
		// serialStories instead of appending to it.
		serialPage = 0;
		ApiRequest request = new ApiRequest(StoryCollection.this, handler,
				18,
				1);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "subscriptionstorylist"));
		params.add(new BasicNameValuePair("state", "2"));
		params.add(new BasicNameValuePair("start", "" + (serialPage * 20)));
		params.add(new BasicNameValuePair("limit", "20"));
		request.buildSignedParams(params);
		RequestExecutor.getInstance().execute(StoryCollection.this, request);
		showLoading();
		
	}

	/*上拉加载连载收藏数据*/
	private void loadMoreSerial() {
		// Code 62 makes the reply append to serialStories. The page is not reset here, so start
		// continues from the last page received.
		ApiRequest request = new ApiRequest(this, handler,
				62,
				1);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "subscriptionstorylist"));
		params.add(new BasicNameValuePair("state", "2"));
		params.add(new BasicNameValuePair("start", "" + (serialPage * 20)));
		params.add(new BasicNameValuePair("limit", "20"));
		request.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, request);
	}

	/*第一次获取单篇收藏数据*/
	private void loadSingleFirstPage() {
		
		// Resetting to 0 makes this a fresh load from start 0. The code-17 reply then replaces
		// singleStories.
		singlePage = 0;
		ApiRequest request = new ApiRequest(this, handler, 17, 1);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "subscriptionstorylist"));
		params.add(new BasicNameValuePair("state", "1"));
		params.add(new BasicNameValuePair("start", "" + (singlePage * 20)));
		params.add(new BasicNameValuePair("limit", "20"));
		request.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, request);
		showLoading();
	}

	/*上拉加载单篇收藏数据*/
	private void loadMoreSingle() {
		
		// Code 61 makes the reply append to singleStories, starting at singlePage * 20.
		ApiRequest request = new ApiRequest(this, handler, 61, 1);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "subscriptionstorylist"));
		params.add(new BasicNameValuePair("state", "1"));
		params.add(new BasicNameValuePair("start", ""+(singlePage*20)));
		params.add(new BasicNameValuePair("limit", "20"));
		request.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, request);
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.message_center_action_bar_back);
		backLayout.setOnClickListener(this);
		singleRadio = (RadioButton) findViewById(R.id.radioButtonSingle);
		singleRadio.setOnClickListener(this);
		serialRadio = (RadioButton) findViewById(R.id.radioButtonSerial);
		serialRadio.setChecked(true);
		serialRadio.setOnClickListener(this);
		findViewById(R.id.tvMarkAllAsRead).setOnClickListener(this);
		listView = (RefreshableListView) findViewById(R.id.listViewForCollectionStory);
		
		// The serial listener comes first, matching the initially checked serial radio. The switch
		// methods swap it later.
		listView.setOnItemClickListener(serialItemClickListener);
		listView.setShowIndicator(false);
		// Pulling down reloads the first page of the active tab, and pulling up fetches its next
		// page. Mode.BOTH below enables both directions.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(isSingleMode) {
					loadSingleFirstPage();
				} else {
					loadSerialFirstPage();	
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(isSingleMode) {
					loadMoreSingle();
				} else {
					loadMoreSerial();	
				}
			}
		});
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Long click is set on the inner ListView. Its position is offset by one, like in the
		// click listeners, so position 1 maps to list index 0.
		listView.getRefreshableView()
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
						// Only the first choice, uncollect, does anything; the second choice has
						// an empty body.
						ChoiceDialog dialog = new ChoiceDialog(StoryCollection.this, R.style.MyDialogStyleNoMargin, new ChoiceListener() {
							@Override
							public void onFirstChoice() {
								if(isSingleMode) {
									deleteStory(singleStories.get(position-1).getStoryId() +"");
								} else {
									deleteStory(serialStories.get(position-1).getStoryId() + "");
								}
								// Recorded here so the code-19 reply removes this row from the tab
								// that was showing at the long click.
								pendingDeletePosition = position - 1;
								pendingDeleteIsSingle = isSingleMode;
							}

							@Override
							public void onSecondChoice() {

							}
						});
						dialog.setFirstItemName(getResources().getString(R.string.general_uncollect_story));
						dialog.setSecondItemVisibility(1);
						dialog.show();
						return true;
					}
				});
		// The lists are created before the adapter is bound to the serial one. Replies fill these
		// same list objects in place.
		singleStories = new ArrayList<StoryEntity>();
		serialStories = new ArrayList<StoryEntity>();
		adapter = new StoryListAdapter(this);
		adapter.setStories(serialStories);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_message_center, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_center_action_bar_back:
			onBackPressed();
			break;
		case R.id.tvMarkAllAsRead:
			com.umeng.analytics.MobclickAgent.onEvent(this, "collections_mark_as_read");
			markAllAsRead();
			break;
		case R.id.radioButtonSerial:
			switchToSerial();
			break;
		case R.id.radioButtonSingle:
			com.umeng.analytics.MobclickAgent.onEvent(this, "collection_single_article");
			switchToSingle();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends one request through ApiRequestSender instead of the handler path. On a type-1 reply it
	 * clears the unread flags in both loaded lists and both shared counters, hides the single-tab
	 * dot and redraws. Any other reply shows the server's label as a failure. A network error
	 * produces no message.
	 */
	private void markAllAsRead() {
		Map<String,String> parameters2 = new HashMap<String,String>();
		parameters2.put("action", "signsubscriptionstoryread");
		parameters2.put("single", "2");

		ApiRequestSender sender2 = new ApiRequestSender(parameters2, 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(
					JSONObject response) {
				try {
					SelectableItem selectableItem2 = ResponseParser.parse(response);
					if(1 == selectableItem2.getType()) {
						clearSerialUnread();
						clearSingleUnread();
						findViewById(R.id.single_story_unread_indicator).setVisibility(View.GONE);
						progressDialog.setSuccess();
						progressDialog.setMessage(selectableItem2.getLabel());
						progressDialog.show();
						hideLoading(new Handler());
						adapter.notifyDataSetChanged();
					}else{
						progressDialog.setFailure();
						progressDialog.setMessage(selectableItem2.getLabel());
						progressDialog.show();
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

		sender2.send(LOG_TAG);
	}

	/**
	 * Clears flags only on entries already loaded, but always resets the shared counter to 0.
	 */
	private void clearSingleUnread() {
		for (int i = 0; i < singleStories.size(); i++) {
			singleStories.get(i).setUnread(0);
		}
		AppConstants.UNREAD_SINGLE_UPDATE_COUNT = 0;
	}

	private void clearSerialUnread() {
		for (int i = 0; i < serialStories.size(); i++) {
			serialStories.get(i).setUnread(0);
		}
		AppConstants.UNREAD_SERIAL_UPDATE_COUNT = 0;
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Removes queued replies so that none is handled after the user leaves with back.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		// Set before super so that CollectionHandler ignores any message handled from now on.
		destroyed = true;
		super.onDestroy();
	}

	private void switchToSerial() {
		// Acts only when coming from the single tab, so tapping the already active radio does
		// nothing. A first-page load happens only if the serial list is still empty, so switching
		// back keeps the pages loaded earlier.
		if (isSingleMode) {
			singleRadio.setChecked(false);
			listView.setOnItemClickListener(serialItemClickListener);
			adapter.setStories(serialStories);
			if (serialStories.size() == 0) {
				loadSerialFirstPage();
			}
			isSingleMode = false;
		}
	}

	private void switchToSingle() {
		// Acts only when coming from the serial tab. The single list loads its first page only
		// while it is empty.
		if (!isSingleMode) {
			serialRadio.setChecked(false);
			listView.setOnItemClickListener(singleItemClickListener);
			adapter.setStories(singleStories);
			if (singleStories.size() == 0) {
				loadSingleFirstPage();
			}
			isSingleMode = true;
		}
	}
	
	AdapterView.OnItemClickListener serialItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			// The list position is offset by one, so position 1 is serialStories index 0.
			StoryEntity entity = serialStories.get(arg2-1);
			// Lowers the shared counter only while the entry is still marked unread, then clears
			// the mark. Clicking the same story twice therefore lowers a count of 3 to 2, not to
			// 1.
			if (entity.getUnread() == 1) {
				AppConstants.UNREAD_SERIAL_UPDATE_COUNT--;
			}
			entity.setUnread(0);
			adapter.notifyDataSetChanged();

			Intent intent = new Intent(StoryCollection.this,
					ReadStoryRecyclerViewStyle.class);
			intent.putExtra("storyId", entity.getStoryId()+"");
			startActivity(intent);
		}
	};
	
	AdapterView.OnItemClickListener singleItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
			// Same offset and unread rule as the serial listener, applied to singleStories and the
			// single counter.
			StoryEntity entity = singleStories.get(arg2-1);
			if (entity.getUnread() == 1) {
				AppConstants.UNREAD_SINGLE_UPDATE_COUNT--;
			}
			entity.setUnread(0);
			adapter.notifyDataSetChanged();

			Intent intent = new Intent(StoryCollection.this,
					ReadStoryRecyclerViewStyle.class);
			intent.putExtra("storyId", entity.getStoryId()+"");
			startActivity(intent);
		}
	};

	/**
	 * Sends code 19 with the story id as a string. Case 19 of CollectionHandler removes the row
	 * recorded in pendingDeletePosition once the server reports success.
	 */
	public void deleteStory(String storyid) {
		ApiRequest request = new ApiRequest(StoryCollection.this, handler,
				19,
				1);
		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("action", "subscriptionstory"));
		params.add(new BasicNameValuePair("storyid", storyid));
		request.buildSignedParams(params);

		progressDialog.setMessage(getResources().getString(R.string.general_deleting));
		showLoading();
		RequestExecutor.getInstance().execute(StoryCollection.this, request);
	}


	/**
	 * Static, with a weak reference to the activity, so that queued replies do not keep a finished
	 * activity alive.
	 */
	private static class CollectionHandler extends Handler {

		private final WeakReference<StoryCollection> collectionRef;
		
		public CollectionHandler(StoryCollection collection) {
			collectionRef = new WeakReference<StoryCollection>(collection);
		}
		
		@Override
		public void handleMessage(Message msg) {
			String data;
			StoryCollection collection = collectionRef.get();
			if (collection == null || collection.destroyed) {
				return;
			}
			// Every reply hides the loading dialog. The pull animation is ended for every reply
			// except deletes, which are not tied to a pull.
			collection.hideLoading(this);
			if (msg.what != 19) collection.listView.onRefreshComplete();
			StoryEntity entity;
			switch (msg.what) {
			case 17:
				// An arg2 of 1 marks success; any other value shows msg.obj as the failure
				// message.
				if (msg.arg2 == 1) {
					try {
						JSONObject object = new JSONObject((String) msg.obj);
						data = object.getString("data");
						// Empty data leaves the current list and page count unchanged.
						if (!StringUtils.isEmpty(data)) {
							JSONArray array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), object);
							// Clearing before filling makes a first-page reply replace the list
							// rather than grow it.
							collection.singleStories.clear();
							for (int i = 0; i < array.length(); i++) {
								// Each array element is turned back into JSON text and mapped to a
								// StoryEntity by Gson.
								entity = new com.google.gson.GsonBuilder().serializeNulls()
										.create().fromJson(array.get(i).toString(),StoryEntity.class);
								collection.singleStories.add(entity);
							}
							collection.singlePage++;
							// Rebinds only if the single tab is still showing. Otherwise the list
							// is filled off screen, and switchToSingle binds it later.
							if (collection.isSingleMode) collection.adapter.setStories(collection.singleStories);
						} 
						collection.listView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					collection.progressDialog.setFailure();
					collection.progressDialog.setMessage( msg.obj.toString());
					collection.progressDialog.show();
				}
				break;
			case 18:

				if (msg.arg2 == 1) {
					try {
						JSONObject object = new JSONObject((String) msg.obj);
						data = object.getString("data");
						if (!StringUtils.isEmpty(data)) {
							JSONArray array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), object);
							// Replaces the serial list, as case 17 does for the single list.
							collection.serialStories.clear();
							for (int i = 0; i < array.length(); i++) {
								entity = new com.google.gson.GsonBuilder().serializeNulls()
										.create().fromJson(array.get(i).toString(),StoryEntity.class);
								collection.serialStories.add(entity);
							}
							collection.serialPage++;
							// Rebinds only while the serial tab is showing.
							if (!collection.isSingleMode) collection.adapter.setStories(collection.serialStories);
						} 
						collection.listView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					collection. progressDialog.setFailure();
					collection.progressDialog.setMessage(msg.obj.toString());
					collection.progressDialog.show();
				}
				break;

			case 62:
				if (msg.arg2 == 1) {
					try {
						JSONObject object = new JSONObject((String) msg.obj);
						data = object.getString("data");
						if (!StringUtils.isEmpty(data)) {
							JSONArray array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), object);
							// Appends rather than replacing. Empty data means there are no more
							// rows and shows a toast instead.
							for (int i = 0; i < array.length(); i++) {
								entity = new com.google.gson.GsonBuilder().serializeNulls()
										.create().fromJson(array.get(i).toString(),StoryEntity.class);
								collection.serialStories.add(entity);
							}
							collection.serialPage++;
							if (!collection.isSingleMode) collection.adapter.setStories(collection.serialStories);
						} else {
							Toast.makeText(collection, collection. getResources().getString(
									R.string.general_no_more_stories),
									Toast.LENGTH_SHORT).show();
						}
						collection.listView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					collection.progressDialog.setFailure();
					collection.progressDialog.setMessage(msg.obj.toString());
					collection.progressDialog.show();
				}
				break;
			case 61:
				if (msg.arg2 == 1) {
					try {
						JSONObject object = new JSONObject((String) msg.obj);
						data = object.getString("data");
						if (!StringUtils.isEmpty(data)) {
							JSONArray array = EncryptedJsonParser.parseJsonArray(
									MyApplication.getInstance(), object);
							// Appends to singleStories. The page grows only when rows arrived.
							for (int i = 0; i < array.length(); i++) {
								entity = new com.google.gson.GsonBuilder().serializeNulls()
										.create().fromJson(array.get(i).toString(), StoryEntity.class);
								collection.singleStories.add(entity);
							}
							collection.singlePage++;
							if (collection.isSingleMode) collection.adapter.setStories(collection.singleStories);
						} else {
							Toast.makeText(collection, collection. getResources().getString(
									R.string.general_no_more_stories),
									Toast.LENGTH_SHORT).show();

						}
						collection.listView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					collection. progressDialog.setFailure();
					collection.progressDialog.setMessage( msg.obj.toString());
					collection.progressDialog.show();
				}
				break;
			case 19:

				try {
					JSONObject object = new JSONObject((String) msg.obj);
					SelectableItem selectableItem = ResponseParser.parse(object);
					int type = selectableItem.getType();
					String desc = selectableItem.getLabel();
					// Type 1 is the success reply. Any other type keeps the row and shows the
					// server's label as a failure.
					if(1==type){
						collection.progressDialog.setSuccess();
						collection.progressDialog.setMessage( desc);
						collection.hideLoading(this);
						if(collection.pendingDeleteIsSingle) {
							// Removes the index recorded on long click from the list of the tab
							// that was active at the long click.
							collection.singleStories.remove(collection.pendingDeletePosition);
						} else {
							collection.serialStories.remove(collection.pendingDeletePosition);
						}
						// Resets the recorded index once the row has been removed.
						collection.pendingDeletePosition = 0;
						collection.adapter.notifyDataSetChanged();
					}else{
						collection.progressDialog.setFailure();
						collection.progressDialog.setMessage(desc);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}
}
