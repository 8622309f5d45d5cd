/*
 * Runs a story search screen. It loads a tag list and a recommended story list when it is created.
 * It shows the tags in groups of 16 and searches by a typed keyword or a tapped tag, asking for
 * stories 20 at a time. Every network reply comes back through mHandler, keyed by message code.
 * The shared fields list, pageNo, isLoadFinished and the saved scroll position link loadMoreData
 * to the handler: each load advances pageNo before the request is sent, and the reply either
 * appends the page or rolls pageNo back.
 */
package com.dordara.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.library.utils.LogUtils;
import app.util.StringUtils;
import com.dordara.Adapter.LabelAdapter;
import com.dordara.Adapter.StoryAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Label;
import com.dordara.model.entity.Story;
import com.dordara.view.MyButton;
import com.dordara.view.MyEditText;
import com.dordara.view.MyGridView;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private MyGridView gridview;  
	private StoryAdapter adapter;
	private MyEditText etSearch;
	private MyTextView tvHotStory; 
	private MyButton btnChangeLabel;
	private LabelAdapter labelAdapter;
	private CustomListView clvLabel;
	/**
	 * 是否加载完成（下拉刷新时需用到）
	 */
	private boolean isLoadFinished = false;
	private ProgressBar pbStory;
	private ProgressBar pbLabel;
	private MyApplication application;
	/**
	 * 每页20条记录
	 */
	private int pageNo = -1;
	/**
	 * Index of the next group of 16 labels initLabel will show; it wraps back to 0 after the last
	 * group.
	 */
	private int labelPageNo = 0;
	/**
	 * Backing list of the StoryAdapter; while more pages may exist it ends with a null placeholder
	 * that stands for the footer row.
	 */
	private List<Story> list;
	private List<Story> currentlist; 
	private List<Label> labelList;
	private List<Label> currentlabelList;
	
	/**
	 * isShowLabel stops initLabel from re-filling the tags after the first fill; isChangeLabel
	 * lets one more fill through when the change button is pressed.
	 */
	private Boolean isShowLabel = false;
	private Boolean isChangeLabel = false;
	/**
	 * Stays true for the life of the fragment instance, so recreating the view does not request
	 * the recommended list again.
	 */
	private boolean isLoadRecom = false;
	/**
	 * Current query; a typed search gives it the typed title and an empty id, while a tapped tag
	 * carries its own id, which adds a tagid parameter.
	 */
	private Label searchLabel = new Label();

	/**
	 * 附加标题栏
	 * */
	ScrollView scrollview;
	View viewHotStory1;
	View viewHotStory2;
	MyTextView tvHotStory2;
	LinearLayout headLayout;
	LinearLayout searchLayout;

	/**
	 * Saved by loadMoreData and restored in the handler, so appending a page does not jump the
	 * scroll view.
	 */
	int scrollY = 0;
	int scrollX = 0;

	/**
	 * Codes 115 (search page) and 139 (recommended list) share one branch; 137 carries the tag
	 * list.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 115:
			case 139:
				// The first page of a new search arrives while the spinner is showing, so the grid
				// is revealed here.
				if (pbStory.getVisibility() == View.VISIBLE) {
					pbStory.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isNullOrEmpty(searchLabel.getTitle())) {
					tvHotStory.setText("搜索结果");
				}
				// An arg2 of 1 takes the parse path; any other value undoes the page step and sets
				// footer status 3.
				if (msg.arg2 == 1) {
					currentlist = StoryParser.resolveStory((String) msg.obj,
							true);
					isLoadFinished = true;
					// Drops the null footer placeholder that the previous full page appended,
					// before new items are added.
					if (adapter.isFooterViewEnable() && list.size() > 0) {
						list.remove(list.get(list.size() - 1));
					}
					// A short page means no more data: for example, 12 items are appended with no
					// placeholder and the footer is disabled. A full page of 20 gets a trailing
					// null so the footer row shows.
					if (currentlist.size() < 20) {
						list.addAll(currentlist);
						adapter.setFootreViewEnable(false);
						adapter.setFooterViewStatus(0);
						adapter.notifyDataSetChanged();
					} else {
						list.addAll(currentlist);
						list.add(null);
						adapter.setFootreViewEnable(true);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Rolls back the increment from loadMoreData, so a retry asks for the same
					// start offset.
					pageNo--;
					isLoadFinished = true;
					adapter.setFooterViewStatus(3);
				}
				scrollview.smoothScrollTo(scrollX, scrollY);
				break;
			case 137:
				if (msg.arg2 == 1) {
					labelList = StoryParser.resolveLabel((String) msg.obj);
					initLabel();
				}
				break;
			
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApplication.getInstance();
		labelList = new ArrayList<Label>();
		currentlabelList = new ArrayList<Label>();
		list = new ArrayList<Story>();
		labelAdapter = new LabelAdapter(getActivity());
		labelAdapter.setList(currentlabelList);
		adapter = new StoryAdapter(getActivity());
		adapter.setList(list);
		adapter.setFootreViewEnable(false);
		adapter.setOnFooterViewClickListener(this);
		// The tag reply may come before onCreateView; initLabel skips while clvLabel is null, and
		// onCreateView calls it again.
		sendChannelLabel();
	}

	private void sendChannelLabel() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action",
				"getstorytags"));

		RequestApi serverApiAsync = new RequestApi(getActivity(), mHandler,
				137, 0, 1);
		serverApiAsync.setParam(params);
		HttpTask.getInstance().execServerApi(getActivity(), serverApiAsync);
	}
	private void sendRecommendStoryList() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action",
				"recommendstorylist"));

		RequestApi serverApiAsync = new RequestApi(getActivity(), mHandler,
				139, 0, 1);
		serverApiAsync.setParam(params);
		HttpTask.getInstance().execServerApi(getActivity(), serverApiAsync);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_searchstory, null);
		gridview = (MyGridView) view.findViewById(R.id.gv); 
		tvHotStory = (MyTextView)view.findViewById(R.id.tvHotStory);
		btnChangeLabel = (MyButton)view.findViewById(R.id.btnChangeLabel);
		btnChangeLabel.setOnClickListener(this);
		pbStory = (ProgressBar) view.findViewById(R.id.pbStory);
		clvLabel = (CustomListView) view.findViewById(R.id.clvLabel);
		pbLabel = (ProgressBar) view.findViewById(R.id.pbLabel);
		clvLabel.setDividerHeight(20);
		clvLabel.setDividerWidth(20);
		clvLabel.setAdapter(labelAdapter);
		clvLabel.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View arg1, int position,
					long arg3) {
				// Starts a fresh tag search: the page is reset, the list is emptied and the
				// spinner replaces the grid until the first page comes back.
				searchLabel = (Label) labelAdapter.getItem(position);
				if (searchLabel != null) {
					pageNo = -1;
					etSearch.setText(searchLabel.getTitle());
					gridview.setVisibility(View.GONE);
					pbStory.setVisibility(View.VISIBLE);
					list.clear();
					loadMoreData(); 
				}
			}
		});
		// Covers the case where the tags arrived before this view existed.
		initLabel();
		etSearch = (MyEditText) view.findViewById(R.id.etSearch);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {
				// Reacts to both the keyboard's search action and a hardware search key; it hides
				// the keyboard before checking the text.
				if(actionId == EditorInfo.IME_ACTION_SEARCH 
						||   (event != null && event.getKeyCode ()== KeyEvent.KEYCODE_SEARCH) )
				{
					String searchkey = etSearch.getText().toString().trim();
					searchLabel = new Label();
					searchLabel.setTitle(searchkey);
					searchLabel.setId("");
					InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					View view = getActivity().getWindow().peekDecorView();
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
					
					if (StringUtils.isNullOrEmpty(searchkey)) {

						Toast.makeText(getActivity(), "请输入搜索的关键字",
								Toast.LENGTH_SHORT).show();
					} else {
						pageNo = -1;
						gridview.setVisibility(View.GONE);
						pbStory.setVisibility(View.VISIBLE);
						list.clear();
						loadMoreData();
					}
					// Returns true even for an empty keyword, so the search key press is consumed
					// after the toast.
					return true;
				}
				return false;
			}
		});
		
		gridview.setOnItemClickListener(this);
		gridview.setAdapter(adapter);

		gridview.setIsScroll(false);
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page once scrolling stops on the last row, but only when no
				// request is pending (status 2 is set by loadMoreData).
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)
						&& isLoadFinished
						&& adapter.getFooterView() != null
						&& adapter.getFooterView().getStatus() != 2) {
					loadMoreData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 加载推荐故事列表
		if (!isLoadRecom) {
			// Flag is set before the request, so later calls of onCreateView skip it.
			isLoadRecom = true;
			sendRecommendStoryList();
		}
		
		headLayout = (LinearLayout) view.findViewById(R.id.llHead);
		searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
		viewHotStory1 = view.findViewById(R.id.view_hotstory1);
		viewHotStory2 = view.findViewById(R.id.view_hotstory2);

		scrollview = (ScrollView) view.findViewById(R.id.scrollview);
		viewHotStory1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	// Unregisters itself on the first layout pass and does nothing else.
            	viewHotStory1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
		});
		
		tvHotStory2 = (MyTextView)viewHotStory2.findViewById(R.id.tvHotStory);
		scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override	
			public void onScrollChanged() {
				final int y = scrollview.getScrollY();
				LogUtils.log("x" + y + " h:" + scrollview.getHeight());

				final Integer height = searchLayout.getHeight();
				LogUtils.log("height:" + searchLayout.getHeight());
				// Shows the pinned copy of the header once the search bar has scrolled off: with a
				// 120 px search layout, it appears from scrollY 134.
				if (y >= height + 14) {
					viewHotStory2.setVisibility(View.VISIBLE);
					tvHotStory2.setText(tvHotStory.getText());
				} else {
					viewHotStory2.setVisibility(View.GONE);
				}
			}
		});
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					// 下拉到底，加载更多
					if (v.getScrollY() > 0) {
						// Bottom reached when the content height is at most the visible height
						// plus the scroll offset: for example, 2000 ≤ 800 + 1200 triggers a load.
						if (scrollview.getChildAt(0).getMeasuredHeight() <= v.getHeight()
								+ v.getScrollY()) {
							if (isLoadFinished && adapter.getFooterView() != null
									&& adapter.isFooterViewEnable()
									&& adapter.getFooterView().getStatus() != 2) {
								loadMoreData();
							}
						}
					}
					break;
				}
				}
				// Returns false so the ScrollView still handles the touch and scrolls normally.
				return false;
			}
		});
		scrollview.smoothScrollTo(0, 0);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The offset is pageNo × 20: for example, pageNo 2 sends start 40 with limit 20.
	 */
	private void sendSearchStoryList() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action",
				"storylist"));
		params.add(new BasicNameValuePair("query",
				searchLabel.getTitle()));
		// Typed searches set the id to "", so only tag searches send tagid.
		if(!StringUtils.isNullOrEmpty(searchLabel.getId())){
			params.add(new BasicNameValuePair("tagid",
					searchLabel.getId()));	
		}
		params.add(new BasicNameValuePair("start", pageNo*20 +""));
		params.add(new BasicNameValuePair("limit", "20")); 
		RequestApi asyncTask = new RequestApi(getActivity(), mHandler,
				115, 0, 1);
		asyncTask.setParam(params);
		HttpTask.getInstance().execServerApi(getActivity(), asyncTask);
	}

	/**
	 * 分页显示标签，每页16个
	 */
	private void initLabel() {
		
		// Runs only once the view and the labels both exist. With 40 labels, successive calls show
		// 0–16, 16–32, then 32–40 and reset to 0; with exactly 32, the second call resets the
		// index because 2 × 16 ≥ 32.
		if (clvLabel != null && labelList.size() > 0) {
			if(!isShowLabel || isChangeLabel){
				isChangeLabel = false;
				currentlabelList.clear(); 
				if(labelList.size() >= (labelPageNo + 1) * 16){
					currentlabelList.addAll(labelList.subList(labelPageNo * 16 , (labelPageNo + 1) * 16));
					labelPageNo++;
					if (labelPageNo * 16 >= labelList.size()) {
						labelPageNo = 0;
					}
				}else{
					currentlabelList.addAll(labelList.subList(labelPageNo * 16 , labelList.size()));
					labelPageNo = 0;
				}
				
				pbLabel.setVisibility(View.GONE);
				isShowLabel = true;
				labelAdapter.notifyDataSetChanged(); 
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				clvLabel.setLayoutParams(lparams);
				clvLabel.invalidate(); 
			} 
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
 
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.log("...onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// The null footer placeholder is skipped, so tapping the footer row opens nothing.
		Story bean = (Story) l.getAdapter().getItem(position);
		if (bean != null) {
			application.startActivityStoryDetail(getActivity(), bean.getId()
					+ "", 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnChangeLabel:
			// Forces initLabel past its shown-once guard so the next group of 16 tags appears.
			isChangeLabel = true;
			initLabel();
			break;
		case R.id.foot_view_layout:
			// Loads only when the footer reports status 1.
			if (adapter != null && adapter.getFooterView().getStatus() == 1) {
				loadMoreData();
			}
			break;
		case R.id.footview_text:
			loadMoreData();
			break;

		// Any other clicked view, including footer children not listed, also loads the next page.
		default:
			loadMoreData();
			break;
		}
	}

	/**
	 * Saves the scroll position, advances the page, and marks loading in progress (isLoadFinished
	 * false, footer status 2). This is the state the scroll and touch checks read to avoid sending
	 * duplicate requests.
	 */
	private void loadMoreData() {
		scrollX = scrollview.getScrollX();
		scrollY = scrollview.getScrollY();
		pageNo++;
		isLoadFinished = false;
		sendSearchStoryList();
		if (adapter != null) {
			adapter.setFooterViewStatus(2);
		}
	}

}
