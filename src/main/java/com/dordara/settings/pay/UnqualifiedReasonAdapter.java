/*
 * Shows a list of plain reason strings, one TextView each. getView inflates
 * item_unqualified_reason only when no recycled row is passed in. It caches the TextView in a
 * ReasonViewHolder stored as the view's tag.
 */
package com.dordara.settings.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordara.R;

import java.util.List;

public class UnqualifiedReasonAdapter extends BaseAdapter {
    private List<String> reasons;
    private Context context;
    /**
     * Only the holder of the row bound most recently. Each getView call overwrites it.
     */
    private ReasonViewHolder holder;

    public Object getItem(int position) {
        return getReason(position);
    }

    public UnqualifiedReasonAdapter(List<String> reasons, Context context) {
        // Keeps the caller's list reference, so getCount and the rows follow that list.
        this.reasons = reasons;
        this.context = context;
    }

    public int getCount() {
        return this.reasons.size();
    }

    public String getReason(int i) {
        return reasons.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids move when reasons are inserted or removed.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        // Inflates only when there is no row to recycle. A recycled row already carries its holder
        // in the tag.
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_unqualified_reason, null);
            holder = ReasonViewHolder.create(view);
            view.setTag(holder);
        } else {
            holder = (ReasonViewHolder) view.getTag();
        }

        // get each piece of records
        String entry = this.getReason(i);

        // set item.
        holder.reasonView.setText(entry);
        return view;
    }

    private static class ReasonViewHolder {
        TextView reasonView;
        public ReasonViewHolder() {
        }
        public static ReasonViewHolder create(View v) {
            ReasonViewHolder holder = new ReasonViewHolder();
            holder.reasonView = (TextView) v.findViewById(R.id.unqualifiedReason);
            return holder;
        }
    }
}
