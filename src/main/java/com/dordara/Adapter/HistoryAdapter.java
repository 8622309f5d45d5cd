/*
 * Binds a list of Story records into rows of the reading-history list, caching each row's child
 * views in a ViewHolder stored as the row's tag. Tapping a row asks DBHelper for the current
 * user's saved reading point and opens the story detail screen either at that point or from the
 * start. Long-pressing shows a one-item popup that deletes the record from DBHelper, posts a
 * removehistorylist request to the server and broadcasts delete_item_finish so the hosting screen
 * reloads. The server reply comes back on mHandler, which shows a toast only when success equals
 * 1.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.library.utils.LogUtils;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Story;
import com.dordara.providers.db.DBHelper;
import com.dordara.utils.popujar.PopuItem;
import com.dordara.utils.popujar.PopuJar;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HistoryAdapter extends BaseAdapter {

	/**
	 * Action id of the single popup item; the same value is also passed as the second int argument
	 * to RequestApi.
	 */
	private static final int ACTION_DEL_COMMENT = 0;
	/**
	 * The what code given to RequestApi for the delete reply; mHandler matches replies on this
	 * value.
	 */
	private static final int DEL_HISTORY_RETURN = 1;
	private LayoutInflater mInflater;
	/**
	 * The adapter's own list object. setList copies elements into it, so later changes to the
	 * caller's list do not reach the rows until setList is called again.
	 */
	private List<Story> list;
	private Context context;
	private DBHelper dbHelper;
	private MyApplication application = MyApplication.getInstance();

	public HistoryAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<Story>();
		this.dbHelper = new DBHelper(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears before copying so the same list object is kept, then notifies the attached list view
	 * so it redraws.
	 */
	public void setList(List<Story> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Uses the position as the id, so ids shift whenever rows before it are removed.
		return i;
	}

	@Override
	public View getView(final int index, View view, ViewGroup viewGroup) {
		// Only a freshly inflated row has its child views looked up; a recycled row reuses the
		// holder saved in its tag.
		if (null == view) {
			view = mInflater.inflate(R.layout.listitem_history, null);
			holder = ViewHolder.findAndCacheViews(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			// Listeners are set again on every bind, so a recycled row acts on the story at its
			// current index rather than its old one.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Story bean = list.get(index);
					String storyid = bean.getId() + "";
					String smallCoverUrl = bean.getCover1_url();
					String title = bean.getTitle();
					String storyDate = bean.getHappened_on();
					String readCount = bean.getRead_count();
					// A non-negative result counts as a saved reading point. For example, 5 opens
					// the story at index 5 with the resume flag true, while -1 opens it at 0 with
					// the flag false.
					int lastIndex = dbHelper.queryLastIndexReadingPoint(
							application.getID(), bean.getId() + "");
					if (lastIndex >= 0) {
						application.startActivityStoryDetail(context, storyid,
								smallCoverUrl, title, storyDate, readCount,
								lastIndex, true, false);
					} else {
						application.startActivityStoryDetail(context, storyid,
								smallCoverUrl, title, storyDate, readCount, 0,
								false, false);
					}
				}

			});
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Story bean = list.get(index);
					PopuItem delItem = new PopuItem(ACTION_DEL_COMMENT,
							"删除该条记录", null);
					final String currentUserId = MyApplication.getInstance()
							.getID();
					final String storyid = bean.getId() + "";
					final PopuJar mPopuJar = new PopuJar(context, 0);
					mPopuJar.addPopuItem(delItem);
					mPopuJar.show(v);
					// Any popup click runs the delete; actionId is not checked because the popup
					// holds only the delete item.
					mPopuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {

						@Override
						public void onItemClick(PopuJar source, int pos,
								int actionId) {
							// The local delete runs before the broadcast is sent, because the
							// listening screen re-reads DBHelper when the broadcast arrives.
							dbHelper.deleteReadingHistory(storyid,
									currentUserId);
							sendDeleteReadingDetails(storyid);
							// 删除阅读历史记录完成，发送广播通知列表刷新
							Intent deleteItemHistory = new Intent();
							deleteItemHistory
									.setAction("delete_item_finish");
							context.sendBroadcast(deleteItemHistory);

						}
					});
					// Returning true consumes the long press, so the row's click listener does not
					// also fire.
					return true;
				}
			});
			String iconUrl = list.get(index).getCover1_url();
			// An empty URL, or one holding the literal text null, shows the default image instead
			// of starting a load.
			if (!StringUtils.isNullOrEmpty(iconUrl) && !"null".equals(iconUrl)) {
				ImageHelper.loadLogoImage(context, holder.iv, iconUrl);
			} else {
				holder.iv.setImageResource(R.drawable.defaulthead);
			}
			holder.happendOn.setText("最后更新：" + list.get(index).getHappened_on());
			holder.tvTitle.setText(list.get(index).getTitle());
			holder.readCount.setText("阅读人数：" + list.get(index).getRead_count());
		} catch (Exception e) {
			LogUtils.loge(e.getMessage());
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * 发送删除阅读记录信息至服务器
	 */
	private void sendDeleteReadingDetails(String storyid) {
		// The request body is the removehistorylist action plus the story id; the reply is
		// delivered to mHandler under DEL_HISTORY_RETURN.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action",
				"removehistorylist"));
		params.add(new BasicNameValuePair("storyid", storyid));
		RequestApi api = new RequestApi(context, mHandler, DEL_HISTORY_RETURN,
				ACTION_DEL_COMMENT, DEL_HISTORY_RETURN);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(context, api);
	}
	/**
	 * Bound to the looper of the thread that constructs the adapter. message.obj is parsed as the
	 * reply string; a parse error or a missing success key is printed and otherwise ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case DEL_HISTORY_RETURN:
				try {
					JSONObject jo = new JSONObject((String) message.obj);
					int success = jo.getInt("success");
					if (success == 1) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(message);
		}
	};

	private static class ViewHolder {
		MyTextView tvTitle;
		MyTextView readCount;
		MyTextView happendOn;
		ImageView iv;

		/**
		 * Runs once per inflated row to find its four child views.
		 */
		private static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.tvTitle = (MyTextView) view
					.findViewById(R.id.tv_history_title);
			holder.iv = (ImageView) view
					.findViewById(R.id.iv_story_cover_history);
			holder.happendOn = (MyTextView) view
					.findViewById(R.id.tv_history_happen_on);
			holder.readCount = (MyTextView) view
					.findViewById(R.id.tv_history_read_count);
			return holder;
		}
	}

	/**
	 * Shared across getView calls; it holds the holder of whichever row is currently being bound.
	 */
	ViewHolder holder = null;
}
