/*
 * Builds the rows of a story's content list. Position 0 becomes a header with cover, title, author
 * and update date, and the last position becomes a footer with author, signature, follow button
 * and gender icon. Every other position becomes a text or image entry taken from listCurrent.
 * Author data is fixed in the constructor, while items arrive through setList, which also starts a
 * fresh bitMapList. Bitmaps loaded for image rows are kept by position, and those more than 20
 * rows from the row being built are recycled.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.DimenUtil;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.StoryContent;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class StoryContentVerAdapter extends BaseAdapter {

	private boolean isDay = true;
	/**
	 * Text size applied to text rows; 16 is used until setSize is called.
	 */
	private float size = 16;
	
	public float getSize() {
		return size;
	}

	/**
	 * Notifying the list makes visible text rows rebuild with the new size.
	 */
	public void setSize(float size) {
		this.size = size;
		notifyDataSetChanged();
	}

	public boolean isDay() {
		return isDay;
	}

	public void setDay(boolean isDay) {
		this.isDay = isDay;
		notifyDataSetChanged();
	}

	/**
	 * Attached to the author avatar in the header and the footer, but only when issecret is 0.
	 */
	private OnClickListener listenerAuthDetail;

	public OnClickListener getListenerAuthDetail() {
		return listenerAuthDetail;
	}

	public void setListenerAuthDetail(OnClickListener listenerAuthDetail) {
		this.listenerAuthDetail = listenerAuthDetail;
	}

	/**
	 * When this is 0, the avatar click and the follow button are enabled; any other value disables
	 * both.
	 */
	private int issecret = 0;
	/**
	 * Pixel bounds passed to the image loader for entry pictures, set once from the display size.
	 */
	private int maxwidth = 0;
	private int maxheight = 0;
	private String nickname;
	private String signature;
	private String cover1_url;
	private String latest_update_on;
	private String larger_img_url;
	private String title;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Index 0 is drawn as the header and the last index as the footer, so entries sit between
	 * them.
	 */
	public List<StoryContent> listCurrent;
	private DisplayMetrics dm;
	private String subscription;
	private String gender;
	private MyApplication application;

	/**
	 * Set on the ll container of every row kind.
	 */
	private OnClickListener listener;

	public void setItemOnClick(OnClickListener listener) {
		this.listener = listener;
	}

	private OnClickListener listenerGuanzhu;

	/**
	 * Follow button of the footer built most recently; it is assigned only in getView, so
	 * setGuanzhu needs that row to exist first.
	 */
	private ImageView ivGuanzhu;

	/**
	 * Only the icon changes; the click listener stays as getView set it.
	 */
	public void setGuanzhu(Boolean isGuanzhu) {
		if (isGuanzhu) {
			ivGuanzhu.setImageResource(R.drawable.detail_guanzhued);
		} else {
			ivGuanzhu.setImageResource(R.drawable.detail_guanzhu);
		}
	}

	public void setGuanzhuOnClick(OnClickListener listenerGuanzhu) {
		this.listenerGuanzhu = listenerGuanzhu;
	}

	public boolean[] positionValue;

	public StoryContentVerAdapter(Context context, String accountid,
			String nickname, String title, String latest_update_on,
			String larger_img_url, String cover1_url, String signature,
			String subscription, String gender, int issecret) {
		this.context = context;
		listCurrent = new ArrayList<StoryContent>();
		mInflater = LayoutInflater.from(context);
		this.nickname = nickname;
		this.signature = signature;
		this.cover1_url = cover1_url;
		this.latest_update_on = latest_update_on;
		this.larger_img_url = larger_img_url;
		this.title = title;
		this.gender = gender;
		this.issecret = issecret;
		this.subscription = subscription;
		dm = context.getResources().getDisplayMetrics();
		application = MyApplication.getInstance();
		// Example: on a 1920-pixel-high screen, maxheight is 1920 / 5 * 4 = 1536; dividing first
		// drops the remainder, so 1921 also gives 1536.
		maxwidth = dm.widthPixels - DimenUtil.dpToPx(context, 20);
		maxheight = dm.heightPixels / 5 * 4;
	}

	/**
	 * Image rows depend on this call, because bitMapList is created only here.
	 */
	public void setList(List<StoryContent> list) {
		listCurrent.clear();
		listCurrent.addAll(list);
		bitMapList = new ArrayList<Bitmap>();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listCurrent.size();
	}

	@Override
	public Object getItem(int position) {
		return listCurrent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private List<Bitmap> bitMapList;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is not read; the three row kinds
		// use three different layouts.
		View view = null;
		// Position 0 is tested first, so a one-item list shows only the header and no footer.
		if (position == 0) {
			view = mInflater.inflate(R.layout.listitem_contentfirstver, null);
			View ll = view.findViewById(R.id.ll);
			ImageView ivCover = (ImageView) view.findViewById(R.id.ivCover);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivCover
					.getLayoutParams();
			// Makes the cover a square as wide as the screen.
			lp.height = dm.widthPixels;
			lp.width = dm.widthPixels;
			ivCover.setLayoutParams(lp);
			MyTextView tvTitle = (MyTextView) view.findViewById(R.id.tvTitle);
			CircularImageView ivHead = (CircularImageView) view
					.findViewById(R.id.ivHead);
			if (issecret == 0) {
				ivHead.setOnClickListener(listenerAuthDetail);
			}
			MyTextView tvNickName = (MyTextView) view
					.findViewById(R.id.tvNickName);
			MyTextView tvDate = (MyTextView) view.findViewById(R.id.tvDate);
			if (!StringUtils.isNullOrEmpty(larger_img_url)) {
				ImageHelper.loadLogoImage(context, ivHead, larger_img_url);
			}
			if (!StringUtils.isNullOrEmpty(cover1_url)) {
				ImageHelper.loadLogoImage(context, ivCover, cover1_url);
			}
			tvTitle.setText(title);
			// A leading asterisk is cut from the stored nickname field itself and the name turns
			// red; the length check keeps an empty name away from substring.
			if (nickname.length()>0 &&nickname.substring(0, 1).equals("*")) {
				nickname = nickname.substring(1, nickname.length());
				tvNickName.setTextColor(context.getResources().getColor(
						R.color.red));
			}
			tvNickName.setText(nickname);
			tvDate.setText("最后更新 " + latest_update_on);
			ll.setOnClickListener(listener);
		} else if (position == listCurrent.size() - 1) {
			view = mInflater.inflate(R.layout.listitem_contentlast, null);
			View ll = view.findViewById(R.id.ll);
			MyTextView tvNickName = (MyTextView) view
					.findViewById(R.id.tvNickName);
			CircularImageView ivHead = (CircularImageView) view
					.findViewById(R.id.ivHead);
			if (issecret == 0) {
				ivHead.setOnClickListener(listenerAuthDetail);
			}
			MyTextView tvSignature = (MyTextView) view
					.findViewById(R.id.tvSignature);
			ivGuanzhu = (ImageView) view.findViewById(R.id.ivGuanzhu);
			if (!StringUtils.isNullOrEmpty(larger_img_url)) {
				ImageHelper.loadLogoImage(context, ivHead, larger_img_url);
			}
			if (nickname.length()>0 &&nickname.substring(0, 1).equals("*")) {
				nickname = nickname.substring(1, nickname.length());
				tvNickName.setTextColor(context.getResources().getColor(
						R.color.red));
			}
			tvNickName.setText(nickname);
			if (!StringUtils.isNullOrEmpty(signature)) {
				tvSignature.setText(signature);
			} else {
				tvSignature.setVisibility(View.GONE);
			}
			// When issecret is 0 and subscription is the text "true", the followed icon shows with
			// no click handler; when issecret is 0 otherwise, listenerGuanzhu is attached; any
			// other issecret hides the button.
			if (issecret == 0) {
				if ("true".equals(subscription)) {
					ivGuanzhu.setImageResource(R.drawable.detail_guanzhued);
				} else {
					ivGuanzhu.setOnClickListener(listenerGuanzhu);
				}
			} else {
				ivGuanzhu.setVisibility(View.GONE);
			}
			// Having no application ID hides the button regardless of the choice above.
			if (StringUtils.isNullOrEmpty(application.getID())) {
				ivGuanzhu.setVisibility(View.GONE);
			}

			ll.setOnClickListener(listener);
			ImageView ivSex = (ImageView) view.findViewById(R.id.ivSex);
			// Only "2" and "3" change the icon; other values keep the layout's default image.
			if ("2".equals(gender)) {
				ivSex.setImageResource(R.drawable.sex_woman);
			} else if ("3".equals(gender)) {
				ivSex.setImageResource(R.drawable.sex_baomi);
			}
		} else {
			view = mInflater.inflate(R.layout.listitem_contentdetail, null);
			View ll = view.findViewById(R.id.ll);
			ll.setOnClickListener(listener);
			// Dtype 1 is a text entry; any other value is drawn as an image entry.
			if (listCurrent.get(position).getDtype() == 1) {
				LinearLayout llWord = (LinearLayout) view
						.findViewById(R.id.llWord);
				llWord.setVisibility(View.VISIBLE);
				MyTextView tvContent = (MyTextView) view
						.findViewById(R.id.tvContent);
				tvContent.setText(listCurrent.get(position).getStr8());
				// Non-empty content replaces the Str8 text set just above.
				if (StringUtils.isNullOrEmpty(listCurrent.get(position)
						.getContent())) {
					tvContent.setText(listCurrent.get(position).getStr8());
				} else {
					tvContent.setText(listCurrent.get(position).getContent());
				}
				// Color and size are applied on every build, which is how setDay and setSize reach
				// text rows.
				if (isDay) {
					tvContent.setTextColor(Color.parseColor("#ff222222"));
				} else {
					tvContent.setTextColor(Color.parseColor("#ff919191"));
				}
				tvContent.setTextSize(size);
			} else {
				RelativeLayout llImg = (RelativeLayout) view
						.findViewById(R.id.llImg);
				llImg.setVisibility(View.VISIBLE);
				MyTextView tvImgContent = (MyTextView) view
						.findViewById(R.id.tvImgContent);
				if (!StringUtils.isNullOrEmpty(listCurrent.get(position)
						.getContent())) {
					tvImgContent
							.setText(listCurrent.get(position).getContent());
					tvImgContent.setVisibility(View.VISIBLE);
				} else {
					tvImgContent.setVisibility(View.GONE);
				}
				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				String picture = listCurrent.get(position).getImg_url();
				if (!StringUtils.isNullOrEmpty(picture)) {
					// Only bitmaps within 20 positions survive. Example: at position 30, slots 0
					// to 9 are recycled, slots above 50 are recycled from the end down, and slots
					// 10 to 50 stay.
					int prexRows = position - 20;
					int lastRows = position + 20;
					Boolean isExistRecycle = false;
					for (int k = 0; k < prexRows; k++) {
						// The size check skips indexes past the end, since prexRows can exceed the
						// list size.
						if (bitMapList.size() > k && bitMapList.get(k) != null
								&& !bitMapList.get(k).isRecycled()) {
							bitMapList.get(k).recycle();
							// Nulling the slot keeps it from being recycled twice while leaving
							// the list size, and so the positions, unchanged.
							bitMapList.set(k, null);
							isExistRecycle = true;
						}
					}
					for (int k = bitMapList.size() - 1; k > lastRows; k--) {
						if (bitMapList.size() > k && bitMapList.get(k) != null
								&& !bitMapList.get(k).isRecycled()) {
							bitMapList.get(k).recycle();
							bitMapList.set(k, null);
							isExistRecycle = true;
						}
					}

					// A collection is requested only when this call recycled at least one bitmap.
					if (isExistRecycle) {
						System.gc();
					}

					Bitmap bitMap = ImageHelper.loadLogoImage(context, iv,
							picture, maxwidth, maxheight, 400, "");

					// A position already inside the list replaces its slot; otherwise the list is
					// padded with nulls so the bitmap lands at its own position.
					if (bitMapList.size() - 1 < position) {
						// Example: with 3 slots and position 6, nulls fill slots 3 to 5 and the
						// bitmap goes to slot 6.
						while (bitMapList.size() < position) {
							bitMapList.add(null);
						}
						bitMapList.add(bitMap);
					} else {
						bitMapList.set(position, bitMap);
					}

				} else {
					// Entries without a picture URL show the neirong drawable and add nothing to
					// bitMapList.
					iv.setImageResource(R.drawable.neirong);
				}
			}
		}
		return view;
	}

}
