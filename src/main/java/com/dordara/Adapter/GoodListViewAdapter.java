/*
 * Binds a list of Good records to list rows. Each row shows an avatar, a nickname, a date, a fixed
 * message chosen by whether the record has a story-details id, and either the story cover image or
 * its detail text. Callers feed data through either setList overload, which copies entries into
 * the adapter's own list and then refreshes the view. getView recycles rows through a ViewHolder
 * kept in the row's tag, so every bind must reset each colour, visibility and listener that an
 * earlier record may have changed. Clicking the avatar opens the author's detail screen, and
 * clicking the cover or text opens the story detail screen.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.story.AuthDetailActivity;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.Good;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class GoodListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Good> list;
	private Context context;
	private MyApplication application;

	public GoodListViewAdapter(Context c) {
		context = c;
		application = MyApplication.getInstance();
		// The adapter owns this list. setList copies entries into it, so later additions or
		// removals in a caller's list do not reach the rows until setList is called again.
		list = new ArrayList<Good>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(List<Good> list) {
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * With loadMore true the new page is appended after the rows already shown, so 20 rows plus a
	 * page of 10 gives 30. With false the rows are replaced, as in the one-argument overload.
	 */
	public void setList(List<Good> list, boolean loadMore) {
		if (loadMore)
			this.list.addAll(list);
		else {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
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
		// The id is only the row position, so it changes whenever rows are inserted or replaced.
		return position;
	}

	/**
	 * This field is shared and reassigned on each getView call, so it only holds the holder of the
	 * row currently being bound.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views are looked up once; a recycled row brings its
		// holder back through the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_allmessage, null);
			holder = ViewHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// load logo image
		String picture = list.get(index).getSmall_img_url();
		if (!StringUtils.isNullOrEmpty(picture))
			ImageHelper.loadLogoImage(context, holder.iv, picture);
		else
			holder.iv.setImageResource(R.drawable.default_picture);

		// The listener is replaced on every bind, so a recycled row opens the profile of the
		// record now at index, passing its uid as a string extra.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, AuthDetailActivity.class);
				i.putExtra("accountid", list.get(index).getUid() + "");
				context.startActivity(i);
			}
		});
		// name
		if (list.get(index).getNickname().startsWith("*")) {
			holder.tvNickName
					.setText(list.get(index).getNickname().replace("*", ""));
			holder.tvNickName.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			holder.tvNickName.setText(list.get(index).getNickname());
			// Restores the layout's original colours captured in the holder, since a recycled row
			// may still be red from an earlier starred nickname.
			holder.tvNickName.setTextColor(holder.nickNameColors);
		}
		// date
		holder.tvDate.setText(list.get(index).getCreate_on());
		// content
		if (StringUtils.isNullOrEmpty(list.get(index).getStorydetailsid())) {
			holder.tvContent.setText(context.getString(R.string.desc_goodforyourstory));
		} else {
			holder.tvContent.setText(context.getString(R.string.desc_goodforyourstorycontent));
		}
		// With a cover URL the image is shown and the detail text is hidden; without one it is the
		// reverse. Whichever view is shown becomes the click target that opens the story detail,
		// passing the story id as a string and 0.
		String corver = list.get(index).getImg_url();
		if (!StringUtils.isNullOrEmpty(corver)) {
			holder.ivStoryCorver.setVisibility(View.VISIBLE);
			ImageHelper.loadLogoImage(context, holder.ivStoryCorver, corver);
			holder.tvStoryDesc.setVisibility(View.GONE);

			holder.ivStoryCorver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					application.startActivityStoryDetail(context, list.get(index).getStoryid()+"", 0);
				}
			});
		} else {
			holder.ivStoryCorver.setVisibility(View.GONE);
			holder.tvStoryDesc.setText(list.get(index).getDetails_content());
			holder.tvStoryDesc.setVisibility(View.VISIBLE);
			holder.tvStoryDesc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					application.startActivityStoryDetail(context, list.get(index).getStoryid()+"", 0);
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		MyTextView tvNickName;
		ColorStateList nickNameColors;
		MyTextView tvContent;
		MyTextView tvDate;
		MyTextView tvStoryDesc;
		CircularImageView iv;
		ImageView ivStoryCorver;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.tvNickName = (MyTextView) view.findViewById(R.id.tvNickName);
			// Saves the text colours the layout defines before any bind can change them to red.
			holder.nickNameColors = holder.tvNickName.getTextColors();
			holder.tvContent = (MyTextView) view.findViewById(R.id.tvContent);
			holder.tvDate = (MyTextView) view.findViewById(R.id.tvDate);
			holder.iv = (CircularImageView) view.findViewById(R.id.iv);
			holder.tvStoryDesc = (MyTextView) view
					.findViewById(R.id.tvStoryDesc);
			holder.ivStoryCorver = (ImageView) view
					.findViewById(R.id.ivStoryCorver);
			holder.iv = (CircularImageView) view.findViewById(R.id.iv);
			return holder;
		}
	}
}
