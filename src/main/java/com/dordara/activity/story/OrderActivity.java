/*
 * Shows the entries of one story, passed in as the "storyid" extra, in a paged list. The user can
 * long-press and drag entries to reorder them, delete entries after a confirmation dialog, and
 * submit the new order from the title bar's home button. Each request is tagged with a code (133
 * load, 104 delete, 160 save order) and sent through HttpTask; mHandler reads msg.what to pick the
 * branch and treats arg2 == 1 as success. All edits change the shared list in place and then push
 * it to the adapter together with total. A drag runs in order: a long press captures the row and
 * enables the drag listener, ACTION_DRAG moves the row image, and ACTION_END applies the move and
 * disables the listener again.
 */
package com.dordara.activity.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.PullToRefreshBase.OnRefreshListener2;
import com.library.pagelistview.RefreshableListView;
import app.util.NetworkUtils;
import app.util.StringUtils;
import com.dordara.Adapter.OrderContentListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogPrompt;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.StoryContent;
import com.dordara.view.DragOnTouchListenerHolder;
import com.dordara.view.TitleBar;
import com.dordara.view.UITools;
import com.dordara.view.UITools.OnDragListener;
import com.dordara.view.UITools.OnDragListener.DragEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 故事内容排序
 */
public class OrderActivity extends BaseActivity implements
		OnRefreshListener2<ListView>, OnItemClickListener,AnimationListener {
	private String TAG = "OrderActivity";

	private RefreshableListView lv;
	private OrderContentListViewAdapter adapter;
	/**
	 * Zero-based page index; each query asks for 20 rows starting at pageNo * 20.
	 */
	private int pageNo = 0;
	private TitleBar pageHeader;
	/**
	 * Starts true so only the first load shows the loading dialog; any pull refresh or the first
	 * response sets it to false.
	 */
	private boolean isShowLoading = true;

	private View tvInfo;
	private AlphaAnimation Bganimation;
	private List<StoryContent> list;

	private String storyid = "";
	private ImageView bar;// 拖动的view

	/**
	 * 拖动结束的位置
	 */
	private int lastDropPosition = -1;
	/**
	 * 拖动开始时的位置
	 */
	private int dragPosition = -1;
	/**
	 * Kept so the drag listener can be switched on by a long press and off again at ACTION_END.
	 */
	private DragOnTouchListenerHolder dragOnTouchListener;
	/**
	 * Set once a drag has ended; the home button only submits an order while this is true.
	 */
	private boolean isNeedSubmit = false;
	/**
	 * Row count reported by the server's "total" field, passed to the adapter with the list and
	 * decreased on each successful delete.
	 */
	private int total = 0;// 总条数

	/**
	 * One shared instance, so each new post replaces the distance of any scroll still waiting.
	 */
	private ScrollRunnable scrollRunnable = new ScrollRunnable();

	private class ScrollRunnable implements Runnable {
		private int distance = 0;

		public void setDistance(int distance) {
			this.distance = distance;
		}

		@Override
		public void run() {
			// Scrolls the list by distance pixels over 300 ms; positive values scroll down,
			// negative values scroll up.
			lv.getRefreshableView().smoothScrollBy(distance, 300);
		}

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		initView();
		storyid = getIntent().getStringExtra("storyid");

		dialogPrompt = new DialogPrompt(activity, R.style.dialog);
		dialogPrompt.setCanceledOnTouchOutside(true);
		dragOnTouchListener = UITools.setOnDragListener(lv.getRefreshableView(),
				new OnDragListener() {
					int lastPos = -1;

					@Override
					public void onDrag(View v, MotionEvent event,
							DragEvent action, int cancel_size) {

						if (action == DragEvent.ACTION_DRAG) {
							int y = (int) event.getY();// 触摸点的y坐标

							// Converts the touch y into a y relative to the list's parent, the
							// same frame in which the bar is laid out.
							Point pos = UITools.getPos((View) lv
									.getRefreshableView().getParent());
							int by = y - pos.y;
							by = by - bar.getMeasuredHeight()
									+ bar.getMeasuredHeight();
							bar.layout(0, by, bar.getMeasuredWidth(),
									by + bar.getMeasuredHeight());// 重新布局位置
							// 下面方法用于插入item时的定位
							int cx = pos.x + bar.getMeasuredWidth() / 2;
							int cy = by + bar.getMeasuredHeight() / 2;// 移动块的中心点坐标
							// Finds the row under the centre of the dragged image; a negative
							// result means no row, so the branch below is skipped.
							int position = lv.getRefreshableView()
									.pointToPosition(cx, cy);
							if (position >= 0) {
								// Acts only when the image crosses into a new row, so hovering
								// over one row schedules at most one scroll.
								if (lastPos != position) {
									View item = UITools.getViewByPosition(
											position, lv.getRefreshableView());

									lastDropPosition = position;
									// Moving toward a larger position scrolls down by one row's
									// height after 700 ms; moving back scrolls up by the same
									// amount.
									if (position > lastPos) {// 下移时
										item.removeCallbacks(scrollRunnable);
										scrollRunnable
												.setDistance(item.getMeasuredHeight());
										item.postDelayed(scrollRunnable, 700);

									} else {
										item.removeCallbacks(scrollRunnable);
										scrollRunnable
												.setDistance(-item.getMeasuredHeight());
										item.postDelayed(scrollRunnable, 700);
									}
									lastPos = position;

								}
							}

						}
						if (action == DragEvent.ACTION_END) {
							//lastDropPosition - 1  是预留container的位置 
							if (lastDropPosition != -1) {
								Log.i(TAG, "要移动的位置=" + dragPosition + " 目标位置:"
										+ lastDropPosition);
								// List positions and list indices differ by one; for example,
								// dragging row 3 onto row 1 removes index 2 and inserts it at
								// index 0. Because a long press sets lastDropPosition to the
								// pressed row, a release without moving still reaches this branch
								// and marks the order for submission.
								StoryContent temp = list.remove(dragPosition - 1);
								list.add(lastDropPosition - 1, temp);
								adapter.setList(list, total);
								isNeedSubmit = true;

							}
							// Resetting both positions and disabling the listener means only a new
							// long press can start another drag.
							dragPosition = -1;
							lastDropPosition = -1;
							bar.setVisibility(View.INVISIBLE);
							dragOnTouchListener.dragOnTouchListener.setEnable(false);
						}
					}
				}, false, false);

		initActionBar();
		lv.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {

						try {
							View item = UITools.getViewByPosition(position,
									lv.getRefreshableView());
							// Both positions start at the pressed row, so the first drag event
							// compares against it and the post below places the image over it.
							lastDropPosition = position;
							dragPosition = position;
							// The row's drawing cache is cleared and rebuilt so the bitmap shows
							// the row as it is now.
							item.setDrawingCacheEnabled(true);
							item.destroyDrawingCache();

							Bitmap b = item.getDrawingCache();
							bar.getLayoutParams().width = b.getWidth();
							bar.getLayoutParams().height = b.getHeight();

							// Alpha 175 out of 255 makes the dragged copy partly see-through.
							bar.setAlpha(175);
							bar.setImageBitmap(b);

							// Posted so the bar is placed after its new size has been laid out; it
							// is centred on the pressed row in the parent's frame.
							bar.post(new Runnable() {

								@Override
								public void run() {
									Point dPoint = UITools
											.getPos(UITools.getViewByPosition(lastDropPosition,
													lv.getRefreshableView()));
									Point pPoint = UITools.getPos(
											(View) lv.getRefreshableView().getParent());
									int by = dPoint.y - pPoint.y-bar.getLayoutParams().height/2;
									by = by + bar.getMeasuredHeight();
									bar.layout(0, by, bar.getMeasuredWidth(),
											by + bar.getMeasuredHeight());
									bar.setVisibility(View.VISIBLE);
									Log.i(TAG, "长按postion="+lastDropPosition);
									// Drag events are acted on only after the image is in place.
									dragOnTouchListener.dragOnTouchListener.setEnable(true);
								}

							});

						} catch (Exception e) {

						}
						// Returning true consumes the long press, so it is not also handled as an
						// item click.
						return true;
					}

				});

		loadData(false);

	}

	void initView() {
		bar = (ImageView) findViewById(R.id.bar);
		bar.setDrawingCacheEnabled(true);

		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		list = new ArrayList<StoryContent>();
		adapter = new OrderContentListViewAdapter(this);
		adapter.setListenerDel(listenerDel);
		lv = (RefreshableListView) findViewById(R.id.lv);
		// Only pull-up paging is offered at first; the load response later keeps or disables it.
		lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lv.setOnRefreshListener(this);
		lv.setAdapter(adapter);
		tvInfo = findViewById(R.id.tvInfo);
		// tvInfo fades from opaque to clear over 3 s; fill-after keeps it clear until
		// onAnimationEnd removes it from layout.
		Bganimation = new AlphaAnimation(1, 0); // 渐隐效果
		Bganimation.setDuration(3000);
		Bganimation.setFillAfter(true);
		tvInfo.setAnimation(Bganimation);
		Bganimation.start();
		Bganimation.setAnimationListener(this);
	}
	
	private void initActionBar() {
		pageHeader.setBarBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backPressed();

			}
		});
		pageHeader.setBarHomeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNeedSubmit) {
					// Joins the ids in the list's current order, so ids 5, 9, 2 give "5,9,2" with
					// no trailing comma.
					String orderids = "";
					for (int i = 0; i < list.size(); i++) {
						if (i == list.size() - 1) {
							orderids = orderids + list.get(i).getId();
						} else {
							orderids = orderids + list.get(i).getId() + ",";
						}
					}
					if (!StringUtils.isNullOrEmpty(orderids)) {
						sendUpdateOrder(orderids);
					} else {
						toast("没有要保存的排序数据。");
					}
				} else {
					toast("没有要保存的排序数据。");
				}

			}
		});

	}

	private void loadData(boolean isAdd) {
		// A fresh load clears the list first; a paging load appends to it.
		if (!isAdd) {
			list.clear();
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			sendQuery();
			if (isShowLoading)
				showLoadingDialog();
		} else {
			// With no network the refresh indicator is stopped here, because no response will
			// arrive to stop it.
			showDefaultPage(R.string.error_network_available);
			lv.onRefreshComplete();
		}
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "storydetails"));
		params.add(new BasicNameValuePair("storyid", storyid));
		// Page 2, for example, asks for rows 40 to 59.
		params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		RequestApi request = new RequestApi(activity, mHandler, 133, 0, 1);
		request.setParam(params);
		HttpTask.getInstance().execServerApi(activity, request);
	}

	private DialogPrompt dialogPrompt;
	protected View.OnClickListener listenerDel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each delete button carries its row index as its tag, parsed back to an int here.
			logoutPrompt(activity, Integer.valueOf(v.getTag().toString()));

		}
	};

	public void logoutPrompt(Context context, final int position) {
		dialogPrompt.setInfo(context.getString(R.string.sure),
				context.getString(R.string.des_delcontent),
				context.getString(R.string.btn_back),
				context.getString(R.string.del));
		dialogPrompt.setCancelOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPrompt.dismiss();
			}
		});
		dialogPrompt.setSureOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is stored on the activity because the response handler removes that
				// same row on success.
				delIndex = position;
				sendStoryContentDel();
				dialogPrompt.dismiss();
			}
		});
		dialogPrompt.showDialog();
	}

	private void showDefaultPage(int msgRes) {
		showDefaultPage(getString(msgRes));
	}

	private View mEmptyView;
	private TextView mEmptyText;

	private void showDefaultPage(String message) {
		// The error view is attached only when the adapter has no rows; otherwise the list keeps
		// showing its rows.
		if (adapter.getCount() > 0) {
			lv.setEmptyView(null);
		} else {

			// Inflated once and reused, so repeated errors only change its text.
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(this).inflate(
						R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
			}
			mEmptyText.setTypeface(MyApplication.getInstance().getTf());
			mEmptyText.setText(message);
			lv.setEmptyView(mEmptyView);
		}
	}

	private int delIndex = 0;

	private void sendStoryContentDel() {
		showLoadingDialog();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "destorystorydetails"));
		// Sends the server id of the row at delIndex, not the index itself.
		params.add(new BasicNameValuePair("storydetailsid", list.get(delIndex)
				.getId() + ""));
		RequestApi request = new RequestApi(activity, mHandler, 104, 0, 1);
		request.setParam(params);
		HttpTask.getInstance().execServerApi(activity, request);
	}

	private void sendUpdateOrder(String orderids) {
		showLoadingDialog();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action",
				"updatestorydetailsorderbyids"));
		params.add(new BasicNameValuePair("orderids", orderids));
		RequestApi request = new RequestApi(activity, mHandler, 160, 0, 1);
		request.setParam(params);
		HttpTask.getInstance().execServerApi(activity, request);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The initial loading dialog is dismissed on the first response; isShowLoading stays
			// false afterwards.
			if (isShowLoading) {
				dismissLoadingDialog();
				isShowLoading = false;
			}
			switch (msg.what) {
			case 104:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					list.remove(delIndex);
					delIndex = -1;
					total--;
					adapter.setList(list, total);
				} else {
					toast((String) msg.obj);
				}
				break;
			case 160:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					toast("提交成功。");
					// Sets a static flag on AddStoryActivity before this screen closes, so that
					// screen can see that the order changed.
					AddStoryActivity.isNeedRefresh=true;
					backPressed();
				} else {
					toast((String) msg.obj);
				}
				break;
			case 133:
				lv.onRefreshComplete();
				if (msg.arg2 == 1) {
					String ret = (String) msg.obj;
					List<StoryContent> curlist = StoryParser.resolveStoryContent(ret);
					try {
						JSONObject jso = new JSONObject(ret);
						// A missing or unparsable "total" falls back to 0 rather than keeping the
						// old value.
						total = jso.getInt("total");
					} catch (Exception e) {
						total = 0;
					}
					if (curlist != null)
						list.addAll(curlist);
					if (list != null) {
						adapter.setList(list, total);
					}
					// A full page of 20 means more may follow, so the next pull asks for the next
					// page; a shorter page resets pageNo to 0 and turns paging off below.
					if (curlist != null && curlist.size() >= 20) {
						pageNo++;
					} else {
						pageNo = 0;
					}
					//分页
					if (curlist != null && curlist.size() >= 20) {
						lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
					} else {
						lv.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				else {
					toast((String) msg.obj);
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void backPressed() {
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isShowLoading = false;
		// Restarts from the first page and clears the list before loading.
		pageNo = 0;

		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isShowLoading = false;
		loadData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE also frees the space the faded view took in the layout.
		tvInfo.setVisibility(View.GONE);//代替删除
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
