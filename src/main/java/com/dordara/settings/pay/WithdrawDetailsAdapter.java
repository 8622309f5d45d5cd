/*
 * Shows a list of withdrawal records. getView inflates item_withdraw_details only when no recycled
 * row is passed in. It caches the time, trade number and amount TextViews in a WithdrawViewHolder
 * stored as the view's tag. It fills them with PayTextFormatter.formatDateTime, the record's trade
 * number and formatAmount.
 */
package com.dordara.settings.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.entity.PaymentRecord;

import java.util.List;

public class WithdrawDetailsAdapter extends BaseAdapter {
    private List<PaymentRecord> records;
    private Context context;
    /**
     * Holds only the holder of the row bound most recently. It is replaced on every getView call.
     */
    private WithdrawViewHolder holder;

    public Object getItem(int position) {
        return getRecord(position);
    }

    public WithdrawDetailsAdapter(List<PaymentRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public int getCount() {
        return this.records.size();
    }

    public PaymentRecord getRecord(int i) {
        return records.get(i);
    }

    public long getItemId(int i) {
        // The id is the position, so it is not stable across list changes.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        // A null view means there is nothing to recycle. A reused view supplies the holder saved
        // with setTag.
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_withdraw_details, null);
            holder = WithdrawViewHolder.create(view);
            view.setTag(holder);
        } else {
            holder = (WithdrawViewHolder) view.getTag();
        }

        // get each piece of records
        PaymentRecord entry = this.getRecord(i);

        // set item.
        holder.timeView.setText("提现时间：" + PayTextFormatter.formatDateTime(entry, this.context));
        // The trade number is appended as is. A null value prints as the text "null" through
        // string concatenation.
        holder.tradeNoView.setText("提现单号：" + entry.getOutTradeNo());
        // formatAmount adds a sign only for direction 0 or 1; any other direction shows the yuan
        // amount without a sign.
        holder.amountView.setText(PayTextFormatter.formatAmount(entry, this.context));
        return view;
    }

    private static class WithdrawViewHolder {
        TextView timeView;
        TextView amountView;
        TextView tradeNoView;
        public WithdrawViewHolder() {
        }
        public static WithdrawViewHolder create(View v) {
            WithdrawViewHolder holder = new WithdrawViewHolder();
            holder.timeView = (TextView) v.findViewById(R.id.withdrawTime);
            holder.amountView = (TextView) v.findViewById(R.id.amount);
            holder.tradeNoView = (TextView) v.findViewById(R.id.withdrawTradeNo);
            return holder;
        }
    }
}
