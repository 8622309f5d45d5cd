package com.dordara.Adapter;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.library.utils.LogUtils;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.model.entity.Chancel;
import com.dordara.model.entity.Story;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Story grid for a channel. Incoming stories are renumbered and possibly sorted. They are then
 * reordered so even-indexed items come before odd ones.
 */
public class StoryGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Story> list;
	private LayoutInflater mInflater;
	private boolean isShowDel = false;
	private DisplayMetrics dm;
	private List<Chancel> listChannel;
	private Handler handler;
	private List<Story> listTemp;
	private int channelid = 0;
	private float ux;
	private float x;

	public List<Chancel> getListChannel() {
		return listChannel;
	}

	public void setListChannel(List<Chancel> listChannel) {
		this.listChannel = listChannel;
	}

	public int getChannelid() {
		return channelid;
	}

	public void setChannelid(int channelid) {
		this.channelid = channelid;
	}

	public StoryGridViewAdapter(Context c, Handler handler) {
		context = c;
		this.handler = handler;
		list = new ArrayList<Story>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dm = context.getResources().getDisplayMetrics();
	}

	private int holdPosition = -1;

	public void setHoldPosition(int holdPosition) {
		this.holdPosition = holdPosition;
	}

	public void isShowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
		this.notifyDataSetChanged();
	}

	public void setList(List<Story> list) {
		this.list.clear();
		this.addList(list);
		this.notifyDataSetChanged();
	}

	public void setList(List<Story> list, boolean isAppend) {
		if (isAppend) {
			this.addList(list);
		} else {
			this.list.clear();
			this.addList(list);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * orderid records arrival order across appends. StoryComparator runs only once the list holds
	 * more than 20 stories.
	 */
	private void addList(List<Story> list) {
		for (int i = 0; i < list.size(); i++) {
			Story ent = list.get(i);
			ent.setOrderid(this.list.size());
			this.list.add(ent);
		}
		if (this.list.size() > 20) {
			StoryComparator comp = new StoryComparator();
			Collections.sort(this.list, comp);
		}
		setSortist(this.list);
	}

	/**
	 * This is called with this.list itself, so both clears empty the same list and the items
	 * survive only in the two temporaries. For example, [a, b, c, d, e] becomes [a, c, e, b, d].
	 * Each append re-splits the whole list, so earlier items move as well.
	 */
	private void setSortist(List<Story> list) {
		List<Story> listTemp = new ArrayList<Story>();
		List<Story> listTemp2 = new ArrayList<Story>();
		for (int i = 0; i < list.size(); i++) {
			if (i % 2 == 0) {
				listTemp.add(list.get(i));
			} else {
				listTemp2.add(list.get(i));
			}
		}
		this.list.clear();
		list.clear();
		this.list.addAll(listTemp);
		listTemp.clear();
		this.list.addAll(listTemp2);
		listTemp2.clear();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listitem_storybychannel,
						null);
				holder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
				holder.llImg = (RelativeLayout) convertView
						.findViewById(R.id.llImg);
				holder.tvTitle = (MyTextView) convertView
						.findViewById(R.id.tvTitle);
				// Cell size is in pixels: two fifths of screen width, and half of five ninths of
				// screen height less 10. On 1080x1920 that is 432 wide and 1920/9*5/2 - 10 = 522
				// high.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(dm.widthPixels / 5 * 2,
						dm.heightPixels / 9 * 5 / 2 - 10);
				holder.ivHead = (CircularImageView) convertView
						.findViewById(R.id.ivHead);
				holder.ll.setLayoutParams(lp);
				holder.llImg.setVisibility(View.VISIBLE);
				holder.tvSummary = (MyTextView) convertView
						.findViewById(R.id.tvSummary);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.ivRedPoint = (ImageView) convertView
						.findViewById(R.id.ivRedPoint);
				holder.ivChannelLogo = (ImageView) convertView
						.findViewById(R.id.ivChannelLogo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The red dot shows only for channel "1" stories that are followed and still unread. A
			// null channel throws here, and the catch below leaves the row half bound.
			if (list.get(position).getChannel().equals("1")
					&& "1".equals(list.get(position).getFollow())) {
				if (list.get(position).getIsread() == 0) {
					holder.ivRedPoint.setVisibility(View.VISIBLE);
				} else {
					holder.ivRedPoint.setVisibility(View.GONE);
				}
			} else {
				holder.ivRedPoint.setVisibility(View.GONE);
			}
			holder.tvTitle.setText(list.get(position).getTitle());
			String picture = list.get(position).getCover1_url();
			// The literal string "null" is treated like a missing URL.
			if (!StringUtils.isNullOrEmpty(picture) && !"null".equals(picture)) {
				ImageHelper.loadLogoImage(context, holder.iv, picture
						+ "_small");
				holder.iv.setVisibility(View.VISIBLE);
				holder.tvSummary.setVisibility(View.GONE);
				holder.llImg.setBackgroundResource(R.color.white);
			} else {
				holder.iv.setVisibility(View.GONE);
				holder.tvSummary.setText(list.get(position).getSummary());
				holder.tvSummary.setVisibility(View.VISIBLE);
				holder.llImg.setBackgroundResource(R.color.blue);
			}
			if (list.get(position).getIssecret() == 1) {
				// 匿名，显示系统头像
				holder.ivHead.setImageResource(R.drawable.defaulthead);
			} else {
				String imgHead = list.get(position).getSmall_img_url();
				if (!StringUtils.isNullOrEmpty(imgHead)
						&& !"null".equals(imgHead)) {
					ImageHelper.loadLogoImage(context, holder.ivHead, imgHead);
				} else {
					holder.ivHead.setImageResource(R.drawable.defaulthead);
				}
			}
			String storyChannelId = list.get(position).getChannel();
			// Reset first, because the cell may be recycled from a story that showed a logo.
			holder.ivChannelLogo.setVisibility(View.GONE);
			holder.ivChannelLogo.setImageBitmap(null);
			String showChannelLogo = null;
			// The logo appears only when the selected channel (channelid) has showchannellogo "1".
			// The icon shown is that of the story's own channel. A non-numeric story channel
			// throws NumberFormatException, which is caught below. Only the first matching
			// selected channel is examined.
			for (int j = 0; listChannel != null && j < listChannel.size(); j++) {
				if (listChannel.get(j).getChancelid() == getChannelid()) {
					showChannelLogo = listChannel.get(j).getShowchannellogo();
					if (showChannelLogo != null
							&& showChannelLogo.equals("1")) {
						for (int k = 0; k < listChannel.size(); k++) {
							if (listChannel.get(k).getChancelid() == Integer
									.parseInt(storyChannelId)) {
								holder.ivChannelLogo.setVisibility(View.VISIBLE);
								String imgIconUrl = listChannel.get(k)
										.getChannel_icon_url();
								if (!StringUtils.isNullOrEmpty(imgIconUrl)
										&& !"null".equals(imgIconUrl)) {
									ImageHelper.loadLogoImage(context,
											holder.ivChannelLogo, imgIconUrl);
								}
							}
						}
					}
					break;
				}
			}

		} catch (Exception ex) {
			// Any binding failure is logged, and the partly filled cell is still returned.
			LogUtils.loge(ex.getMessage());
			ex.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		private MyTextView tvTitle;
		private MyTextView tvSummary;
		private ImageView iv;
		private RelativeLayout ll;
		private RelativeLayout llImg;
		private ImageView ivRedPoint;
		private ImageView ivChannelLogo;
		private CircularImageView ivHead;
	}

}
