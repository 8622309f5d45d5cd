/*
 * Binds each PayerInfo in a list to a row with an avatar, nickname, message, relative pay time, an
 * optional medal and the amount paid. The constructor stores the caller's list reference. A caller
 * that adds items to that list and calls notifyDataSetChanged has them shown. The context is only
 * used for resources: the time-ago text and the amount string.
 */
package com.dordara.pay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.util.TimeAgoFormatter;
import com.dordara.view.CircularImageView;

import java.util.List;

public class PayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;

    List<PayerInfo> payers;

    /**
     * One shared Universal Image Loader instance serves both avatars and medals.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Avatars are cached on disk but not in memory. A failed load shows the default head image.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_default_head_img)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    public PayerAdapter(Context context,  List<PayerInfo> payers) {
        this.payers = payers;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payer_list, parent, false);

        return new PayerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates PayerViewHolder.
        PayerViewHolder payerViewHolder = (PayerViewHolder)holder;

        PayerInfo payer = payers.get(position);

        imageLoader.displayImage(payer.getHeadPicUrl(), payerViewHolder.avatarView, displayOptions);
        payerViewHolder.nicknameView.setText(payer.getNickname());
        payerViewHolder.contentView.setText(payer.getContent());

        // The date is only set when feeTime is non-empty. The string is parsed to a Date and then
        // rendered relative to now.
        if (!StringUtils.isEmpty(payer.feeTime)) {
            payerViewHolder.dateView.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(payer.feeTime), context));
        }

        // medal image for the top three ranks
        String medalUri;
        // Ranks 1 to 3 map to gold, silver and bronze. Every other rank, including PayerInfo's
        // default 0, gets an empty URI and no medal.
        switch (payer.getRank()) {
            case 1:
                medalUri = "drawable://" + R.drawable.medal_gold;
                break;
            case 2:
                medalUri = "drawable://" + R.drawable.medal_silver;
                break;
            case 3:
                medalUri = "drawable://" + R.drawable.medal_bronze;
                break;
            default:
                medalUri = "";
                break;
        }

        if (!StringUtils.isEmpty(medalUri)) {
            payerViewHolder.rankMedalView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(medalUri, payerViewHolder.rankMedalView);
        } else {
            // The medal is hidden and its image cleared, so a recycled row that showed a medal
            // before does not keep it.
            payerViewHolder.rankMedalView.setVisibility(View.GONE);
            payerViewHolder.rankMedalView.setImageURI(null);
        }

        // Integer division drops the remainder: a fee of 1250 is shown as 12.
        payerViewHolder.amountView.setText(context.getResources().getString(R.string.amount_yuan, payer.fee/100));
    }

    @Override
    public int getItemCount() {
        return payers.size();
    }

    /**
     * Looks up the row's child views once, when the row is inflated, so binding does not repeat
     * findViewById.
     */
    private static class PayerViewHolder extends RecyclerView.ViewHolder {
        CircularImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView dateView;
        TextView amountView;
        ImageView rankMedalView;

        public PayerViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircularImageView) itemView.findViewById(R.id.civPayerHeadImg);
            nicknameView = (TextView) itemView.findViewById(R.id.tvPayerNickname);
            contentView = (TextView) itemView.findViewById(R.id.tvPayContent);
            dateView = (TextView) itemView.findViewById(R.id.tvPayDate);
            amountView = (TextView) itemView.findViewById(R.id.amountOfPayment);
            rankMedalView = (ImageView) itemView.findViewById(R.id.payRankMedal);
        }
    }
}
