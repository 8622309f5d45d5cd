/*
 * Binds Issue objects to book-card views in a RecyclerView, showing each cover through the shared
 * ImageLoader and the title and publish date as text. Each bind tags the item view with its
 * adapter position. The adapter is itself the click listener: onClick reads that tag and passes
 * the view and position to the registered OnItemClickListener. setBooks swaps the list without
 * notifying the RecyclerView, so callers trigger a refresh themselves.
 */
package com.dordara.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.issue.Issue;

import java.util.List;

public class BookCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<Issue> books;
    private Context context;
    private OnItemClickListener itemClickListener = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Covers are cached on disk only, not in memory, so cards scrolled away are reloaded from the
     * disk cache rather than kept in RAM.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();
    interface OnBookClickListener {
        void onClick(int pos);
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder{
        ImageView coverImage;
        TextView titleText;
        TextView dateText;
        public BookViewHolder(View itemView) {
            super(itemView);

            coverImage = (ImageView) itemView.findViewById(R.id.bookCover);
            titleText = (TextView)itemView.findViewById((R.id.tvBookTitle));
            dateText = (TextView)itemView.findViewById(R.id.publishDate);
        }
    }

    public BookCardAdapter(List<Issue> books, Context context) {
        super();
        this.books = books;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_page_book_card, parent, false);
        itemView.setOnClickListener(this);
        return new BookViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag holds the position bound now. onClick casts it back to Integer, so an item view
        // must pass through this bind before it is tapped.
        holder.itemView.setTag(position);
        BookViewHolder cardsViewHolder = (BookViewHolder) holder;
        Issue book = books.get(position);
        imageLoader.displayImage(book.getCoverUrl(), cardsViewHolder.coverImage, displayOptions);
        cardsViewHolder.titleText.setText(book.getTitle());
        cardsViewHolder.dateText.setText(book.getPublishDate());
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Replaces the list reference without calling any notify method.
     */
    public void setBooks(List<Issue> books) {
        this.books = books;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public void onClick(View v) {
        // With no listener registered, taps are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer)v.getTag());
        }
    }
}
