/*
 * Runs a private conversation with one other user whose id, nickname and head image URL arrive as
 * intent extras. Each request goes through RequestExecutor and returns to MessageHandler as a
 * Message whose what names the request, whose arg2 is 1 on success and whose obj holds the reply
 * text. The handler changes the letters list shared with LetterListAdapter, then notifies it: the
 * first page replaces the list, pulling prepends older pages, a sent letter is appended and a
 * confirmed delete removes the long-pressed row. Long-pressing a letter opens a copy-or-delete
 * action sheet.
 */
package com.dordara.privateLetter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.library.pagelistview.ILoadingLayout;
import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.PullToRefreshBase.OnRefreshListener;
import com.library.pagelistview.RefreshableListView;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.entity.contract.Labeled;
import com.dordara.entity.message2.ChatMessage;
import com.dordara.entity.message2.TextMessage;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity and click listener for the back bar, the send button and the other user's head image.
 */
public class PrivateLetter extends BaseActivity implements OnClickListener{

	private RelativeLayout actionBarBack;

	private RefreshableListView listView;
	private LetterListAdapter letterAdapter;
	private List<Labeled> letters;
	private TextView sendButton;
	private EditText inputEditText;
	private CircularImageView oppositeHeadImage;
	private TextView nicknameView;
	
	/**
	 * Text captured when a send starts; the success branch builds the local copy of the letter
	 * from it.
	 */
	private String pendingText;
	private ChatMessage pendingLetter;
	
	private String userId;
	private String userNickname;
	private String userHeadUrl;
	private ChoiceDialog actionSheet;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.build();
	

	/**
	 * Pages already loaded; the first request asks for 20 letters starting at pageIndex * 20, and
	 * each pull asks for 20 starting after the letters already held.
	 */
	private int pageIndex = 0;
	/**
	 * Letter count at the last scroll, kept in step as letters are sent or deleted, used by
	 * scrollToBottom to hold the view in place after a page is prepended.
	 */
	private int lastLetterCount = 0;
	/**
	 * Set when a send request goes out and cleared by either send result, so taps on send while a
	 * request is pending do nothing.
	 */
	private Boolean sending = false;

	private OnRefreshListener onRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			loadMoreLetters();
		}
	};
	
	/**
	 * Row chosen by the last long-press, taken from the view's position tag; copy, delete and the
	 * delete result all read it.
	 */
	private int selectedPosition = 0;
	/**
	 * Given to every request as the target for its result.
	 */
	private final MessageHandler messageHandler = new MessageHandler(this);
	
	private ChoiceListener actionSheetCallback = new ChoiceListener() {
		
		@Override
		public void onSecondChoice() { //deleting
			// Only starts the request; the row is removed when the result arrives.
			deleteLetter(selectedPosition);
		}
		
		@Override
		public void onFirstChoice() { //copying
			String content = letters.get(selectedPosition).getDescription();
			copyToClipboard(content);
			Toast.makeText(PrivateLetter.this, getResources().getString(R.string.general_already_copied_to_clipboard), Toast.LENGTH_SHORT).show();
		}
	};
	
	private OnLetterLongClickListener longClickListener = new OnLetterLongClickListener(){

		@Override
		public boolean onLongClick(View v) {
			selectedPosition = (Integer) v.getTag();
			actionSheet.show();
			// Returning true consumes the long-press so no click follows it.
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_letter);

		// Order matters: initViews shows the nickname and head image read here, and loadLetters
		// sends the userId read here.
		readIntentExtras();
		initViews();
		loadLetters();
	}

	//根据uid加载消息列表
	private void loadLetters() {
		ApiRequest request = new ApiRequest(this, this.messageHandler, Constants.GET_TARGET_USER_PRIVATE_LETTER_LIST, 2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getmessagelist"));
		params.add(new BasicNameValuePair("uid", userId));
		// pageIndex starts at 0, so the first call asks for letters 0 to 19.
		params.add(new BasicNameValuePair("start", (pageIndex * 20)+ ""));
		params.add(new BasicNameValuePair("limit", "20"));
		request.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, request);
		
	}
	
	private void loadMoreLetters(){
		// Same request as loadLetters, but tagged 35, whose branch prepends the page instead of
		// replacing the list, and starting after the letters already held: the server counts the
		// letters sent here and no longer counts the deleted ones, so a page count would skip or
		// repeat letters.
		ApiRequest request = new ApiRequest(this, messageHandler, Constants.GET_MORE_PRIVATE_LETTER_LIST, 2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getmessagelist"));
		params.add(new BasicNameValuePair("uid", this.userId));
		params.add(new BasicNameValuePair("start", letters.size() + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		request.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, request);
	}
	
	private void initViews(){
		//初始化ListView
		listView = (RefreshableListView)this.findViewById(R.id.privateLetterContentListView);
		listView.setShowIndicator(false);
		ListView refreshableView = listView.getRefreshableView();
		refreshableView.setSelector(R.color.trueTransparent);

		ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(true, false);
		loadingLayout.setPullLabel(getResources().getString(R.string.general_load_more));
		loadingLayout.setReleaseLabel(getResources().getString(R.string.general_release_to_load));
		loadingLayout.setRefreshingLabel(getResources().getString(R.string.general_loading));
		listView.setOnRefreshListener(onRefreshListener);
		
		// This list instance is shared with the adapter; the handler changes it in place and then
		// notifies the adapter.
		letters = new ArrayList<Labeled>();
		letterAdapter = new LetterListAdapter(this, letters, longClickListener);
		listView.setAdapter(letterAdapter);
		
		// init views
		actionBarBack = (RelativeLayout) this.findViewById(R.id.private_letter_action_bar_back);
		actionBarBack.setOnClickListener(this);
		
		actionSheet = new ChoiceDialog(this, R.style.MyDialogStyleNoMargin, actionSheetCallback );
		actionSheet.setFirstItemName(getResources().getString(R.string.general_copy));
		actionSheet.setSecondItemName(getResources().getString(R.string.general_delete));
		
		sendButton = (TextView)this.findViewById(R.id.tvSendPrivateLetterBtn);
		sendButton.setOnClickListener(this);

		nicknameView = (TextView)this.findViewById(R.id.tvUserNickname);
		nicknameView.setText(this.userNickname);
		
		oppositeHeadImage = (CircularImageView)this.findViewById(R.id.privateLetterOppositeUserHeadImg);
		oppositeHeadImage.setOnClickListener(this);
		imageLoader.displayImage(userHeadUrl, oppositeHeadImage, headOptions);
		
		inputEditText = (EditText)this.findViewById(R.id.editTextPrivateLetter);

	}
	
	//读取对方用户的id、昵称和头像地址
	private void readIntentExtras(){
		Intent intent = this.getIntent();
		// Missing extras leave these fields null.
		userId = intent.getStringExtra("userId");
		userNickname = intent.getStringExtra("userNickname");
		userHeadUrl = intent.getStringExtra("userHeadImgUrl");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_letter_action_bar_back:
			this.onBackPressed();
			break;
		case R.id.tvSendPrivateLetterBtn:
			sendLetter();
			break;
			
		case R.id.privateLetterOppositeUserHeadImg:
			// Opens the other user's profile by passing their id as requestUserId.
			Intent i = new Intent(this, UserInfo.class);
			i.putExtra("requestUserId", "" + this.userId);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears queued results and the delayed scroll runnables so none of them runs after the
		// screen is left.
		this.messageHandler.removeCallbacksAndMessages(null);
	}
	
	
	//发送私信
	private void sendLetter(){
		if (!sending){
			// The request is built before the input is checked; with empty text it is never
			// executed and sending stays false.
			ApiRequest request = new ApiRequest(this, this.messageHandler, Constants.SEND_PRIVATE_LETTER_REQUEST, 2);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "sendmessage"));
			params.add(new BasicNameValuePair("uid", userId));
			pendingText = inputEditText.getText().toString();
			if(StringUtils.isEmpty(pendingText)){
				Toast.makeText(this, getResources().getString(R.string.general_please_enter_content), Toast.LENGTH_SHORT).show();
			}else{
				progressDialog.setMessage(getResources().getString(R.string.general_sending));
				showLoading();
				params.add(new BasicNameValuePair("message", pendingText));
				request.buildSignedParams(params);
				RequestExecutor.getInstance().execute(this, request);
				// sending is set only after the request has been handed to the executor.
				sending = true;
			}
		}
	}
	
	private void deleteLetter(int position){
		progressDialog.setMessage(getResources().getString(R.string.text_private_letter_deleting_letter));
		showLoading();
		// The letter's getName value is what the server receives as msgid.
		String msgid = letters.get(position).getName();
		
		ApiRequest request = new ApiRequest(this, this.messageHandler, Constants.SEND_TO_DELETE_SINGLE_PRIVATE_LETTER, 2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "removemessage"));
		params.add(new BasicNameValuePair("msgid", msgid));
		request.buildSignedParams(params);
		RequestExecutor.getInstance().execute(this, request);
	}
	
	/**
	 * After older letters are prepended, letters.size() - lastLetterCount is the number just
	 * added, which is the index of the first letter held before the load; e.g. 21 held plus 20
	 * added gives 41 - 21 = 20, so that letter stays in view, and the count becomes 41 for the
	 * next load.
	 */
	public void scrollToBottom(){
		listView.getRefreshableView()
			.setSelection(letters.size() - lastLetterCount);
		lastLetterCount = letters.size();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_private_letter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void copyToClipboard(String text) {
	    try {
	        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	        if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
	            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
	            clipboard.setText(text);
	        } else {
	            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
	            android.content.ClipData clip = android.content.ClipData.newPlainText("string to copy", text);
	            clipboard.setPrimaryClip(clip);
	        }
	    } catch (Exception e) {
	    	Toast.makeText(this, "复制失败", Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
	 * The weak reference lets the activity be collected while requests are still pending; once it
	 * is gone, each result is dropped.
	 */
	private static class MessageHandler extends Handler {
		// 对Activity的弱引用
		private final WeakReference<PrivateLetter> activityRef;

		public MessageHandler(PrivateLetter activity) {
			activityRef = new WeakReference<PrivateLetter>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final PrivateLetter activity = activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			
			//首次获取并显示消息
			case Constants.GET_TARGET_USER_PRIVATE_LETTER_LIST:
				// Replies with arg2 other than 1 are ignored for the first load.
				if (msg.arg2 == 1) {
					JSONObject result = null;
					try {
						result = new JSONObject((String) msg.obj);
						// An empty data string means the conversation has no letters yet, so
						// pulling is disabled and any running refresh is closed.
						if(!StringUtils.isEmpty(result.getString("data"))){
							GsonBuilder gson = new GsonBuilder().serializeNulls();
							JSONArray groups = null;
							// The reply is decoded into the array of letters.
							groups = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), result);
							// Each letter is inserted at index 0, which reverses the array: [A, B,
							// C] becomes [C, B, A].
							activity.letters.clear();
							for(int i=0;i<groups.length();i++){
								Gson jm = gson.create();
								JSONObject message = new JSONObject(groups.get(i).toString());
								// Other msgtype values are skipped, so the list can hold fewer
								// letters than the array.
								switch(message.getInt("msgtype")){
								case 0: //收到的私信
									TextMessage tm = jm.fromJson(message.toString(), TextMessage.class);
									activity.letters.add(0, tm);
									break;
								case 1: //发出的私信
									ChatMessage cm = jm.fromJson(message.toString(), ChatMessage.class);
									activity.letters.add(0, cm);
									break;
								}
							}
							activity.letterAdapter.notifyDataSetChanged();
							// Sets the base for the offset scrollToBottom computes after the next
							// older page.
							activity.lastLetterCount = activity.letters.size();
							activity.pageIndex ++;
							
							// Posted 100 ms later so the selection runs after the adapter change
							// rather than in the same message.
							this.postDelayed(new Runnable(){
								@Override
								public void run() {
									activity.listView.getRefreshableView()
									.setSelection(activity.listView.getBottom());
								}
								
							}, 100);
							
						} else {
							Toast.makeText(activity, activity.getResources().getString(R.string.text_private_letter_no_letter_temporary), Toast.LENGTH_SHORT).show();
							activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
							activity.listView.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				
			//发送新消息
			case Constants.SEND_PRIVATE_LETTER_REQUEST:
				if (msg.arg2 == 1) {
					JSONObject result = null;
					try {
						result = new JSONObject((String) msg.obj);
						// The input is cleared only on success, so a failed send keeps the text
						// for another try.
						activity.inputEditText.setText("");
						JSONObject data = EncryptedJsonParser.parseJsonObject(MyApplication.getInstance(), result);

						activity.pendingLetter = new ChatMessage();
						activity.pendingLetter.setMessage(activity.pendingText);
						activity.pendingLetter.setHeadPicUrl(activity.userHeadUrl);
						// The msgid comes from the decoded reply data.
						activity.pendingLetter.setMsgid(data.getString("msgid"));
						// Appended at the end, below earlier letters; lastLetterCount rises with
						// it so the next prepend offset stays right.
						activity.letters.add(activity.pendingLetter);
						activity.lastLetterCount ++;
						activity.letterAdapter.notifyDataSetChanged();
						activity.sending = false;

						//将ListView滚至底端
						this.postDelayed(new Runnable(){
							@Override
							public void run() {
								activity.listView.getRefreshableView()
								.setSelection(activity.listView.getBottom());
							}
							
						}, 100);
						
						//隐藏ProgressBar
						activity.hideLoading(this);
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// On failure sending is cleared so the user can retry, and the reply text in
					// obj is shown as the failure message.
					activity.sending = false;
					activity.progressDialog.showFailure();
					activity.progressDialog.setMessage(msg.obj.toString());
					activity.showLoading();
					activity.hideLoading(this);

				}
				break;
				
			case Constants.GET_MORE_PRIVATE_LETTER_LIST:
				// Ends the pull indicator first, so it stops even when the reply failed.
				activity.listView.onRefreshComplete();
				if (msg.arg2 == 1) {
					JSONObject result = null;
					try {
						result = new JSONObject((String) msg.obj);
						// A reply whose success field is not 1 changes nothing.
						if(result.getInt("success")==1){
							GsonBuilder gson = new GsonBuilder().serializeNulls();
							if(!StringUtils.isEmpty(result.getString("data"))){
								
								JSONArray groups = null;
								groups = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), result);
								List<Labeled> messages = new ArrayList<Labeled>();
								for(int i=0;i<groups.length();i++){
									Gson jm = gson.create();
									JSONObject message = new JSONObject(groups.get(i).toString());
									switch(message.getInt("msgtype")){
									case 0: //收到的私信
										TextMessage tm = jm.fromJson(message.toString(), TextMessage.class);
										// Inserted at 0 as in the first load, so the page keeps
										// the same order before it goes above the held letters.
										messages.add(0, tm);
										break;
									case 1: //发出的私信
										ChatMessage cm = jm.fromJson(message.toString(), ChatMessage.class);
										messages.add(0, cm);
										break;
									}
								}
								// E.g. with 20 letters held and a 20-letter page, the page takes
								// indexes 0 to 19 and the held letters move to 20 to 39.
								activity.letters.addAll(0, messages);
								activity.letterAdapter.notifyDataSetChanged();
								activity.pageIndex ++;
								activity.listView.onRefreshComplete();
								activity.scrollToBottom();
							}else{
								// An empty page means there are no older letters, so pulling is
								// turned off.
								Toast.makeText(activity, activity.getResources().getString(R.string.text_private_letter_no_more_letter), Toast.LENGTH_SHORT).show();
								activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
								activity.listView.onRefreshComplete();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			
			case Constants.SEND_TO_DELETE_SINGLE_PRIVATE_LETTER:
				if(msg.arg2 == 1){
					// Removes the row at selectedPosition, the one long-pressed, and lowers
					// lastLetterCount to keep it in step with the list size.
					activity.letters.remove(activity.selectedPosition);
					activity.lastLetterCount --;
					activity.letterAdapter.notifyDataSetChanged();
					activity.progressDialog.showSuccess();
					activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_delete_successfully));
					activity.hideLoading(this);
				} else {
					// Failure keeps the row and shows the reply text.
					activity.progressDialog.showFailure();
					activity.progressDialog.setMessage(msg.obj.toString());
					activity.hideLoading(this);
				}
				break;	

			default:
				break;
			}
			// Passes every message on to Handler's default handling after its case.
			super.handleMessage(msg);
		}
	}
	
}
