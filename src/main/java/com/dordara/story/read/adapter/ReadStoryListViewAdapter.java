/*
 * Supplies the rows of the story reading list from a list of IReadStoryContentItem, drawing each
 * as one of four layouts chosen by its read item type: 0 cover, 1 text, 2 image, 3 back cover.
 * getView either inflates a layout and caches its child views in a holder stored as the view's
 * tag, or takes the holder back from a recycled view, then casts the item to its concrete class
 * and fills the holder. State set through the setters (list, text size, preview mode, author click
 * listeners) is read on every bind, so setList has to come before the list asks for a count, and
 * only setTextSize triggers a redraw by itself. The screen size measured in the constructor makes
 * the cover and back cover fill the screen and scales story images to screen width.
 */
package com.dordara.story.read.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.entity.interfaces.IReadStoryContentItem;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemBackCoverType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemCoverType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;
import com.dordara.story.read.ui.ShowBigImage;
import com.dordara.userList.UserListToFollowOrNot;
import com.dordara.utils.DateUtil;
import com.dordara.utils.NumUtil;
import com.dordara.view.CircularImageView;

import java.util.List;

import app.util.DateUtils;
import app.util.StringUtils;

/* 阅读故事页面列表的Adapter，封面、文字、图片、封底四种Item都在这里生成 */
public class ReadStoryListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Handlers supplied by the host and attached as they are to the back cover's follow and
	 * connect buttons; until a setter runs they are null, so those buttons get a null click
	 * listener.
	 */
	private View.OnClickListener followAuthorOnClickListener;
	private View.OnClickListener connectAuthorOnClickListener;

	// 最大宽度为屏幕像素的宽度，最大高度为屏幕高度减去标题高度
	private int maxWidth = 0;
	private int maxHeight = 0;
	private int titleHeight = 0;// 在阅读页面Top部分的高度
	// 这个字体的大小每次修改字体大小都会修改
	private int textSizeSp = 16;
	/**
	 * Backing data; getCount, getItem, getItemViewType and getView all read it without a null
	 * check, so it must be set through setList before the adapter is attached to a list.
	 */
	private List<IReadStoryContentItem> currentList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Used for story pictures, the back cover picture and the cover's author head: disk cache on,
	 * memory cache off, and a loading placeholder shown until the picture arrives.
	 */
	private DisplayImageOptions options;
	/**
	 * Same caching as options but with no loading placeholder; used for the cover picture and the
	 * back cover's author head.
	 */
	private DisplayImageOptions coverOptions;

	/**
	 * Screen metrics read once in the constructor; widthPixels also sets the displayed width of
	 * story images at bind time.
	 */
	private DisplayMetrics displayMetrics;
	// 判断是否是预览模式
	private boolean isPreviewMode = false;
	/**
	 * Used to start activities from click handlers; the image click casts it to Activity, so that
	 * path needs the adapter built with an Activity.
	 */
	private Context context;

	/**
	 * titleHeight is the pixel height of the reading page's top bar; subtracting it gives
	 * maxHeight, and rows that add it back fill the whole screen, e.g. 1920 - 120 = 1800, then
	 * 1800 + 120 = 1920.
	 */
	public ReadStoryListViewAdapter(Context context, int titleHeight) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		// 初始化了LayoutInflate
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Both option sets keep downloads on disk but not in memory, so pictures scrolled back
		// into view are fetched again through the loader's disk cache.
		this.options = new DisplayImageOptions.Builder().cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.cacheInMemory(false).showImageOnLoading(R.drawable.bg_cover_loading).build();
		this.coverOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.cacheInMemory(false).build();
		// 获取屏幕尺寸
		displayMetrics = context.getResources().getDisplayMetrics();
		// 设置标题高度（用于去除标题占用的高度计算屏幕剩余高度）
		this.titleHeight = titleHeight;
		// 计算屏幕的最大高度（去除标题）
		this.maxHeight = displayMetrics.heightPixels - titleHeight;
		// 计算屏幕最大宽度
		this.maxWidth = displayMetrics.widthPixels;
	}

	/**
	 * 设置是否为预览模式，预览模式下封底不显示关注、联系作者等入口
	 */
	public void setPreviewMode(boolean isPreviewMode) {
		// Read only when a back cover row is bound, so a change shows once that row is drawn
		// again.
		this.isPreviewMode = isPreviewMode;
	}

	public void setFollowAuthorOnClickListener(View.OnClickListener followAuthorOnClickListener) {
		this.followAuthorOnClickListener = followAuthorOnClickListener;
	}

	public void setConnectAuthorOnClickListener(View.OnClickListener connectAuthorOnClickListener) {
		this.connectAuthorOnClickListener = connectAuthorOnClickListener;
	}

	/**
	 * Stores the reference as given and does not call notifyDataSetChanged, so a caller swapping
	 * lists on an attached view has to notify the adapter itself.
	 */
	public void setList(List<IReadStoryContentItem> listToSet) {
		this.currentList = listToSet;
	}

	/**
	 * Unlike setList this redraws, so every visible text row and image caption rebinds with the
	 * new size in sp.
	 */
	public void setTextSize(int textSizeSpToSet) {
		this.textSizeSp = textSizeSpToSet;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return currentList.size();
	}

	@Override
	public Object getItem(int i) {
		return currentList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns; the ListView recycler
		// expects those values to lie in 0 to 3.
		return 4;
	}

	// 根据IReadStoryContentItem返回的ItemType，生成相应的类型
	@Override
	public int getItemViewType(int position) {
		// The recycler uses this value to hand getView only convertViews of the same type, which
		// is what makes the tag casts in getView hold.
		return currentList.get(position).getReadItemType();
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// Only the holder matching this row's type is assigned; the other three stay null and are
		// never read for this row.
		StoryContentCoverViewHolder coverViewHolder = null;
		StoryContentTextTypeViewHolder textTypeViewHolder = null;
		StoryContentImageTypeViewHolder imageTypeViewHolder = null;
		StoryContentBackCoverViewHolder backCoverViewHolder = null;
		// A null convertView means nothing is being recycled, so a fresh layout is inflated and
		// its views looked up once; otherwise the view comes from a row of the same type and its
		// tag already holds the matching holder.
		if (convertView == null) {
			// 根据IReadStoryContentItem的ItemType生成相应的layout和Holder
			switch (currentList.get(i).getReadItemType()) {
			case 0:
				convertView = mInflater.inflate(R.layout.item_story_content_list_cover, null);
				coverViewHolder = StoryContentCoverViewHolder.findAndCacheViews(convertView);
				convertView.setTag(coverViewHolder);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.item_story_content_list_text_type, null);
				textTypeViewHolder = StoryContentTextTypeViewHolder.findAndCacheViews(convertView);
				convertView.setTag(textTypeViewHolder);
				break;
			case 2:
				convertView = mInflater.inflate(R.layout.item_story_content_list_image_type, null);
				imageTypeViewHolder = StoryContentImageTypeViewHolder.findAndCacheViews(convertView);
				convertView.setTag(imageTypeViewHolder);
				break;
			case 3:
				convertView = mInflater.inflate(R.layout.item_story_content_list_back_cover, null);
				backCoverViewHolder = StoryContentBackCoverViewHolder.findAndCacheViews(convertView);
				convertView.setTag(backCoverViewHolder);
				break;
			default:
				break;
			}
		} else {
			switch (currentList.get(i).getReadItemType()) {
			case 0:
				coverViewHolder = (StoryContentCoverViewHolder) convertView.getTag();
				break;
			case 1:
				textTypeViewHolder = (StoryContentTextTypeViewHolder) convertView.getTag();
				break;
			case 2:
				imageTypeViewHolder = (StoryContentImageTypeViewHolder) convertView.getTag();
				// An image row is reset before reuse: the old picture is cleared so it does not
				// show while the new one loads, and the caption is made visible again because
				// binding hides it for empty captions and never shows it again itself.
				imageTypeViewHolder.ivStoryContentImageType.setImageDrawable(null);
				imageTypeViewHolder.tvImageDescription.setText("");
				imageTypeViewHolder.tvImageDescription.setVisibility(View.VISIBLE);
				break;
			case 3:
				backCoverViewHolder = (StoryContentBackCoverViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		/* 在这里设置对应的Item中的内容 */
		IReadStoryContentItem listItemAtPosition = currentList.get(i);
		// Binding step: each item is cast to the class that matches its type, so an item whose
		// type number disagrees with its class throws ClassCastException here.
		switch (listItemAtPosition.getReadItemType()) {
		case 0:
			// setCoverType
			final StoryItemCoverType coverBean = (StoryItemCoverType) listItemAtPosition;
			// A missing cover URL shows the built-in default cover, so a recycled row never keeps
			// another story's picture.
			if (!StringUtils.isNullOrEmpty(coverBean.getStoryCoverUrl())) {
				this.imageLoader.displayImage(coverBean.getStoryCoverUrl(), coverViewHolder.ivStoryContentCoverImg,
						coverOptions);
			} else {
				coverViewHolder.ivStoryContentCoverImg.setImageResource(R.drawable.bg_default_cover);
			}
			coverViewHolder.tvStoryContentTitle.setText(coverBean.getStoryTitle());
			// 设置作品所属的频道名称与图标
			switch (coverBean.getChannelNo()) {
			case 1:
				coverViewHolder.ivStoryContentChannelLogo
						.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
				coverViewHolder.tvStoryContentChannelName.setText("真事");
				break;
			case 2:
				coverViewHolder.ivStoryContentChannelLogo
						.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
				coverViewHolder.tvStoryContentChannelName.setText("创作");
				break;
			case 3:
				coverViewHolder.ivStoryContentChannelLogo
						.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
				coverViewHolder.tvStoryContentChannelName.setText("游记");
				break;
			case 4:
				coverViewHolder.ivStoryContentChannelLogo
						.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
				coverViewHolder.tvStoryContentChannelName.setText("秘密");
				break;

			default:
				break;
			}
			if (!StringUtils.isNullOrEmpty(coverBean.getAuthorHeadImgUrl())) {
				this.imageLoader.displayImage(coverBean.getAuthorHeadImgUrl(),
						coverViewHolder.civStoryContentAuthorHeadImg, options);
			} else {
				this.imageLoader.displayImage("drawable://" + R.drawable.default_author_head,
						coverViewHolder.civStoryContentAuthorHeadImg, options);
			}
			// The author's profile can be opened from the cover only when the secret flag is 0;
			// with any other value no listener is attached here.
			if (coverBean.getIsSecret() == 0) {
				coverViewHolder.civStoryContentAuthorHeadImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent goToUserInfo = new Intent(context, UserInfo.class);
						goToUserInfo.putExtra("requestUserId", coverBean.getAuthorId());
						// NEW_TASK lets the start work even when the context is not an Activity.
						goToUserInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(goToUserInfo);
					}
				});
			}
			// The nickname is followed by a middle dot separator, e.g. Lin becomes "Lin · ".
			coverViewHolder.tvStoryContentAuthorName.setText(coverBean.getAuthorNickname()
					+ " · ");
			if (!StringUtils.isNullOrEmpty(coverBean.getStoryActivityTitle())) {
			
				// Wraps the activity title in hash marks, e.g. Summer becomes #Summer#; with no
				// title the view's text is not touched.
				coverViewHolder.tvStoryContentActivityName.setText("#" + coverBean.getStoryActivityTitle()
						+ "#");
			}
			// The raw update time string is parsed to a date by DateUtils and formatted for
			// display by DateUtil.
			coverViewHolder.tvStoryContentUpdateDate.setText(DateUtil.format(DateUtils.parseDate(coverBean
					.getLastUpdateOn())));
			// maxHeight + titleHeight is the full screen height, so the cover row is at least one
			// screen tall.
			convertView.setMinimumHeight(maxHeight + titleHeight);
			break;
		case 1:
			// 设置TextType
			final StoryItemTextType textBean = (StoryItemTextType) listItemAtPosition;
			textTypeViewHolder.tvTextContent.setText(textBean.getChapterContentTextContent());
			textTypeViewHolder.tvTextContent.setTextSize(textSizeSp);
			break;
		case 2:
			// 设置ImageType
			final StoryItemImageType imageBean = (StoryItemImageType) listItemAtPosition;
			imageTypeViewHolder.tvImageDescription.setTextSize(textSizeSp);
			if (!StringUtils.isNullOrEmpty(imageBean.getChapterContentTextContent())) {// 判断是否为有内容
				imageTypeViewHolder.tvImageDescription.setText(imageBean.getChapterContentTextContent());
			} else {
				imageTypeViewHolder.tvImageDescription.setVisibility(View.GONE);
			}
			// Both sizes must be nonzero: a zero width would make the ratio divide by zero and a
			// zero height would give a flat view, so such images keep the layout's own size.
			if (imageBean.getImageWidth() != 0 && imageBean.getImageHeight() != 0) {
				// The height-to-width ratio applied to the screen width keeps the picture's shape,
				// e.g. 800 by 600 on a 1080-pixel screen gives 1080 * 0.75 = 810 pixels of height.
				float picScale = (float) imageBean.getImageHeight() / imageBean.getImageWidth();

				imageTypeViewHolder.ivStoryContentImageType.getLayoutParams().height = (int) (displayMetrics.widthPixels * picScale);
				imageTypeViewHolder.ivStoryContentImageType.getLayoutParams().width = displayMetrics.widthPixels;
				// The layout params are changed in place, so requestLayout is needed for the new
				// size to take effect.
				imageTypeViewHolder.ivStoryContentImageType.requestLayout();
			}
			if (!StringUtils.isNullOrEmpty(imageBean.getChapterContentPicUri())) {
				this.imageLoader.displayImage(imageBean.getChapterContentPicUri(),
						imageTypeViewHolder.ivStoryContentImageType, options);
			}
			// The listener captures this row's item, so a new one is set on every bind to replace
			// the one left by the row's previous item.
			imageTypeViewHolder.ivStoryContentImageType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent goToBigPicActivity = new Intent(context, ShowBigImage.class);
					goToBigPicActivity.putExtra("bigImageUrl", imageBean.getChapterContentPicUri());
					// The cast is needed for overridePendingTransition, which only Activity has;
					// it swaps the default opening animation for a fade.
					Activity activity = (Activity) context;
					activity.startActivity(goToBigPicActivity);
					activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				}
			});
			break;
		case 3:
			final StoryItemBackCoverType backCoverBean = (StoryItemBackCoverType) listItemAtPosition;
			// 设置BackCover
			backCoverViewHolder.tvAuthorNickname.setText(backCoverBean.getAuthorNickname());
			backCoverViewHolder.tvSelfSignature.setText(backCoverBean.getAuthorSelfSignature());
			if (!StringUtils.isNullOrEmpty(backCoverBean.getAuthorHeadImgUrl())) {
				this.imageLoader.displayImage(backCoverBean.getAuthorHeadImgUrl(),
						backCoverViewHolder.authorHeadImgBackCover, coverOptions);
			} else {
				this.imageLoader.displayImage("drawable://" + R.drawable.default_author_head,
						backCoverViewHolder.authorHeadImgBackCover, coverOptions);
			}

			// 如果取到当前作者的隐私设置status = 0则显示,否则则不显示
			if (backCoverBean.getIsSecret() == 0) {
				// 根据不同的FollowStatus显示不同的状态图标
				backCoverViewHolder.connectAuthor.setOnClickListener(connectAuthorOnClickListener);
				backCoverViewHolder.followAuthor.setOnClickListener(followAuthorOnClickListener);
				// Status 0 and 2 both show the not-followed icon, 1 the followed icon and 3 the
				// mutual icon; other values leave the background as it was.
				switch (backCoverBean.getFollowStatus()) {
				case 0:
					backCoverViewHolder.followAuthor
							.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
					break;
				case 1:
					backCoverViewHolder.followAuthor.setBackgroundResource(R.drawable.icon_follow_status_followed);
					break;
				case 2:
					backCoverViewHolder.followAuthor
							.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
					break;
				case 3:
					backCoverViewHolder.followAuthor
							.setBackgroundResource(R.drawable.icon_follow_status_mutual_followed);
					break;
				default:
					break;
				}
				// Only 2 shows the female icon; 1, 3 and every other value show the male icon.
				switch (backCoverBean.getAuthorGender()) {
				case 1:
					backCoverViewHolder.userGenderBackCover.setBackgroundResource(R.drawable.icon_gender_male);
					break;
				case 2:
					backCoverViewHolder.userGenderBackCover.setBackgroundResource(R.drawable.icon_gender_female);
					break;
				case 3:
					backCoverViewHolder.userGenderBackCover.setBackgroundResource(R.drawable.icon_gender_male);
					break;
				default:
					backCoverViewHolder.userGenderBackCover.setBackgroundResource(R.drawable.icon_gender_male);
					break;
				}
				switch (backCoverBean.getUserType()) {
				// Only user type 5 shows the identity badge; every other type hides it.
				case 5:
					backCoverViewHolder.userIdentifySignBackCover.setVisibility(View.VISIBLE);
					break;
				default:
					backCoverViewHolder.userIdentifySignBackCover.setVisibility(View.GONE);
					break;
				}
				if (isPreviewMode) {// 如果是预览模式则只需显示故事信息
					backCoverViewHolder.authorHeadImgBackCover.setOnClickListener(null);// 设置不可点击
					backCoverViewHolder.connectAuthor.setVisibility(View.INVISIBLE);
					backCoverViewHolder.followAuthor.setVisibility(View.INVISIBLE);
					backCoverViewHolder.tvFollowCount.setVisibility(View.GONE);
					backCoverViewHolder.tvReaderCount.setVisibility(View.GONE);
				} else {
					// The count labels are a fixed prefix plus the number formatted by NumUtil;
					// each label also opens a user list for this author.
					backCoverViewHolder.tvFollowCount.setText("关注 "
							+ NumUtil.parseAndFormat(backCoverBean.getFollowCount()));
					// Same profile jump as on the cover, but reached from the back cover head and
					// only outside preview mode.
					backCoverViewHolder.authorHeadImgBackCover.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent goToUserInfo = new Intent(context, UserInfo.class);
							goToUserInfo.putExtra("requestUserId", backCoverBean.getAuthorId());
							goToUserInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(goToUserInfo);
						}
					});
					// 点击关注Count

					backCoverViewHolder.tvFollowCount.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// 跳转到被这个用户所关注的用户列表
							Intent goToAuthorsFollowUserList = new Intent(context, UserListToFollowOrNot.class);
							// 传递要请求的用户的UserId
							goToAuthorsFollowUserList.putExtra("UserId", backCoverBean.getAuthorId());
							// 传递列表类型
							goToAuthorsFollowUserList.putExtra("UserListType", 28);
							context.startActivity(goToAuthorsFollowUserList);
						}
					});
					backCoverViewHolder.tvReaderCount.setText("读者 "
							+ NumUtil.parseAndFormat(backCoverBean.getReaderCount()));
					// 读者Count
					backCoverViewHolder.tvReaderCount.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// 跳转到关注这个用户的用户列表
							Intent goToAuthorsReaderUserList = new Intent(context, UserListToFollowOrNot.class);
							// 传递要请求的用户的UserId
							goToAuthorsReaderUserList.putExtra("UserId", backCoverBean.getAuthorId());
							// 传递列表类型
							goToAuthorsReaderUserList.putExtra("UserListType", 29);
							context.startActivity(goToAuthorsReaderUserList);
						}
					});
				}
			} else {// 完全保密，则不允许看
				// Secret authors get the same hiding as preview mode plus the signature and gender
				// icon, so the back cover shows only the nickname, head and picture.
				backCoverViewHolder.authorHeadImgBackCover.setOnClickListener(null);// 设置不可点击
				backCoverViewHolder.connectAuthor.setVisibility(View.INVISIBLE);
				backCoverViewHolder.followAuthor.setVisibility(View.INVISIBLE);
				backCoverViewHolder.tvFollowCount.setVisibility(View.GONE);
				backCoverViewHolder.tvReaderCount.setVisibility(View.GONE);
				backCoverViewHolder.tvSelfSignature.setVisibility(View.GONE);
				backCoverViewHolder.userGenderBackCover.setVisibility(View.GONE);
			}
			// The back picture and its overlay get the same full-screen width and height, so the
			// overlay lies over the whole picture.
			backCoverViewHolder.ivBackCover.getLayoutParams().height = maxHeight + titleHeight;
			backCoverViewHolder.ivBackCover.getLayoutParams().width = maxWidth;
			backCoverViewHolder.overlay.getLayoutParams().height = maxHeight + titleHeight;
			backCoverViewHolder.overlay.getLayoutParams().width = maxWidth;
			this.imageLoader.displayImage(backCoverBean.getBackCoverUrl(), backCoverViewHolder.ivBackCover, options);

			// 设置convertView的最小高度为整个屏幕的高度
			convertView.setMinimumHeight(maxHeight + titleHeight);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Holds the cover layout's child views so findViewById runs once per inflated row instead of
	 * on every bind.
	 */
	private static class StoryContentCoverViewHolder {
		ImageView ivStoryContentCoverImg;
		TextView tvStoryContentTitle;
		ImageView ivStoryContentChannelLogo;
		TextView tvStoryContentChannelName;
		TextView tvStoryContentActivityName;
		CircularImageView civStoryContentAuthorHeadImg;
		TextView tvStoryContentAuthorName;
		TextView tvStoryContentUpdateDate;

		public static StoryContentCoverViewHolder findAndCacheViews(View coverViewGroup) {
			StoryContentCoverViewHolder coverViewHolder = new StoryContentCoverViewHolder();
			coverViewHolder.ivStoryContentCoverImg = (ImageView) coverViewGroup
					.findViewById(R.id.ivStoryContentCoverImg);
			coverViewHolder.tvStoryContentTitle = (TextView) coverViewGroup.findViewById(R.id.tvStoryContentTitle);
			coverViewHolder.ivStoryContentChannelLogo = (ImageView) coverViewGroup
					.findViewById(R.id.ivStoryContentChannelLogo);
			coverViewHolder.tvStoryContentChannelName = (TextView) coverViewGroup
					.findViewById(R.id.tvStoryContentChannelName);
			coverViewHolder.tvStoryContentActivityName = (TextView) coverViewGroup
					.findViewById(R.id.tvStoryContentActivityName);
			coverViewHolder.civStoryContentAuthorHeadImg = (CircularImageView) coverViewGroup
					.findViewById(R.id.civStoryContentAuthorHeadImg);
			coverViewHolder.tvStoryContentAuthorName = (TextView) coverViewGroup
					.findViewById(R.id.tvStoryContentAuthorName);
			coverViewHolder.tvStoryContentUpdateDate = (TextView) coverViewGroup
					.findViewById(R.id.tvStoryContentUpdateDate);
			return coverViewHolder;
		}
	}

	/**
	 * Views of an image row; getView clears both before a recycled row is bound again.
	 */
	private static class StoryContentImageTypeViewHolder {
		private ImageView ivStoryContentImageType;
		private TextView tvImageDescription;

		public static StoryContentImageTypeViewHolder findAndCacheViews(View imageTypeViewGroup) {
			StoryContentImageTypeViewHolder imageTypeViewHolder = new StoryContentImageTypeViewHolder();
			imageTypeViewHolder.tvImageDescription = (TextView) imageTypeViewGroup.findViewById(R.id.tvImageDescription);
			imageTypeViewHolder.ivStoryContentImageType = (ImageView) imageTypeViewGroup
					.findViewById(R.id.ivStoryContentImageType);
			return imageTypeViewHolder;
		}
	}

	/**
	 * The only view a text row binds, getting both its text and the current text size.
	 */
	private static class StoryContentTextTypeViewHolder {
		private TextView tvTextContent;

		public static StoryContentTextTypeViewHolder findAndCacheViews(View textTypeViewGroup) {
			StoryContentTextTypeViewHolder textTypeViewHolder = new StoryContentTextTypeViewHolder();
			textTypeViewHolder.tvTextContent = (TextView) textTypeViewGroup.findViewById(R.id.tvTextContent);
			return textTypeViewHolder;
		}
	}

	/**
	 * Views of the back cover row; the followCount and readerCount ids are kept in tvFollowCount
	 * and tvReaderCount.
	 */
	private static class StoryContentBackCoverViewHolder {
		private CircularImageView authorHeadImgBackCover;
		private ImageView ivBackCover;
		private ImageView followAuthor, connectAuthor;
		private TextView tvSelfSignature, tvAuthorNickname;
		private ImageView userIdentifySignBackCover;
		private TextView tvFollowCount;
		private TextView tvReaderCount;
		// 遮罩
		private View overlay;
		// 用户的性别
		private ImageView userGenderBackCover;

		public static StoryContentBackCoverViewHolder findAndCacheViews(View backCoverViewGroup) {
			StoryContentBackCoverViewHolder backCoverViewHolder = new StoryContentBackCoverViewHolder();
			backCoverViewHolder.authorHeadImgBackCover = (CircularImageView) backCoverViewGroup
					.findViewById(R.id.authorHeadImgBackCover);
			backCoverViewHolder.ivBackCover = (ImageView) backCoverViewGroup.findViewById(R.id.ivBackCover);
			backCoverViewHolder.followAuthor = (ImageView) backCoverViewGroup.findViewById(R.id.followAuthor);
			backCoverViewHolder.connectAuthor = (ImageView) backCoverViewGroup.findViewById(R.id.connectAuthor);
			backCoverViewHolder.tvSelfSignature = (TextView) backCoverViewGroup.findViewById(R.id.tvSelfSignature);
			backCoverViewHolder.tvAuthorNickname = (TextView) backCoverViewGroup.findViewById(R.id.tvAuthorNickname);
			backCoverViewHolder.tvFollowCount = (TextView) backCoverViewGroup.findViewById(R.id.followCount);
			backCoverViewHolder.tvReaderCount = (TextView) backCoverViewGroup.findViewById(R.id.readerCount);
			backCoverViewHolder.overlay = backCoverViewGroup.findViewById(R.id.overlay);
			backCoverViewHolder.userGenderBackCover = (ImageView) backCoverViewGroup.findViewById(R.id.userGenderBackCover);
			backCoverViewHolder.userIdentifySignBackCover= (ImageView) backCoverViewGroup.findViewById(R.id.userIdentifySignBackCover);
			return backCoverViewHolder;
		}
	}
}
