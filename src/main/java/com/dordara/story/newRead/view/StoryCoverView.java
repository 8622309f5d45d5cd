/*
 * Renders the cover card at the top of a story's content list from a StoryItemPlainType. It shows
 * a static or animated cover, the title, a line with channel and writing state, the author's
 * avatar and name, the activity tag, and the read count. The constructor inflates the layout and
 * caches its child views. bindItem then fills them and may be called again when the view is
 * reused. Images load through Universal Image Loader with disk caching only. Because the minimum
 * height is set to the screen height, the card fills at least one screen.
 */
package com.dordara.story.newRead.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;

import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemPlainType;
import com.dordara.view.CircularImageView;

public class StoryCoverView extends ScreenSizeLayout implements ItemBinder<StoryItemPlainType> {
    Context context;
    private View rootView;

    private ImageView coverImage, channelLogo;
    private TextView titleView, channelNameView, activityNameView, authorNameView, updateDateView;
    private CircularImageView authorHeadView;
    private WebView gifWebView;

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Used for the author avatar; it shows the loading drawable while the image is fetched.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions coverOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(false).showImageOnLoading(R.drawable.bg_cover_loading).build();
    /**
     * Used for the static cover image; it has no placeholder.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(false).build();

    public StoryCoverView(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // rootView is the card itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_story_content_list_cover, this);
        bindViews();
    }

    private void bindViews() {
        coverImage = (ImageView) rootView.findViewById(R.id.ivStoryContentCoverImg);
        titleView = (TextView) rootView.findViewById(R.id.tvStoryContentTitle);
        channelLogo = (ImageView) rootView.findViewById(R.id.ivStoryContentChannelLogo);
        channelNameView = (TextView) rootView.findViewById(R.id.tvStoryContentChannelName);
        activityNameView = (TextView) rootView.findViewById(R.id.tvStoryContentActivityName);
        authorHeadView = (CircularImageView) rootView.findViewById(R.id.civStoryContentAuthorHeadImg);
        authorNameView = (TextView) rootView.findViewById(R.id.tvStoryContentAuthorName);
        updateDateView = (TextView) rootView.findViewById(R.id.tvStoryContentUpdateDate);
        gifWebView = (WebView) rootView.findViewById(R.id.webViewForGifInListView);
    }

    @Override
    public void bindItem(final StoryItemPlainType item, int position) {
        // Logs the GIF flag through the application logger on every bind.
        MyApplication.getInstance().logError("gif", "" + item.getIsGif());
        // Case 1 has no break and falls into case 2, so both values show the WebView and install
        // the touch-swallowing listener. In those cases coverImage's visibility is left as it was;
        // any other value shows coverImage and hides the WebView.
        switch (item.getIsGif()) {
            default:
                coverImage.setVisibility(View.VISIBLE);
                gifWebView.setVisibility(View.GONE);
                break;
            case 1:
                gifWebView.setVisibility(View.VISIBLE);
            case 2:
                gifWebView.setVisibility(View.VISIBLE);
                // Swallow touches so the animated cover cannot be scrolled or zoomed
                gifWebView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent arg1) {
                        return true;
                    }
                });
                break;
        }
        if (item.getIsGif() == 1) {
            // Escaping the URL keeps quotes and angle brackets from breaking out of the src
            // attribute. A null URL is written into the page as the text "null".
            String coverSrc = item.getCoverUrl() == null ? null : TextUtils.htmlEncode(item.getCoverUrl());
            // A full-screen, fixed-position body and a centered flex box place the image in the
            // middle of the WebView, scaled to at most its full width.
            String html = "<HTML><body margin=\"0px\" style=\"position: fixed;"
                    + "top: 0px;left: 0px;bottom: 0px;right: 0px;\">\n\t\t<div margin=\"0px\" style=\"display: -webkit-box; position: relative;"
                    + "width: 100%;" + "height: 100%; -webkit-box-align: center; -webkit-box-pack: center;" + "\" >\n\t\t\t<img margin=\"0px\" style=\"max-width: 100%;" + "\" " + "src=\"" + coverSrc + "\" />\n\t\t</div>\n\t</body></HTML>";
            gifWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            // Using the cover URL as base URL gives the inline page that URL's origin when it
            // loads the image.
            gifWebView.loadDataWithBaseURL(item.getCoverUrl(), html, "text/html", "utf-8", null);
        } else if (!StringUtils.isEmpty(item.getCoverUrl())) {
            imageLoader.displayImage(item.getCoverUrl(), coverImage, defaultOptions);
        } else {
            // Without a GIF flag of 1 and with an empty cover URL, the bundled default cover is
            // shown.
            coverImage.setImageResource(R.drawable.bg_default_cover);
        }
        titleView.setText(item.getTitle());
        String channelName = "";
        // Only channels 1 to 4 set a logo and a name. For any other value, the name is empty and
        // the logo keeps whatever an earlier bind set on a reused view.
        switch (item.getChannel()) {
            case 1:
                channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                channelName = context.getString(R.string.truth_channel);
                break;
            case 2:
                channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
                channelName = context.getString(R.string.create_channel);
                break;
            case 3:
                channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                channelName = context.getString(R.string.travel_channel);
                break;
            case 4:
                channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                channelName = context.getString(R.string.secret_channel);
                break;
            default:
                break;
        }
        String writeStatus = "";
        // State 0 means a single piece, 1 means to be continued and 2 means finished; any other
        // value leaves the status empty.
        switch (item.getState()) {
            case 0:
                writeStatus = context.getResources().getString(R.string.text_write_single);
                break;
            case 1:
                writeStatus = context.getResources().getString(R.string.text_write_to_be_continued);
                break;
            case 2:
                writeStatus = context.getResources().getString(R.string.text_write_finished);
                break;
            default:
                break;
        }
        // The string resource joins the channel name and the writing status as its two format
        // arguments.
        channelNameView.setText(context.getResources().getString(R.string.text_read_story_cover_string_connector, channelName, writeStatus));

        if (!StringUtils.isEmpty(item.getHeadPicUrl())) {
            imageLoader.displayImage(
                    item.getHeadPicUrl(),
                    authorHeadView,
                    coverOptions
            );
        } else {
            imageLoader.displayImage(
                    "drawable://" + R.drawable.default_avatar,
                    authorHeadView,
                    coverOptions
            );
        }
        // The profile link is set only for non-secret stories. It is not cleared otherwise, so a
        // reused view keeps a listener from an earlier non-secret item.
        if (item.getIsSecret() == 0) {
            authorHeadView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserInfo.class);
                    intent.putExtra("requestUserId", item.getAuthorId());
                    // This flag lets startActivity work even when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        // The separator follows the nickname; a null nickname shows as "null".
        authorNameView.setText(item.getNickname() + " \u00b7 ");
        // With no activity title, the text is not reset, so a reused view keeps any earlier tag.
        if (!StringUtils.isEmpty(item.getActivityTitle())) {
            activityNameView.setText("#" + item.getActivityTitle() + "#");
        }
        // This view shows the read count, formatted by a string resource, not a date.
        String updateDate =
                context.getResources().getString(R.string.text_read_count, item.getReadCount());
        updateDateView.setText(updateDate);
        rootView.setMinimumHeight(getMaxHeight());
    }
}
