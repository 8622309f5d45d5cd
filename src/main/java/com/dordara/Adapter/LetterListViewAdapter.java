/*
 * Shows Letter records either as a plain message list or, in chat mode, as a conversation whose
 * rows use a different layout for messages sent by the current user. setList replaces all rows,
 * either keeping the given order or reversing it, and then refreshes the view. getView builds
 * every row from a fresh inflate and a fresh ViewHolder rather than reusing convertView, so no row
 * carries state from another letter. Clicking an avatar opens the detail screen of the letter's
 * account.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.story.AuthDetailActivity;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.Letter;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class LetterListViewAdapter extends BaseAdapter {
	/**
	 * Fixed at construction. In chat mode rows pick a layout by sender, hide the nickname, and
	 * give received messages a left-side bubble background.
	 */
	private boolean isChat = false;
	private LayoutInflater mInflater;
	private List<Letter> list;
	private Context context;

	private MyApplication application;

	public LetterListViewAdapter(Context c, boolean isChat) {
		context = c;
		this.isChat = isChat;
		application = MyApplication.getInstance();
		list = new ArrayList<Letter>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * isSortDesc is unboxed when tested, so it must not be null.
	 */
	public void setList(List<Letter> list, Boolean isSortDesc) {
		this.list.clear();
		setSortist(list, isSortDesc);
		this.notifyDataSetChanged();
	}

	/**
	 * With isSortDesc false each letter is inserted at the front, which reverses the input: [a, b,
	 * c] becomes [c, b, a]. With true the order is kept.
	 */
	private void setSortist(List<Letter> listLetter, Boolean isSortDesc) {
		if (isSortDesc) {
			list.addAll(listLetter);
		} else {
			for (int i = 0; i < listLetter.size(); i++) {
				list.add(0, listLetter.get(i));
			}
		}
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

	ViewHolder holder = null;

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		boolean isReceiver = true;
		holder = null;
		// A letter whose account id equals the current user's id was sent by that user, so it is
		// not treated as received.
		if (application.getID().equals(list.get(index).getAccountid()))
			isReceiver = false;

		if (isChat) {
			if (isReceiver) {
				convertView = mInflater.inflate(
						R.layout.listitem_messagenew, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.listitem_messagetonew, null);
			}
		} else {
			convertView = mInflater.inflate(R.layout.listitem_messagenew, null);
		}
		holder = ViewHolder.findAndCacheViews(convertView);
		convertView.setTag(holder);

		// load logo image
		String picture = list.get(index).getSmall_img_url();
		if (!StringUtils.isNullOrEmpty(picture))
			ImageHelper.loadLogoImage(context, holder.iv, picture);
		else
			holder.iv.setImageResource(R.drawable.default_picture);
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, AuthDetailActivity.class);
				i.putExtra("accountid",
						list.get(index).getAccountid() + "");
				context.startActivity(i);
			}
		});
		// name
		if (isChat)
			holder.tvNickName.setVisibility(View.GONE);
		else {
			// Outside chat mode, a leading asterisk shows the nickname in red with every asterisk
			// removed. The red colour needs no reset because each row is freshly inflated.
			if (list.get(index).getNickname().startsWith("*")) {
				holder.tvNickName.setText(list.get(index).getNickname()
						.replace("*", ""));
				holder.tvNickName.setTextColor(context.getResources().getColor(
						R.color.red));
			} else
				holder.tvNickName.setText(list.get(index).getNickname());
		}
		holder.tvContent.setText(list.get(index).getMessage());
		// Only received chat messages get the left bubble; sent ones keep the background their own
		// layout defines.
		if (isChat && isReceiver)
			holder.tvContent
					.setBackgroundResource(R.drawable.ic_message_send_msg_chat_left_bg);
		// date
		holder.tvDate.setText(list.get(index).getCreate_on());
		return convertView;
	}

	private static class ViewHolder {
		MyTextView tvNickName;
		MyTextView tvContent;
		MyTextView tvDate;
		CircularImageView iv;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.tvNickName = (MyTextView) view.findViewById(R.id.tvNickName);
			holder.tvContent = (MyTextView) view.findViewById(R.id.tvContent);
			holder.tvDate = (MyTextView) view.findViewById(R.id.tvDate);
			holder.iv = (CircularImageView) view.findViewById(R.id.iv);
			return holder;
		}
	}
}
