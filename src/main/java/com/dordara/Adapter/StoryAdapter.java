/*
 * Feeds a ListView of story cards. getView binds each Story to a card with a title, a nickname, a
 * red point for unread followed channel "1" stories, a square image area showing the cover, the
 * summary or a fallback bitmap, an avatar, an optional channel logo and an optional delete area.
 * When footer mode is on, the last position is drawn as one shared FooterView, whose clicks go to
 * the listener given to setOnFooterViewClickListener; the last item's data is not bound in that
 * mode. setList keeps the caller's list itself and does not refresh the view. Soft references
 * cache the default bitmaps and the cover bitmap for each position.
 */
package com.dordara.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.DimenUtil;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.Story;
import com.dordara.view.CircularImageView;
import com.dordara.view.FooterView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoryAdapter extends BaseAdapter{   
	/**
	 * setList replaces this with the caller's list by reference, so getCount and getView see any
	 * later changes the caller makes to it.
	 */
	private List<Story> list = new ArrayList<Story>();
	
	private Context context;
	private LayoutInflater mInflater;
	
	private MyApplication application;
	
	Map<Integer,Bitmap> bitMapList;
	private View.OnClickListener ml;   
    /**
     * When true, the last position renders footerView instead of a story card.
     */
    private boolean footerViewEnable = false;
    /**
     * Created on the first footer bind and reused for every later one.
     */
    private FooterView footerView;
    
    private boolean isShowChannelLogo = false;
    private boolean isDelete = false;
    private String footerviewItem;
    
    private DisplayMetrics dm;
    private int maxwidth = 0;
	private int maxheight = 0;
    
	/**
	 * Keyed by list position; soft references let the garbage collector reclaim these bitmaps when
	 * memory runs low.
	 */
	Map<Integer, SoftReference<Bitmap>> imageCache = new HashMap<Integer, SoftReference<Bitmap>>();
	
	/**
	 * Default cover and head bitmaps, read again whenever the collector has cleared them.
	 */
	SoftReference<Bitmap> defaultCoverCache  =  null;
	SoftReference<Bitmap> defaultHeadCache  =  null;
    
    public StoryAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        
        dm = context.getResources().getDisplayMetrics();
		// If dpToPx yields 60 for 20dp on a 1080x1920 screen, maxwidth is 1080 - 60 = 1020 and
		// maxheight is (1920 / 5) * 4 = 1536.
		maxwidth = dm.widthPixels - DimenUtil.dpToPx(context, 20f);
		maxheight = (dm.heightPixels / 5) * 4;
		
		application = MyApplication.getInstance();
    }
    
    
    public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean isShowChannelLogo() {
		return isShowChannelLogo;
	}

	public void setShowChannelLogo(boolean isShowChannelLogo) {
		this.isShowChannelLogo = isShowChannelLogo;
	}

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list; bitMapList is reset
     * to an empty map.
     */
    public void setList(List<Story> list) {
    	this.list = list;
    	this.bitMapList = new HashMap<Integer, Bitmap>();
	}

    public boolean isFooterViewEnable() {
		return footerViewEnable;
	}

	public void setFootreViewEnable(boolean enable) {
		footerViewEnable = enable;
	}

	public void setOnFooterViewClickListener(View.OnClickListener l) {
		this.ml=l;
	}

	/**
	 * Casts nothing itself, but getView passes the context cast to Activity, so the adapter must
	 * be built with an Activity context when footer mode is used.
	 */
	@SuppressWarnings("deprecation")
	private int getDisplayWidth(Activity activity) {
		//宽度
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		return display.getWidth();
	}
	
	ViewHolder viewHolder = null;
	
    @SuppressWarnings("deprecation")
	@Override
    public View getView(final int i, View view, ViewGroup parent) {
        // With 10 items and footer mode on, position 9 shows the footer.
        if(footerViewEnable && i == (list.size()-1)){
        	if(footerView==null){
        		footerView = new FooterView(parent.getContext());
        		// The footer spans the full display width and wraps its content height.
        		AbsListView.LayoutParams pl = new AbsListView.LayoutParams(getDisplayWidth((Activity)context), AbsListView.LayoutParams.WRAP_CONTENT);
        		footerView.setLayoutParams(pl);
        		footerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks are forwarded only if a listener has been set.
						if(ml!=null){
							ml.onClick(v);
						}
					}
        		});
        		
        	}
        	// Every footer bind resets its status to 1.
        	setFooterViewStatus(1);
        	view = footerView;
        } else {
        	//如果屏幕滑动幅度大的情况，view、convertView有可能为footview，不能强转ViewHolder
        	if (view == null || (view != null && view == footerView)) {
        		view = mInflater.inflate(R.layout.listitem_storybychannel, null);
            	viewHolder = new ViewHolder();
            	viewHolder.ll = (RelativeLayout) view.findViewById(R.id.ll);
            	viewHolder.llImg = (RelativeLayout) view.findViewById(R.id.llImg);
            	viewHolder.tvTitle = (MyTextView) view.findViewById(R.id.tvTitle);
            	viewHolder.tvNickName = (MyTextView) view.findViewById(R.id.tvNickName);
            	viewHolder.nickNameColors = viewHolder.tvNickName.getTextColors();
            	viewHolder.ivHead = (CircularImageView) view.findViewById(R.id.ivHead);
            	// The image area is a square half the width left after 32dp: a 1080px screen where
            	// 32dp is 96px gives (1080 - 96) / 2 = 492px per side.
            	int w = (dm.widthPixels - DimenUtil.dpToPx(context, 32f)) / 2;
            	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
            	viewHolder.llImg.setLayoutParams(lp); 
            	viewHolder.tvSummary = (MyTextView) view.findViewById(R.id.tvSummary);
            	viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
            	viewHolder.ivRedPoint = (ImageView) view.findViewById(R.id.ivRedPoint);
            	viewHolder.ivChannelLogo = (ImageView) view.findViewById(R.id.ivChannelLogo);
            	viewHolder.llDelete = view.findViewById(R.id.llDelete);
            	view.setTag(viewHolder);
        	} else {
        		viewHolder = (ViewHolder)view.getTag();
        	}
        	
        	// Story data is bound only for positions within the list.
        	if (i <= list.size() - 1) {
        		//最新更新
				if ("1".equals(list.get(i).getChannel()) && "1".equals(list.get(i).getFollow()) && list.get(i).getIsread() == 0) {
					// The red point appears only when channel is "1", follow is "1" and isread is
					// 0.
					viewHolder.ivRedPoint.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivRedPoint.setVisibility(View.GONE);
				}
				
	        	viewHolder.tvTitle.setText(list.get(i).getTitle());
	        	
				//设置文本颜色
				if(list.get(i).getNickname().startsWith("*")) {
					// A leading "*" shows the nickname in red with every "*" removed; otherwise
					// the holder's saved colours are put back.
					viewHolder.tvNickName.setText(list.get(i).getNickname().replace("*", ""));
	        		viewHolder.tvNickName.setTextColor(context.getResources().getColor(R.color.red));
	        	} else {
	        		viewHolder.tvNickName.setText(list.get(i).getNickname());
	        		viewHolder.tvNickName.setTextColor(viewHolder.nickNameColors);
	        	}

				//title picture
				String picture = list.get(i).getCover1_url();
				// The default cover is set first, so the image view starts from it rather than
				// from the recycled row's image.
				if (defaultCoverCache == null || defaultCoverCache.get() == null) {
					Bitmap bmpDefaultCover = ImageHelper.readBitMap(context, "storydefaultcover", 300);
					defaultCoverCache = new SoftReference<Bitmap>(bmpDefaultCover);
				}
				viewHolder.iv.setImageBitmap(defaultCoverCache.get());
				
				// With a usable cover URL, the position's cache entry is removed and then put
				// again, so it always holds the bitmap returned by this bind. The URL gets a
				// "_small" suffix and the load is bounded by maxwidth and maxheight.
				if (!StringUtils.isNullOrEmpty(picture) && !"null".equals(picture)) {
					//clear cache
					if (imageCache.containsKey(i)) {
						imageCache.remove(i);
					}
					
					Bitmap bmp = ImageHelper.loadLogoImage(context, viewHolder.iv, picture + "_small", maxwidth, maxheight, 300, "notwo");
					if (!imageCache.containsKey(i)) {
						SoftReference<Bitmap> bitmapcache = new SoftReference<Bitmap>(bmp);
						imageCache.put(i, bitmapcache);
					}
					viewHolder.iv.setVisibility(View.VISIBLE);
					viewHolder.tvSummary.setVisibility(View.GONE);
					viewHolder.llImg.setBackgroundResource(R.color.white);
				} else if (!StringUtils.isNullOrEmpty(list.get(i).getSummary()) && !"null".equals(list.get(i).getSummary())) {
					viewHolder.iv.setVisibility(View.GONE);
					viewHolder.tvSummary.setText("           "+list.get(i).getSummary());
					viewHolder.tvSummary.setVisibility(View.VISIBLE);
					viewHolder.llImg.setBackgroundResource(R.color.blue);
				} else {
					// With neither a cover nor a summary, this bitmap is read on every bind and is
					// not cached.
					viewHolder.iv.setImageBitmap(ImageHelper.readBitMap(context, "notwo", 300));
					viewHolder.iv.setVisibility(View.VISIBLE);
					viewHolder.tvSummary.setVisibility(View.GONE);
					viewHolder.llImg.setBackgroundResource(R.color.white);
				}
				
				// Stories with issecret 1 always show the default head; the others show it first
				// and then load the avatar URL when there is one.
				if (list.get(i).getIssecret() == 1) {	// 机密属性，显示默认头像
					if (defaultHeadCache == null || defaultHeadCache.get() == null) {
						Bitmap bmpDefaultHead = ImageHelper.readBitMap(context, "defaulthead", 100);
						defaultHeadCache = new SoftReference<Bitmap>(bmpDefaultHead);
					}
					viewHolder.ivHead.setImageBitmap(defaultHeadCache.get());
				} else {
					String imgHead = list.get(i).getSmall_img_url();
					if (defaultHeadCache == null || defaultHeadCache.get() == null) {
						Bitmap bmpDefaultHead = ImageHelper.readBitMap(context, "defaulthead", 100);
						defaultHeadCache = new SoftReference<Bitmap>(bmpDefaultHead);
					}
					viewHolder.ivHead.setImageBitmap(defaultHeadCache.get());
					if (!StringUtils.isNullOrEmpty(imgHead) && !"null".equals(imgHead)) {
						ImageHelper.loadLogoImage(context, viewHolder.ivHead, imgHead);
					}
				}
        	}
			
        	// Parses channel as an Integer and hides the logo first; the logo is shown only when
        	// the label map gives a non-null, non-zero resource id for that channel.
        	if (isShowChannelLogo) {
        		int storyChannelId = Integer.valueOf(list.get(i).getChannel());
				viewHolder.ivChannelLogo.setVisibility(View.GONE);
        		if (application.getChannellabel().get(storyChannelId) != null && application.getChannellabel().get(storyChannelId) != 0) {
					viewHolder.ivChannelLogo.setImageResource(application.getChannellabel().get(storyChannelId));
					viewHolder.ivChannelLogo.setVisibility(View.VISIBLE);
				}
			}
        	
        	// Set on every bind, so recycled rows follow the current isDelete flag.
        	if (isDelete) {
        		viewHolder.llDelete.setVisibility(View.VISIBLE);
        	} else {
        		viewHolder.llDelete.setVisibility(View.GONE);
        	}
        }

        return view;
    }

    public FooterView getFooterView(){
    	return footerView;
    }
    
	/**
	 * Does nothing before the footer has been created.
	 */
	public void setFooterViewStatus(int status){
		if(footerView!=null){
			footerView.setStatus(status);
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
    
    private class ViewHolder {   
    	
    	private RelativeLayout ll;
    	private RelativeLayout llImg;
    	private MyTextView tvTitle;
    	private MyTextView tvNickName;
    	private ColorStateList nickNameColors;
    	private CircularImageView ivHead;
    	
    	private MyTextView tvSummary;
        private ImageView iv;
        
        private View llDelete;
        
        private ImageView ivRedPoint;
        private ImageView ivChannelLogo;
    }
}
