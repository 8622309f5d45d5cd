/*
 * Shows a list of payment records in a list view, one row each. getView inflates
 * item_billing_details only when no recycled row is passed in. It caches the row's four TextViews
 * in a BillingViewHolder kept as the view's tag. Each row's text comes from the PayTextFormatter
 * title, content, amount and date helpers.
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

public class BillingDetailsAdapter extends BaseAdapter {
    private List<PaymentRecord> records;
    private Context context;
    /**
     * Holds only the holder of the row bound by the latest getView call. Each call overwrites it,
     * so it carries no per-row state.
     */
    private BillingViewHolder holder;

    public Object getItem(int position) {
        return getRecord(position);
    }

    /**
     * Keeps the caller's list reference, so the count and rows always reflect that list as it is
     * when the list view asks.
     */
    public BillingDetailsAdapter(List<PaymentRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public int getCount() {
        return this.records.size();
    }

    public PaymentRecord getRecord(int i) {
        return records.get(i);
    }

    /**
     * The id is just the position, so ids shift whenever records are inserted or removed.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        // A null view means there is no row to recycle: inflate it and attach a new holder.
        // Otherwise the holder saved by setTag is reused, which avoids repeated findViewById
        // calls.
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_billing_details, null);
            holder = BillingViewHolder.create(view);
            view.setTag(holder);
        } else {
            holder = (BillingViewHolder) view.getTag();
        }

        // get each piece of records
        PaymentRecord entry = this.getRecord(i);

        // set item.
        holder.titleView.setText(PayTextFormatter.formatTitle(entry, this.context));
        holder.contentView.setText(PayTextFormatter.formatContent(entry, this.context));
        holder.amountView.setText(PayTextFormatter.formatAmount(entry, this.context));
        // formatDate reads the first eight characters of the fee time as year, month and day. A
        // fee time shorter than eight characters throws here.
        holder.dateView.setText(PayTextFormatter.formatDate(entry, this.context));
        return view;
    }

    private static class BillingViewHolder {
        TextView titleView;
        TextView amountView;
        TextView contentView;
        TextView dateView;
        public BillingViewHolder() {
        }
        public static BillingViewHolder create(View v) {
            BillingViewHolder holder = new BillingViewHolder();
            holder.titleView = (TextView) v.findViewById(R.id.payTitle);
            holder.amountView = (TextView) v.findViewById(R.id.amount);
            holder.contentView = (TextView) v.findViewById(R.id.content);
            holder.dateView = (TextView) v.findViewById(R.id.payDate);
            return holder;
        }
    }
}
