/*
 * Feeds a grid of story content cells, each either a text card or an image card sized from the
 * screen width, with an optional delete icon. Deleting asks for confirmation in a reusable dialog,
 * then hands the position to the owner's handler rather than editing the list itself. Drag
 * reordering is active only when the adapter was built in add/update mode and the owner assigned
 * mGestureDetector before the cells were created. In that case each cell passes its touches to
 * that detector, records itself in mDrapView and accepts drops. A drop moves the item by adjacent
 * swaps, exchanging orderidx values, and sends the changed id|orderidx pairs to the server in one
 * request.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.dialog.DialogPrompt;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.StoryContent;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContentGridViewAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private List<StoryContent> list;
	private GridView mGridview; // GridView控件
	private LayoutInflater mInflater; // 布局加载
	private DisplayMetrics dm;
	private boolean isShowDel = false; // 显示删除
	private int holdPosition = -1; // 长按 拖动
	/**
	 * Set on every touch of a cell, so whatever handles mGestureDetector can read which cell was
	 * pressed last.
	 */
	public View mDrapView; // 拖动图

	/**
	 * Must be assigned before getView runs; cells built while it is null get no touch or drag
	 * listeners.
	 */
	public GestureDetector mGestureDetector;// 手势
	private float x, ux;
	/**
	 * Fixed at construction; when false the grid only displays cells and offers no drag
	 * reordering.
	 */
	private Boolean isAddOrUpdateStory = false;
	private DialogPrompt dialogPrompt;

	public ContentGridViewAdapter(Context c, Handler handler,
			GridView mGridview, Boolean isAddOrUpdateStory) {
		this.context = c;
		this.handler = handler;
		this.mGridview = mGridview;
		this.isAddOrUpdateStory = isAddOrUpdateStory;
		list = new ArrayList<StoryContent>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dm = context.getResources().getDisplayMetrics();
		// One dialog instance serves every delete prompt; each call to logoutPrompt replaces its
		// texts and listeners.
		dialogPrompt = new DialogPrompt(context, R.style.dialog);
		dialogPrompt.setCanceledOnTouchOutside(true);
	}

	public void setHoldPosition(int holdPosition) {
		this.holdPosition = holdPosition;

	}

	public void isShowDel(boolean b) {

		this.isShowDel = b;
		notifyDataSetChanged();
	}

	public void setList(List<StoryContent> l) {
		list.clear();
		list.addAll(l);

		notifyDataSetChanged();

	}

	/**
	 * With isMore the new items are appended after the current ones; otherwise they replace the
	 * whole list.
	 */
	public void setList(List<StoryContent> l, boolean isMore) {
		if (isMore) {
			list.addAll(l);
		} else {
			list.clear();
			list.addAll(l);
		}

		notifyDataSetChanged();

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Confirming sends a Message with what 103 and arg1 set to the cell position to the handler
	 * given at construction, so removing the item is left to that handler. Cancelling only closes
	 * the dialog.
	 */
	public void logoutPrompt(Context context, final int i) {
		dialogPrompt.setInfo(context.getString(R.string.sure),
				context.getString(R.string.des_delcontent),
				context.getString(R.string.btn_back),
				context.getString(R.string.del));
		dialogPrompt.setCancelOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPrompt.dismiss();

			}
		});
		dialogPrompt.setSureOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 103;
				msg.arg1 = i;
				handler.sendMessage(msg);
				dialogPrompt.dismiss();

			}
		});
		dialogPrompt.showDialog();

	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		// A new cell is inflated on each call instead of reusing the passed view, so every cell
		// gets listeners bound to its own position i.
		view = mInflater.inflate(R.layout.listitem_content, null);
		RelativeLayout ll=(RelativeLayout) view.findViewById(R.id.ll);
		RelativeLayout llWord=(RelativeLayout) view.findViewById(R.id.llWord);
		RelativeLayout llImg=(RelativeLayout) view.findViewById(R.id.llImg);
		ImageView ivDel=(ImageView) view.findViewById(R.id.ivDel);
		// Cell width is two fifths of the screen width and height is half of it, using integer
		// division: on a 1080px-wide screen, 1080/5*2 = 432 by 540.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(dm.widthPixels / 5 * 2, dm.widthPixels / 2);
		if(isShowDel){
			ivDel.setVisibility(View.VISIBLE);
		}else{
			ivDel.setVisibility(View.GONE);
		}
		// The delete icon is wired even when hidden; isShowDel only toggles its visibility.
		ivDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logoutPrompt(context,i);
			}
		});
		
		
		// dtype 1 marks a text card and any other value an image card. The text falls back to str8
		// when content is null or empty.
		if(list.get(i).getDtype()==1){
			llWord.setLayoutParams(lp);
			MyTextView tvContent=(MyTextView) view.findViewById(R.id.tvContent);
			if(StringUtils.isNullOrEmpty(list.get(i).getContent())){
				tvContent.setText(list.get(i).getStr8());
			}else{
				tvContent.setText(list.get(i).getContent());
			}
			
			llWord.setVisibility(View.VISIBLE);
			llImg.setVisibility(View.GONE);
		}else{
			llImg.setLayoutParams(lp);
			llWord.setVisibility(View.GONE);
			llImg.setVisibility(View.VISIBLE);
			ImageView iv=(ImageView) view.findViewById(R.id.iv);
			String picture = list.get(i).getImg_url();
			// The literal string "null" is treated like a missing URL; otherwise the "_small"
			// variant of the image is loaded.
			if (!StringUtils.isNullOrEmpty(picture)&&!"null".equals(picture)) {
				ImageHelper.loadLogoImage(context, iv, picture+"_small");
			} else {
				iv.setImageDrawable(null);
			}
		}
		
		try {
			
			if (isAddOrUpdateStory&&mGestureDetector != null) {
				ll.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mDrapView = v;
						mGestureDetector.onTouchEvent(event);
						// Returning false leaves the event unconsumed, so the view's other touch
						// handling still runs.
						return false;
					}
				});

				ll.setOnDragListener(new View.OnDragListener() {
					@Override
					public boolean onDrag(View v, DragEvent event) {
						switch (event.getAction()) {
						case DragEvent.ACTION_DRAG_ENTERED:
							// Halves the opacity of the cell under the drag; exiting or ending the
							// drag restores full opacity.
							v.setAlpha((float) (1 - 0.5));
							break;
						case DragEvent.ACTION_DRAG_EXITED:
							v.setAlpha(1f);
							break;
						case DragEvent.ACTION_DRAG_ENDED:
							v.setAlpha(1f);
							break;
						case DragEvent.ACTION_DROP:
							// The local state is expected to be the dragged cell view. Both cells
							// are found by identity among the grid's current children, and their
							// child indexes are offset by the first visible position to give list
							// indexes. Either index stays 0 if its view is not found.
							View new_location = (View) event.getLocalState();
							int newPos = 0;
							int oldPos = 0;
							int intCount = mGridview.getChildCount();
							int firstPos = mGridview.getFirstVisiblePosition();
							for (int i = 0; i < intCount; i++) {
								if (new_location == mGridview.getChildAt(i))
									oldPos = firstPos + i;
								if (v == mGridview.getChildAt(i))
									newPos = firstPos + i;
							}
							// Example: items A, B, C with orderidx 10, 20, 30, dragged from 0 to
							// 2. Step 0 swaps A and B and their orderidx (B10, A20); step 1 swaps
							// A and C (C20, A30). orders becomes "B|10,A|20,C|20,A|30": the moved
							// item appears once per step, and its last pair holds its final value.
							String orders="";
							// Moving forward bubbles the dragged item right one slot at a time;
							// exchanging orderidx keeps each slot's orderidx value in place while
							// items pass through it.
							if (oldPos < newPos) {
								for (int i = oldPos; i < newPos; i++) {
									// swap two item
									Collections.swap(list, i, i + 1);
									int x = list.get(i).getOrderidx();
									int y = list.get(i + 1).getOrderidx();
									list.get(i).setOrderidx(y);
									list.get(i + 1).setOrderidx(x);
									
									
									if(!orders.equals("")){
										orders+=",";
									}
									orders+=list.get(i).getId()+"|"+list.get(i).getOrderidx();
									if(!orders.equals("")){
										orders+=",";
									}
									orders+=list.get(i+1).getId()+"|"+list.get(i+1).getOrderidx();
									
									
								}

							} else if (oldPos > newPos) {
								for (int i = oldPos; i > newPos; i--) {

									Collections.swap(list, i, i - 1);
									int x = list.get(i).getOrderidx();
									int y = list.get(i - 1).getOrderidx();
									list.get(i).setOrderidx(y);
									list.get(i - 1).setOrderidx(x);
									
									if(!orders.equals("")){
										orders+=",";
									}
									orders+=list.get(i).getId()+"|"+list.get(i).getOrderidx();
									if(!orders.equals("")){
										orders+=",";
									}
									orders+=list.get(i-1).getId()+"|"+list.get(i-1).getOrderidx();
									
									
								}

							}
							if(!orders.equals("")){
								updateStoryDetailsOrder(orders);
								
							}
							// Redraws the grid, even for a drop onto the same position.
							notifyDataSetChanged();
							return true;
						}
						// Every other drag event is accepted, which keeps the cell receiving the
						// drag's later events.
						return true;
					}
				});
				
				
			}
		} catch (Exception e) {
		}
		return view;
	}
	/**
	 * Posts the comma-separated id|orderidx list as the orderlist parameter with action
	 * updatestorydetailsorder; the reply is delivered to mHandler.
	 */
	private void updateStoryDetailsOrder(String orders){
		RequestApi requestApi = new RequestApi(context, mHandler, 101,
				0, 1);
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "updatestorydetailsorder"));
		param.add(new BasicNameValuePair("orderlist", orders));

		requestApi.setParam(param);
		HttpTask.getInstance().execServerApi(context, requestApi);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			super.handleMessage(msg);
		}

	};

}
