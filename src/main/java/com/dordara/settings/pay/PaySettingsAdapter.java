/*
 * RecyclerView adapter over the list that PaySettings changes. Each row shows an item title. Its
 * holder starts the item's target activity on click. A WebViewActivity target also receives a url
 * and a title extra.
 */
package com.dordara.settings.pay;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.main.WebViewActivity;

import java.util.List;

public class PaySettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list reference. The caller must call the matching notify method after changing
     * it.
     */
    private List<PaySettingsItem> items;

    public PaySettingsAdapter(List<PaySettingsItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pay_settings, parent, false);
        // The parent's context is kept in the holder so that clicks can start activities.
        return new SettingsViewHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingsViewHolder viewHolder = (SettingsViewHolder) holder;
        // Holders are reused, so bind replaces the item before the click listener can read it.
        viewHolder.bind(items.get(position));
        viewHolder.nameView.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        Context context;
        PaySettingsItem item;

        public SettingsViewHolder(View itemView, Context context) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.itemName);
            this.context = context;
            // The holder is its own click listener and reads item only at click time, which always
            // gives the most recently bound row.
            itemView.setOnClickListener(this);
        }

        public void bind(PaySettingsItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, item.getTarget());
            // Compares simple class names. Only the about page target gets the extras.
            if (item.getTarget().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                intent.putExtra("urlToLoad", "http://share.payinfo.example/pay/about.html");
                intent.putExtra("title", context.getResources().getString(R.string.text_about_pay));
            }
            context.startActivity(intent);
        }
    }
}
