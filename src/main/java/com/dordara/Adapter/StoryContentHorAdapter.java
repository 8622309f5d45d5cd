/*
 * Shows a story as pages of a ViewPager, all built at once by setList. The list's first element
 * becomes a cover page with title, author avatar, nickname and update date, and its last element
 * becomes an author page with signature, gender icon and follow button. Each element between them
 * becomes a text or image page, and only these middle elements have their own fields read; the
 * cover and author pages take their data from the constructor. Listeners must be set before
 * setList, because setView reads them while building. setSize and setDay restyle already built
 * text pages in place, and setGuanzhu updates the follow button on the author page.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.DateUtils;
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

public class StoryContentHorAdapter extends PagerAdapter {

	private Context context;
	private String nickname;
	private String gender;
	private String signature;
	private String cover1_url;

	private String larger_img_url;
	private String title;

	/**
	 * 0 makes the author avatar clickable and allows the follow button; any other value hides the
	 * follow button and leaves the avatar without a click handler.
	 */
	private int issecret = 0;

	/**
	 * isDay picks the content text colour both in setView and in setDay, while size is applied
	 * only by setSize to pages already built.
	 */
	private boolean isDay = true;
	private float size = 16;

	private String latest_update_on = "";

	private String subscription;

	private MyApplication application;
	private DisplayMetrics dm;

	/**
	 * Follow button on the author page; it is assigned only when setView builds the last page, so
	 * setGuanzhu needs setList to have run with at least two elements.
	 */
	private ImageView ivGuanzhu;

	/**
	 * One flag per page, set by setPrimaryItem once that page has been the current one and reset
	 * to all false by setList.
	 */
	public boolean[] positionValue;

	private LayoutInflater mInflater;
	public List<StoryContent> listCurrent;

	public List<View> mListViews = new ArrayList<View>();

	private OnClickListener listener;
	private OnClickListener listenerGuanzhu;
	private OnClickListener listenerAuthDetail;

	public OnClickListener getListenerAuthDetail() {
		return listenerAuthDetail;
	}

	public void setListenerAuthDetail(OnClickListener listenerAuthDetail) {
		this.listenerAuthDetail = listenerAuthDetail;
	}

	public StoryContentHorAdapter(Context context, String accountid,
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
		this.gender = gender;
		this.title = title;
		this.subscription = subscription;
		this.issecret = issecret;

		this.application = MyApplication.getInstance();

		dm = context.getResources().getDisplayMetrics();

	}

	public float getSize() {
		return size;
	}

	/**
	 * Only text pages (dtype 1) between the two ends are resized; with 5 elements the loop visits
	 * indexes 1 to 3. Views are looked up by list index, which equals the page index here because
	 * there is no separate header.
	 */
	public void setSize(float size) {
		this.size = size;

		// the first and last pages are the cover and author pages
		for (int i = 1; i < listCurrent.size() - 1; i++) {
			if (listCurrent.get(i).getDtype() == 1) {
				MyTextView tvContent = (MyTextView) mListViews.get(i)
						.findViewById(R.id.tvContent);
				tvContent.setTextSize(size);
			}
		}
	}

	public boolean isDay() {
		return isDay;
	}

	public void setDay(boolean isDay) {
		this.isDay = isDay;

		for (int i = 1; i < listCurrent.size() - 1; i++) {
			if (listCurrent.get(i).getDtype() == 1) {

				View listView = mListViews.get(i);
				// A null view, left when setView failed, ends the whole loop, so pages after it
				// keep their previous colour.
				if (listView == null) {
					return;
				}

				MyTextView tvContent = (MyTextView) listView
						.findViewById(R.id.tvContent);

				if (isDay) {
					tvContent.setTextColor(Color.parseColor("#ff222222"));
				} else {
					tvContent.setTextColor(Color.parseColor("#ff919191"));
				}
			}
		}
	}

	public void setItemOnClick(OnClickListener listener) {
		this.listener = listener;
	}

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

	/**
	 * Each element maps to exactly one page at the same index, so the flag array has list.size()
	 * entries.
	 */
	public void setList(List<StoryContent> list) {
		mListViews.clear();
		positionValue = null;
		listCurrent = list;
		positionValue = new boolean[list.size()];
		for (int pos = 0; pos < list.size(); pos++) {
			positionValue[pos] = false;
			mListViews.add(setView(pos));
		}

		notifyDataSetChanged();

	}

	public View setView(int i) {
		View v = null;
		// Any exception while building is swallowed, and the method returns whatever v holds: null
		// if inflation failed, or a partly set up view if a later step threw.
		try {
			if (i == 0) {
				v = mInflater.inflate(R.layout.listitem_contentfirst, null);
				View ll = v.findViewById(R.id.ll);
				ImageView ivCover = (ImageView) v.findViewById(R.id.ivCover);
				View rlCover = v.findViewById(R.id.rlCover);
				MyTextView tvTitle = (MyTextView) v.findViewById(R.id.tvTitle);
				CircularImageView ivHead = (CircularImageView) v
						.findViewById(R.id.ivHead);
				if (issecret == 0) {
					ivHead.setOnClickListener(listenerAuthDetail);
				}
				MyTextView tvNickName = (MyTextView) v
						.findViewById(R.id.tvNickName);
				MyTextView tvDate = (MyTextView) v.findViewById(R.id.tvDate);

				if (!StringUtils.isNullOrEmpty(larger_img_url)) {
					ImageHelper.loadLogoImage(context, ivHead, larger_img_url);
				}
				// A literal "null" string counts as a missing URL. The cover is square, with its
				// side equal to the screen width minus DimenUtil.dpToPx(context, 40), and its
				// container is 20 px taller; if that call returns 120 on a 1080 px screen, the
				// image is 960 x 960 and the container 960 x 980.
				if (!StringUtils.isNullOrEmpty(cover1_url)
						&& !"null".equals(cover1_url)) {
					int width = dm.widthPixels
							- DimenUtil.dpToPx(context, 40);
					ImageHelper.loadLogoImage(context, ivCover, cover1_url,
							width, width);
					RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) rlCover.getLayoutParams();
					pm.width = width;
					pm.height = width + 20;
					rlCover.setLayoutParams(pm);
				} else {
					// Without a cover, the image drops its top-align and horizontal-centre rules
					// and is centred in its parent instead.
					RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) ivCover
							.getLayoutParams();
					rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					rp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
					rp.addRule(RelativeLayout.CENTER_IN_PARENT);
					ivCover.setLayoutParams(rp);
				}
				tvTitle.setText(title);
				if (nickname.length() > 0) {
					// A leading '*' marks the name to be shown in red and is removed, but the
					// nickname field itself is overwritten, so the author page built later sees
					// the already stripped name.
					if (nickname.substring(0, 1).equals("*")) {
						nickname = nickname.substring(1, nickname.length());
						tvNickName.setTextColor(context.getResources().getColor(
										R.color.red));
					}
				}
				tvNickName.setText(nickname);
				tvDate.setText("最后更新 " + DateUtils.formatDate(latest_update_on));
				ll.setOnClickListener(listener);
			} else if (i == listCurrent.size() - 1) {
				v = mInflater.inflate(R.layout.listitem_contentlast, null);
				View ll = v.findViewById(R.id.ll);
				MyTextView tvNickName = (MyTextView) v
						.findViewById(R.id.tvNickName);
				CircularImageView ivHead = (CircularImageView) v
						.findViewById(R.id.ivHead);
				if (issecret == 0) {
					ivHead.setOnClickListener(listenerAuthDetail);
				}
				MyTextView tvSignature = (MyTextView) v
						.findViewById(R.id.tvSignature);
				ivGuanzhu = (ImageView) v.findViewById(R.id.ivGuanzhu);
				ImageView ivSex = (ImageView) v.findViewById(R.id.ivSex);
				// Other gender values keep the icon set in the layout.
				if ("2".equals(gender)) {
					ivSex.setImageResource(R.drawable.sex_woman);
				} else if ("3".equals(gender)) {
					ivSex.setImageResource(R.drawable.sex_baomi);
				}

				if (!StringUtils.isNullOrEmpty(larger_img_url)) {
					ImageHelper.loadLogoImage(context, ivHead, larger_img_url);
				}
				if (nickname.length() > 0) {
					if (nickname.substring(0, 1).equals("*")) {
						nickname = nickname.substring(1, nickname.length());
						tvNickName.setTextColor(context.getResources().getColor(
										R.color.red));
					}
				}
				tvNickName.setText(nickname);
				if (!StringUtils.isNullOrEmpty(signature)) {
					tvSignature.setText(signature);
				} else {
					tvSignature.setVisibility(View.GONE);
				}

				// The follow button stays visible only when issecret is 0 and the application has
				// a non-empty ID; its image shows the followed state only when subscription is the
				// string "true".
				if (issecret == 0) {
					if ("true".equals(subscription)) {
						ivGuanzhu.setImageResource(R.drawable.detail_guanzhued);
					} else {
						ivGuanzhu.setImageResource(R.drawable.detail_guanzhu);
					}
					ivGuanzhu.setOnClickListener(listenerGuanzhu);
				} else {
					ivGuanzhu.setVisibility(View.GONE);
				}
				if (StringUtils.isNullOrEmpty(application.getID())) {
					ivGuanzhu.setVisibility(View.GONE);
				}
				ll.setOnClickListener(listener);
			} else {
				// Middle pages forward taps on the whole page to the item listener. Dtype 1 shows
				// content, or str8 if content is empty, coloured by isDay; other dtypes show only
				// a caption, hidden when content is empty.
				v = mInflater.inflate(R.layout.listitem_contentdetail, null);
				View ll = v.findViewById(R.id.ll);
				ll.setOnClickListener(listener);
				if (listCurrent.get(i).getDtype() == 1) {
					LinearLayout llWord = (LinearLayout) v
							.findViewById(R.id.llWord);
					llWord.setVisibility(View.VISIBLE);
					MyTextView tvContent = (MyTextView) v
							.findViewById(R.id.tvContent);
					tvContent.setText(listCurrent.get(i).getStr8());
					if (StringUtils.isNullOrEmpty(listCurrent.get(i)
							.getContent())) {
						tvContent.setText(listCurrent.get(i).getStr8());
					} else {
						tvContent.setText(listCurrent.get(i).getContent());
					}
					if (isDay) {
						tvContent.setTextColor(Color.parseColor("#ff222222"));
					} else {
						tvContent.setTextColor(Color.parseColor("#ff919191"));
					}
				} else {
					RelativeLayout llImg = (RelativeLayout) v
							.findViewById(R.id.llImg);
					llImg.setVisibility(View.VISIBLE);
					MyTextView tvImgContent = (MyTextView) v
							.findViewById(R.id.tvImgContent);
					if (!StringUtils.isNullOrEmpty(listCurrent.get(i)
							.getContent())) {
						tvImgContent.setText(listCurrent.get(i).getContent());
						tvImgContent.setVisibility(View.VISIBLE);
					} else {
						tvImgContent.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {

		}
		return v;
	}

	/**
	 * Null views from a failed setView are not added but are still returned as the key, so no page
	 * view ever matches them.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mListViews != null) {
			View tmp = mListViews.get(position);
			if (tmp != null) {
				((ViewPager) container).addView(mListViews.get(position));
			}
			return mListViews.get(position);
		} else {
			return null;
		}
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		if (positionValue != null) {
			if (!positionValue[position]) {
				positionValue[position] = true;
			}
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view passed in, which may be an old page after setList. The view stays in
		// the list for reuse.
		container.removeView((View) object);
	}

	/**
	 * Views still in mListViews keep their index, so the pager leaves those pages in place; views
	 * replaced by setList are no longer found and return POSITION_NONE, so the pager removes them.
	 */
	@Override
	public int getItemPosition(Object object) {
		int index = mListViews.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}
}
