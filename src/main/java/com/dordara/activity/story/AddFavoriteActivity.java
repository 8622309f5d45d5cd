/*
 * Lets the user pick one of an author's favorites folders and add a story to it, or create a new
 * folder first. The account and story ids come from the launching intent. Three server requests
 * (list folders, create folder, add story) each post their reply to one Handler, keyed by request
 * code 143, 145 or 144. The folder list is paged 20 at a time, and pull-to-refresh modes are
 * switched by the size of each reply. The chosen folder is held by the adapter and read when the
 * title bar's home button is pressed.
 */
package com.dordara.activity.story;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.PullToRefreshBase.Mode;
import com.library.pagelistview.RefreshableListView;
import app.util.NetworkUtils;
import app.util.StringUtils;
import com.dordara.Adapter.FavoriteAdapter;
import com.dordara.JsonParser.FavoriteParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Favorite;
import com.dordara.view.MyEditText;
import com.dordara.view.MyTextView;
import com.dordara.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddFavoriteActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

	private TitleBar pageHeader;
	private FavoriteAdapter adapter ;
	/**
	 * Holds every page loaded so far; it is cleared on a fresh load and appended to on load-more,
	 * then handed whole to the adapter.
	 */
	private List<Favorite> list ;
	private RefreshableListView lv ;
	private MyTextView tvCancel,tvSubmit ;
	private TextView mEmptyText;
    private View mEmptyView;
    private View llAdd,llForm ;
    private MyEditText etTitle ;
    private MyApplication application ;
    private RadioButton rbYes,rbNo ;
    
    /**
     * Zero-based index of the next page to request; the request offset is pageNo times 20.
     */
    private int pageNo = 0;
    private String queryAction = "getauthorfavoriteslist";
    private String accountid = "";
    private String storyid = "" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addfavorite);
		// Must run before initActionBar, which uses pageHeader, and before loadData, which uses lv
		// and list.
		initView();
		application = MyApplication.getInstance();
		// Either id may be null if the intent lacks the extra; it is then sent to the server as
		// given.
		accountid = getIntent().getStringExtra("accountid");
		storyid = getIntent().getStringExtra("storyid");
		initActionBar();
		loadData(false);
		// Pulling stays disabled until the first list reply sets a mode from the page size.
		lv.setMode(Mode.DISABLED);
	}
	
	void initView(){
		etTitle = (MyEditText) findViewById(R.id.etTitle);
		tvCancel = (MyTextView) findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(this);
		tvSubmit = (MyTextView) findViewById(R.id.tvSubmit);
		tvSubmit.setOnClickListener(this);
		rbYes  = (RadioButton) findViewById(R.id.rbYes);
		rbNo = (RadioButton) findViewById(R.id.rbNo);
		llAdd = findViewById(R.id.llAdd);
		llAdd.setOnClickListener(this);
		llForm = findViewById(R.id.llForm);
		
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		list = new ArrayList<Favorite>();
		adapter = new FavoriteAdapter(this) ;
		lv = (RefreshableListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(this);
		lv.setAdapter(adapter);
	}
	private void initActionBar() {
		pageHeader.setBarBackListener(new View.OnClickListener() {
			public void onClick(View v) {
				backPressed();
			}
		});
		pageHeader.setBarHomeListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The selected folder id lives in the adapter, so nothing is sent until a row
				// there has been chosen.
				if(StringUtils.isNullOrEmpty(adapter.getFavoriteid()))
					toast("请选选择收藏夹。");
				else
					sendAddStorysToFavorites();
			}
		});
	}
	
	private void loadData(boolean loadMore) {
		// A fresh load starts again at the first page and replaces the list instead of appending
		// to it.
		if (!loadMore) {
		  pageNo = 0;
		  list.clear();
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
		  sendQuery();
		} else {
		  // With no network, no request is made, so the refresh indicator must be stopped here.
		  showDefaultPage(R.string.error_network_available);
		  lv.onRefreshComplete();
		}
	}
	//action:createfavorites
	//title:favoritestitle
	//shared:0
	private void sendCreateFavorites(){
		final String title = etTitle.getText().toString() ;
		if(StringUtils.isNullOrEmpty(title)){
			toast("请填写收藏夹名称。");
			return ;
		}
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("action", "createfavorites"));
	    params.add(new BasicNameValuePair("title", title));
	    // The shared flag is "1" when the yes button is checked and "0" otherwise, including when
	    // neither is checked.
	    params.add(new BasicNameValuePair("shared", rbYes.isChecked()?"1":"0"));
	    RequestApi api = new RequestApi(activity, mHandler, 145,0,1);
	    api.setParam(params);
	    HttpTask.getInstance().execServerApi(activity, api);
	}
	
	//action:addstorystofavorites
	//storyids:storyids
	//favoritesids:favoritesids
	private void sendAddStorysToFavorites(){
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("action", "addstorystofavorites"));
	    params.add(new BasicNameValuePair("storyids", storyid));
	    params.add(new BasicNameValuePair("favoritesids", adapter.getFavoriteid()));
	    RequestApi api = new RequestApi(activity, mHandler, 144,0,1);
	    api.setParam(params);
	    HttpTask.getInstance().execServerApi(activity, api);	
	}
	
	private void sendQuery() {
	    showLoadingDialog();
	    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("action", queryAction));
	    params.add(new BasicNameValuePair("authorid", accountid));
	    // For example, pageNo 2 gives start 40, asking for items 40 to 59.
	    params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
	    params.add(new BasicNameValuePair("limit", "20"));
	    RequestApi api = new RequestApi(activity, mHandler, 143,0,1);
	    api.setParam(params);
	    HttpTask.getInstance().execServerApi(activity, api);
	  }
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every request shows the loading dialog, so each reply dismisses it first, whatever
			// its code or outcome.
			dismissLoadingDialog();
			switch (msg.what) {
			case 143:
				lv.onRefreshComplete();
				// arg2 of 1 marks success with the response text in obj; otherwise obj holds a
				// message string that is shown as a toast.
				if (msg.arg2 == 1) {
					List<Favorite> currlist = FavoriteParser.resolveFavorite((String)msg.obj, false);
					if( currlist != null)
						list.addAll(currlist);
					if(list != null){
						adapter.setList(list);
					}

					// A full page of 20 suggests more may follow, so the next page index is kept.
					// A shorter or empty page resets it to 0, so a later load starts over.
					if (currlist != null && currlist.size() >= 20) {
						pageNo++;

					} else {
						pageNo = 0;
					}
					if (currlist != null && currlist.size() >= 20) {
						// Pull-up to load more is offered only after a full page; otherwise only
						// pull-down refresh remains.
						lv.setMode(Mode.BOTH);
					} else {
						lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				} else{
					toast((String)msg.obj);
				}
				break;
				//收藏成功
			case 144:
				if (msg.arg2 == 1) {
					toast("收藏成功");
					// On success the screen closes at once.
					backPressed();
				} else{
					toast((String)msg.obj);
				}
				break;
				//创建收藏夹成功
			case 145:
				if (msg.arg2 == 1) {
					toast("创建成功");
					llForm.setVisibility(View.GONE);
					etTitle.setText("");
					llAdd.setVisibility(View.VISIBLE);
					// After a folder is created, the form is reset and hidden, and the list is
					// reloaded from the first page so the new folder appears.
					loadData(false);
				} else{
					toast((String)msg.obj);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void showDefaultPage(int msgRes) {
	    showDefaultPage(getString(msgRes));
	  }


	  private void showDefaultPage(String message) {
	    // The error view is shown only when nothing has loaded yet; if rows exist they stay
	    // visible instead.
	    if (adapter.getCount() > 0) {
	      lv.setEmptyView(null);
	    } else {
	      if (mEmptyView == null) {
	        // Inflated once and reused, so later errors only change its text.
	        mEmptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
	        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
	      }
	      mEmptyText.setTypeface(MyApplication.getInstance().getTf());
	      mEmptyText.setText(message);
	      lv.setEmptyView(mEmptyView);
	    }
	  }
	
	@Override
	protected void backPressed() {
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the page index before loadData, which also does so for a fresh load.
		pageNo = 0;
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the page at the current pageNo and appends it to the list.
		loadData(true);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add row and the creation form take turns being visible: tapping add opens the form,
		// and cancel closes it.
		case R.id.llAdd:
			llAdd.setVisibility(View.GONE);
			llForm.setVisibility(View.VISIBLE);
			break;
		case R.id.tvCancel:
			llAdd.setVisibility(View.VISIBLE);
			llForm.setVisibility(View.GONE);
			break;
		case R.id.tvSubmit:
			// Validation and the request both happen in sendCreateFavorites; the form stays open
			// until the server replies with success.
			sendCreateFavorites();
			break;
		}
	}

}
