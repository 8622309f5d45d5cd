/*
 * Turns a list of private-letter items into chat rows with two layouts, chosen by each item's
 * getType(): 0 draws a message from the current user and 1 a message from the other party. getView
 * either inflates the layout and keeps its child views in the matching holder as the view tag, or
 * reuses a recycled view and takes that holder back from the tag. In both branches it blanks the
 * text and hides the badge, then binds the content, the row position, the long-click listener, the
 * avatar and the badge. The caller passes the list and the long-click listener to the constructor,
 * and the adapter reads that same list reference on every call.
 */
package com.dordara.privateLetter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.interfaces.IPrivateLetterItem;
import com.dordara.entity.privateLetter.PrivateLetterItemCurrentUserType;
import com.dordara.entity.privateLetter.PrivateLetterItemOppositeUserType;
import com.dordara.view.CircularImageView;

import java.util.List;

public class PrivateLetterContentListViewAdapter extends BaseAdapter{
    private Context context;
    /**
     * Held by reference and read on every adapter call; getType() of each item picks its layout.
     */
    private List<IPrivateLetterItem> currentList;
    private LayoutInflater mInflater;
    /**
     * One instance is shared by every message text view; the view it receives carries its row
     * position as the tag.
     */
    private OnPrivateLetterLongClickListener onPrivateLetterLongClickListener;
    private View.OnClickListener itemClicked;
    private int textSizeSp = 16;

    public PrivateLetterContentListViewAdapter(Context context, List<IPrivateLetterItem> currentList, OnPrivateLetterLongClickListener onPrivateLetterLongClickListener) {
        this.context = context;
        this.currentList = currentList;
        this.onPrivateLetterLongClickListener = onPrivateLetterLongClickListener;
        mInflater = LayoutInflater.from(context);

    }

    public void setListener(View.OnClickListener listener) {
        itemClicked = listener;
    }

    public void setTextSize(int textSizeSpToSet) {
        this.textSizeSp = textSizeSpToSet;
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
        // The id is the position itself, so an item's id changes when items before it are inserted
        // or removed.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView hands a recycled view only to a row whose getItemViewType matches, which is why
        // getView can cast a reused view's tag to the holder for the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns getType() unchanged, so item types have to stay within 0..1 to fit the two view
        // types.
        return currentList.get(position).getType();
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Used for both avatars: the image library caches them on disk and in memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PrivateLetterCurrentUserViewHolder privateLetterCurrentUserViewHolder = null;
        PrivateLetterOppositeUserViewHolder privateLetterOppositeUserViewHolder = null;

        // A new row slot: inflate the layout for this item's type, build its holder and store it
        // as the view tag for later reuse.
        if (view == null){
            switch (currentList.get(i).getType()){
                case 0:
                    view = mInflater.inflate(R.layout.item_private_letter_from_current_user, null);
                    privateLetterCurrentUserViewHolder = PrivateLetterCurrentUserViewHolder.findAndCacheViews(view);
                    privateLetterCurrentUserViewHolder.tvPrivateLetterContentFromCurrentUser.setText("");
                    privateLetterCurrentUserViewHolder.userIdentify.setVisibility(View.GONE);
                    view.setTag(privateLetterCurrentUserViewHolder);
                    break;
                case 1:
                    view = mInflater.inflate(R.layout.item_private_letter_from_opposite_user, null);
                    privateLetterOppositeUserViewHolder = PrivateLetterOppositeUserViewHolder.findAndCacheViews(view);
                    privateLetterOppositeUserViewHolder.tvPrivateLetterContentFromOppositeUser.setText("");
                    privateLetterOppositeUserViewHolder.userIdentify.setVisibility(View.GONE);
                    view.setTag(privateLetterOppositeUserViewHolder);
                    break;
                default:
                    break;
            }
        }else{
            // A recycled view: take back the holder of the same type, and reset the text and badge
            // to the blank state a freshly inflated row has.
            switch (currentList.get(i).getType()) {
                case 0:
                    privateLetterCurrentUserViewHolder = (PrivateLetterCurrentUserViewHolder) view.getTag();
                    privateLetterCurrentUserViewHolder.userIdentify.setVisibility(View.GONE);
                    privateLetterCurrentUserViewHolder.tvPrivateLetterContentFromCurrentUser.setText("");
                    break;
                case 1:
                    privateLetterOppositeUserViewHolder = (PrivateLetterOppositeUserViewHolder) view.getTag();
                    privateLetterOppositeUserViewHolder.userIdentify.setVisibility(View.GONE);
                    privateLetterOppositeUserViewHolder.tvPrivateLetterContentFromOppositeUser.setText("");
                    break;
                default:
                    break;
            }
        }
        final IPrivateLetterItem listItemAtPosition = this.currentList.get(i);

        PrivateLetterItemCurrentUserType privateLetterItemCurrentUserBean;
        PrivateLetterItemOppositeUserType privateLetterItemOppositeUserBean;
        switch (listItemAtPosition.getType()){
            case 0:
                privateLetterItemCurrentUserBean = (PrivateLetterItemCurrentUserType) listItemAtPosition;
                privateLetterCurrentUserViewHolder.tvPrivateLetterContentFromCurrentUser.setText(privateLetterItemCurrentUserBean.getPrivateLetterContent());
                // The row position is stored on the text view, which is also the view passed to
                // the long-click listener, so the handler can tell which item was pressed.
                privateLetterCurrentUserViewHolder.tvPrivateLetterContentFromCurrentUser.setTag(i);
                privateLetterCurrentUserViewHolder.tvPrivateLetterContentFromCurrentUser.setOnLongClickListener(onPrivateLetterLongClickListener);
                // The current user's avatar comes from the application-wide head image, not from
                // the item, so every own-message row shows the same picture.
                imageLoader.displayImage(MyApplication.getInstance().getHeadImg(), privateLetterCurrentUserViewHolder.civCurrentUserHeadImg, options);

                // User type 5 shows the userIdentify badge; every other value, listed or not,
                // hides it.
                switch (privateLetterItemCurrentUserBean.getUserType()) {
                    case 5:
                        privateLetterCurrentUserViewHolder.userIdentify.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    default:
                        privateLetterCurrentUserViewHolder.userIdentify.setVisibility(View.GONE);
                        break;
                }

                break;
            case 1:
                privateLetterItemOppositeUserBean = (PrivateLetterItemOppositeUserType) listItemAtPosition;
                privateLetterOppositeUserViewHolder.tvPrivateLetterContentFromOppositeUser.setText(privateLetterItemOppositeUserBean.getPrivateLetterContent());
                // Same position tag as the own-message branch, boxed explicitly; setTag(i) there
                // autoboxes to the same Integer type.
                privateLetterOppositeUserViewHolder.tvPrivateLetterContentFromOppositeUser.setTag(Integer.valueOf(i));
                privateLetterOppositeUserViewHolder.tvPrivateLetterContentFromOppositeUser.setOnLongClickListener(onPrivateLetterLongClickListener);
                // The other party's avatar URL is read from the item itself.
                imageLoader.displayImage(privateLetterItemOppositeUserBean.getUserHeadImgUrl(), privateLetterOppositeUserViewHolder.civOppositeHeadImg, options);
                switch (privateLetterItemOppositeUserBean.getUserType()) {
                    case 5:
                        privateLetterOppositeUserViewHolder.userIdentify.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    default:
                        privateLetterOppositeUserViewHolder.userIdentify.setVisibility(View.GONE);
                        break;
                }
                break;
            default:
                break;
        }

        return view;
    }


    /**
     * Keeps the child views of the own-message layout so a recycled row needs no new lookups by
     * id.
     */
    private static class PrivateLetterCurrentUserViewHolder {
        private TextView tvPrivateLetterContentFromCurrentUser;
        private CircularImageView civCurrentUserHeadImg;
        private ImageView userIdentify;

        /**
         * Looks up the three children by id once; called only when a row is inflated.
         */
        public static PrivateLetterCurrentUserViewHolder findAndCacheViews(View view) {
            PrivateLetterCurrentUserViewHolder privateLetterCurrentUserViewHolder = new PrivateLetterCurrentUserViewHolder();
            privateLetterCurrentUserViewHolder.tvPrivateLetterContentFromCurrentUser = (TextView) view.findViewById(R.id.tvPrivateLetterContentFromCurrentUser);
            privateLetterCurrentUserViewHolder.civCurrentUserHeadImg = (CircularImageView) view.findViewById(R.id.civCurrentUserHeadImg);
            privateLetterCurrentUserViewHolder.userIdentify = (ImageView) view.findViewById(R.id.userIdentify);
            return privateLetterCurrentUserViewHolder;
        }
    }

    /**
     * Same holder pattern for the other party's layout; both layouts use the id userIdentify for
     * the badge.
     */
    private static class PrivateLetterOppositeUserViewHolder {
        private TextView tvPrivateLetterContentFromOppositeUser;
        private CircularImageView civOppositeHeadImg;
        private ImageView userIdentify;

        public static PrivateLetterOppositeUserViewHolder findAndCacheViews(View view) {
            PrivateLetterOppositeUserViewHolder privateLetterOppositeUserViewHolder = new PrivateLetterOppositeUserViewHolder();
            privateLetterOppositeUserViewHolder.tvPrivateLetterContentFromOppositeUser = (TextView) view.findViewById(R.id.tvPrivateLetterContentFromOppositeUser);
            privateLetterOppositeUserViewHolder.civOppositeHeadImg = (CircularImageView) view.findViewById(R.id.civOppositeHeadImg);
            privateLetterOppositeUserViewHolder.userIdentify = (ImageView) view.findViewById(R.id.userIdentify);
            return privateLetterOppositeUserViewHolder;
        }
    }
}
