/*
 * Feeds a RecyclerView list of StoryKind items, where each item's getType value (0 to 4) picks
 * both the row layout and the holder class: two empty-state rows, a section title, a story row
 * with a recommend button, and a collapsible rules text. getItemViewType and onCreateViewHolder
 * share that mapping, and onBindViewHolder casts each item and holder by the same number, so a
 * type value must always arrive with its matching bean class. Story rows load covers through one
 * shared image loader and an option set built in the constructor. The rules row measures its text
 * after layout and animates its height and an arrow on each tap.
 */
package com.dordara.recommendToEditor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtils;

import com.dordara.R;
import com.dordara.entity.recommendtoeditor.RecommendToEditorStoryBean;
import com.dordara.entity.recommendtoeditor.StoryKind;
import com.dordara.entity.recommendtoeditor.TypeFourStoryBean;
import com.dordara.entity.recommendtoeditor.TypeTwoStoryBean;
import com.dordara.main.adapter.BaseListAdapter;
import com.dordara.util.TimeAgoFormatter;

import java.util.List;

class RecommendToEditorAdapter extends BaseListAdapter<StoryKind> {

    /**
     * Options shared by every story row: covers are cached on disk but not in memory, with a
     * placeholder while loading and a fallback drawable on failure.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    /**
     * The data list goes to the base adapter, and the image loader is the library's process-wide
     * singleton, so all rows share one loader.
     */
    RecommendToEditorAdapter(Context context, List<StoryKind> dataList) {
        super(context, dataList);
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .showImageOnLoading(R.drawable.bg_cover_loading)
                .showImageOnFail(R.drawable.bg_default_cover)
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type number is the view type, so it must be one of the values
        // onCreateViewHolder handles (0 to 4).
        return getItem(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = getInflater();
        // Each case pairs a layout with its holder; a view type outside 0 to 4 falls to default
        // and yields null.
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_recommend_to_editor_all_lists_empty, parent, false);
                return new EmptyAllListsViewHolder(v);
            case 1:
                v = inflater.inflate(R.layout.item_recommend_to_editor_single_list_empty, parent, false);
                return new EmptySingleListViewHolder(v);
            case 2:
                v = inflater.inflate(R.layout.item_recommend_to_editor_chance_title, parent, false);
                return new ChanceTitleViewHolder(v);
            case 3:
                v = inflater.inflate(R.layout.item_recommend_to_editor_story, parent, false);
                return new StoryViewHolder(v);
            case 4:
                v = inflater.inflate(R.layout.item_recommend_to_editor_rule, parent, false);
                return new RuleViewHolder(v);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoryKind item = getItem(position);
        // Switching on the item type rather than on the holder relies on both carrying the same
        // number; types 0 and 1 have static layouts and need no binding.
        switch (item.getType()) {
            case 2:
                ((ChanceTitleViewHolder) holder).bind((TypeTwoStoryBean) item);
                break;
            case 3:
                ((StoryViewHolder) holder).bind((RecommendToEditorStoryBean) item);
                break;
            case 4:
                ((RuleViewHolder) holder).bind((TypeFourStoryBean) item);
                break;
            case 0:
            case 1:
            default:
                break;
        }
    }

    /**
     * Holder for the type 0 row; its layout is shown as inflated with nothing bound.
     */
    private class EmptyAllListsViewHolder extends RecyclerView.ViewHolder {

        EmptyAllListsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the type 1 row, likewise static.
     */
    private class EmptySingleListViewHolder extends RecyclerView.ViewHolder {

        EmptySingleListViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Type 2 row: shows the bean's text as a section title.
     */
    private class ChanceTitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        ChanceTitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.chanceTitle);
        }

        void bind(TypeTwoStoryBean bean) {
            titleText.setText(bean.getText());
        }
    }

    /**
     * Type 3 row: cover, title, update info and a button whose background, colour, text and click
     * action follow the story's show state.
     */
    private class StoryViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView titleText;
        TextView infoText;
        Button actionButton;
        /**
         * The button text as inflated from the layout. It is kept so that a holder last bound in
         * state 2, which replaces the text, can get the original text back when it is recycled.
         */
        CharSequence defaultButtonText;

        StoryViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.storyCover);
            titleText = (TextView) itemView.findViewById(R.id.storyTitle);
            // Bold is drawn by the text paint rather than by a bold typeface.
            titleText.getPaint().setFakeBoldText(true);
            infoText = (TextView) itemView.findViewById(R.id.storyInfo);
            actionButton = (Button) itemView.findViewById(R.id.recommendToEditorButton);
            defaultButtonText = actionButton.getText();
        }

        void bind(final RecommendToEditorStoryBean story) {
            imageLoader.displayImage(story.getCoverUrl(), coverImage, displayOptions);
            titleText.setText(story.getTitle());

            // The info line joins the relative update time, the literal 更新 · separator, and the
            // word-count string filled from getCountOfWords.
            String updateTime = TimeAgoFormatter.formatTimeAgo(
                    DateUtils.parseDate(story.getUpdateOn()), context, false
            )
                    + "更新 · "
                    + context.getResources().getString(R.string.text_words_in_total, story.getCountOfWords());
            infoText.setText(updateTime);

            // Each handled state sets background, text colour, text and listener, so a recycled
            // holder keeps nothing from its last story. A show state other than 0, 1 or 2 changes
            // none of these, and the button stays as it was last bound.
            switch (story.getShowState()) {
                case 0:
                    // From Lollipop on, the two-argument getDrawable overload is called with a
                    // null theme; older versions only have the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        actionButton.setBackground(
                                context.getResources().getDrawable(
                                        R.drawable.shape_rounded_corner_gray,
                                        null
                                )
                        );
                    } else {
                        actionButton.setBackground(
                                context.getResources().getDrawable(
                                        R.drawable.shape_rounded_corner_gray
                                )
                        );
                    }
                    actionButton.setTextColor(
                            ColorStateList.valueOf(
                                    context.getResources().getColor(R.color.recommend_gray)
                            )
                    );
                    // State 0 is gray and inert; clearing the listener drops any click handler
                    // left from an earlier bind.
                    actionButton.setOnClickListener(null);
                    actionButton.setText(defaultButtonText);
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        actionButton.setBackground(
                                context.getResources().getDrawable(
                                        R.drawable.shape_rounded_corner_green,
                                        null
                                )
                        );
                    } else {
                        actionButton.setBackground(
                                context.getResources().getDrawable(
                                        R.drawable.shape_rounded_corner_green
                                )
                        );
                    }
                    actionButton.setTextColor(
                            ColorStateList.valueOf(
                                    context.getResources().getColor(R.color.recommend_green)
                            )
                    );
                    actionButton.setText(defaultButtonText);
                    // State 1 is the only clickable state. The handler captures this bind's story,
                    // and each bind installs a new listener in place of the old one.
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecommendTheStoryToEditor.launch(
                                    context, 1, story
                            );
                        }
                    });
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        actionButton.setBackground(
                                context.getResources().getDrawable(
                                        R.drawable.shape_rounded_corner_yellow,
                                        null
                                )
                        );
                    } else {
                        actionButton.setBackground(
                                context.getResources().getDrawable(
                                        R.drawable.shape_rounded_corner_yellow
                                )
                        );
                    }
                    actionButton.setTextColor(
                            ColorStateList.valueOf(
                                    context.getResources().getColor(R.color.recommend_yellow)
                            )
                    );
                    // State 2 swaps in the under-check string and removes the click handler.
                    actionButton.setText(
                            context.getResources().getString(R.string.text_recommend_to_editor_under_check)
                    );
                    actionButton.setOnClickListener(null);
                    break;
            }
        }
    }

    /**
     * Type 4 row: rules text held to five lines high, with an arrow that appears only when the
     * text needs more room and that rotates as the text expands or collapses.
     */
    private class RuleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Height of the collapsed text in lines: both the first height and the collapse target are
         * this value times the line height.
         */
        int maxCollapsedLines = 5;
        TextView contentText;
        View descriptionZone;
        View expandArrow;

        RuleViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.ruleContent);
            descriptionZone = itemView.findViewById(R.id.topicDescriptionZone);
            expandArrow = itemView.findViewById(R.id.iconIndicator);
        }

        void bind(TypeFourStoryBean bean) {
            contentText.setText(bean.getText());
            // Sets the collapsed height before layout; for example, a 40 px line height gives 200
            // px.
            contentText.setHeight(contentText.getLineHeight() * maxCollapsedLines);
            // getLineCount is only meaningful once the text has been laid out, so the arrow check
            // is posted to run after layout.
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    expandArrow.setVisibility(
                            contentText.getLineCount() > maxCollapsedLines ? View.VISIBLE : View.GONE
                    );
                }
            });
            // 点击展开或收起规则内容，同时旋转箭头
            descriptionZone.setOnClickListener(new View.OnClickListener() {
                // Each bind creates a fresh listener, so this flag starts again at false, matching
                // the collapsed height that bind just set.
                boolean isExpand = false;

                @Override
                public void onClick(View v) {
                    isExpand = !isExpand;
                    // Cancels an animation still running from an earlier tap, so the new one
                    // starts from the height the view has right now.
                    contentText.clearAnimation();
                    final int startHeight = contentText.getHeight();
                    final int distance;
                    if (isExpand) {
                        // Expanding targets the full text height. Example: 40 px lines, 8 lines
                        // and a start of 200 px give a distance of 120, growing the text to 320
                        // px.
                        distance = contentText.getLineHeight() * contentText.getLineCount() - startHeight;
                        RotateAnimation rotate = new RotateAnimation(
                                0, 180,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f
                        );
                        rotate.setDuration(350);
                        // fillAfter keeps the arrow at its final angle once the 350 ms rotation
                        // ends, so it stays flipped while the text is expanded.
                        rotate.setFillAfter(true);
                        expandArrow.startAnimation(rotate);
                    } else {
                        // Collapsing returns to five lines, so the distance is negative: from a
                        // fully expanded 320 px it is 200 − 320 = −120.
                        distance = contentText.getLineHeight() * maxCollapsedLines - startHeight;
                        RotateAnimation rotate = new RotateAnimation(
                                180, 0,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f
                        );
                        rotate.setDuration(350);
                        rotate.setFillAfter(true);
                        expandArrow.startAnimation(rotate);
                    }

                    // Each frame sets the height to the start plus the elapsed fraction of the
                    // distance, which lands exactly on the target when interpolatedTime reaches 1.
                    // It lasts 350 ms to match the arrow.
                    Animation an = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            contentText.setHeight((int) (startHeight + distance * interpolatedTime));
                        }
                    };
                    an.setDuration(350);
                    contentText.startAnimation(an);
                }
            });
        }
    }
}
