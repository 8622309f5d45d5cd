/*
 * Binds StoryEntity items into rank rows. Each holder shows the title, a whitespace-stripped
 * summary, the author, the cover image and a rank label worked out from the holder's adapter
 * position. onCreateViewHolder inflates a row, and onBindViewHolder fills it through
 * RankViewHolder.bind. Clicks go from the holder to the listener given to setItemClickListener,
 * which RankActivity supplies. All covers use one set of display options built in the constructor.
 */
package com.dordara.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.main.adapter.BaseListAdapter;
import com.dordara.main.adapter.RecommendAdapter;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;

import java.util.List;

class RankAdapter extends BaseListAdapter<StoryEntity> {
    /**
     * Stays null until setItemClickListener is called; row clicks do nothing while it is null.
     */
    private RecommendAdapter.RankClickListener<StoryEntity> itemClickListener2;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    RankAdapter(Context context, List<StoryEntity> stories) {
        super(context, stories);
        imageLoader = ImageLoader.getInstance();
        // Covers are cached on disk but not in memory, with one drawable shown while loading and
        // another if loading fails.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(false)
                .showImageOnLoading(R.drawable.bg_cover_loading)
                .showImageOnFail(R.drawable.bg_default_cover).build();
    }

    void setItemClickListener(RecommendAdapter.RankClickListener<StoryEntity> clickListener) {
        this.itemClickListener2 = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.item_rank_story, parent, false);
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RankViewHolder recommendViewHolder = (RankViewHolder) viewHolder;
        StoryEntity storyItem = getItem(position);
        recommendViewHolder.bind(storyItem);
    }

    private class RankViewHolder extends RecyclerView.ViewHolder {

        TextView title, secondLine, thirdLine, rankNo;
        ImageView cover;
        View divider;

        void bind(final StoryEntity story) {
            title.getPaint().setFakeBoldText(true);
            title.setText(story.getTitle());
            String summary = story.getSummary();
            if (!StringUtils.isEmpty(summary)) {
                // Removes ASCII spaces, newlines and ideographic spaces (U+3000), so "A b\nc"
                // shows as "Abc". The else branch clears the text so a recycled holder does not
                // keep a previous row's summary.
                secondLine.setText(summary.replace(" ", "").replace("\n", "").replace("\u3000", ""));
            } else {
                secondLine.setText("");
            }
            thirdLine.setText("By " + story.getNickname());
            imageLoader.displayImage(story.getCoverUrl(), cover, displayOptions);
            int position = getAdapterPosition();
            String rank;
            // Positions 0 to 2 get "TOP1" to "TOP3". Later ones are zero-padded to at least three
            // digits: position 3 gives "004", 41 gives "042", and 999 gives "1000".
            switch (position) {
                case 0:
                    rank = "TOP1";
                    break;
                case 1:
                    rank = "TOP2";
                    break;
                case 2:
                    rank = "TOP3";
                    break;
                default:
                    rank = String.format("%03d", position + 1);
            }
            rankNo.setText(rank);
            // Both branches set the color and background, so a recycled holder moving between the
            // top three and the rest is always restyled.
            switch (position) {
                case 0:
                case 1:
                case 2:
                    rankNo.setTextColor(Color.parseColor("#E19415"));
                    // On API 21 and up, the theme-taking getDrawable overload is used with a null
                    // theme; older versions use the one-argument form.
                    if (Build.VERSION.SDK_INT >= 21) {
                        rankNo.setBackground(context.getResources().getDrawable(R.drawable.shape_rank_background, null));
                    } else {
                        rankNo.setBackground(context.getResources().getDrawable(R.drawable.shape_rank_background));
                    }
                    break;
                default:
                    rankNo.setTextColor(Color.parseColor("#B0B3B8"));
                    if (Build.VERSION.SDK_INT >= 21) {
                        rankNo.setBackground(context.getResources().getDrawable(R.drawable.shape_rank_blue_background, null));
                    } else {
                        rankNo.setBackground(context.getResources().getDrawable(R.drawable.shape_rank_blue_background));
                    }
                    break;
            }

            // Only the last row hides its divider. When more items are appended,
            // notifyDataSetChanged rebinds the old last row so its divider shows again.
            if (position == getItemCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

        }

        @NonNull
        private String appendStoryCount(StoryEntity story, String summary) {
            // Appends " · ", the word count and the localized words suffix; a count of 1200 adds "
            // · 1200" followed by that suffix.
            summary += " · " + story.getWordCount() + context.getResources().getString(R.string.general_words);
            return summary;
        }

        private String appendStatus(StoryEntity story, String summary) {
            // State 1 and state 2 append their labels after a space, state 0 appends after " · ",
            // and any other state returns the summary unchanged.
            switch (story.getState()) {
                case 1:
                    summary += " " + context.getResources().getString(R.string.general_to_be_continued);
                    break;
                case 0:
                    summary += " · " + context.getResources().getString(R.string.text_write_single);
                    break;
                case 2:
                    summary += " " + context.getResources().getString(R.string.general_story_finished);
                    break;
                default:
                    break;
            }
            return summary;
        }

        private String channelLabel(StoryEntity story, String summary) {
            // For channels 1, 2 and 4 the label replaces the whole summary rather than being
            // appended; any other channel returns the input unchanged.
            switch (story.getChannel()) {
                case 1:
                    summary = context.getResources().getString(R.string.truth_channel);
                    break;
                case 2:
                    summary = context.getResources().getString(R.string.create_channel);
                    break;
                case 4:
                    summary = context.getResources().getString(R.string.secret_channel);
                    break;
                default:
                    break;
            }
            return summary;
        }

        RankViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.storyTitle);
            secondLine = (TextView) itemView.findViewById(R.id.secondLineRankItem);
            thirdLine = (TextView) itemView.findViewById(R.id.thirdLineRankItem);
            cover = (ImageView) itemView.findViewById(R.id.storyCover);
            divider = itemView.findViewById(R.id.divider);
            rankNo = (TextView) itemView.findViewById(R.id.rankNo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind time, so the listener gets
                    // the item at the row's current adapter position.
                    int adapterPosition = RankViewHolder.this.getAdapterPosition();
                    if (itemClickListener2 != null) {
                        StoryEntity clickedBookItem = getItem(adapterPosition);
                        itemClickListener2.onItemClick(clickedBookItem, adapterPosition);
                    }
                }
            });
        }
    }
}
