/*
 * Binds a list of Favorite entries into ListView rows, inflating a fresh row for each position and
 * wiring its buttons from the row's data. The type given to the constructor sets the button
 * labels, which confirmation text appears, and which extras go to SortStoryListOfFavoriteActivity.
 * Deleting or unsubscribing never edits the list here: once the user confirms a DialogPrompt, a
 * Message goes to the caller's Handler with what 0 (type 0) or 1 (type 1) and arg2 holding the row
 * index, and the owner of that handler decides what changes and can refresh the rows through
 * setList. Other taps start the edit, sorted-list or detail activity with the row's fields as
 * extras.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.library.utils.LogUtils;
import com.dordara.R;
import com.dordara.activity.story.FavoriteDetailActivity;
import com.dordara.activity.story.FavoriteEditActivity;
import com.dordara.activity.story.SortStoryListOfFavoriteActivity;
import com.dordara.dialog.DialogPrompt;
import com.dordara.model.entity.Favorite;
import com.dordara.view.MyButton;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @title:我的收藏
 */
public class MyFavoriteListViewAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, build intents and dialogs, read string resources and start activities.
     */
    private Context context;
    private LayoutInflater mInflater;
    private List<Favorite> list;
    /**
     * One field shared by all rows; each delete tap replaces it, and the cancel and confirm
     * listeners dismiss whatever dialog the field holds when they run.
     */
    private DialogPrompt dialogDown;
    /**
     * Receives the confirmation messages; the adapter itself never removes entries.
     */
    private Handler handler;
    // 0：我的收藏夹，1：订阅的收藏夹
    private int type = 0;

    /**
     * The list starts empty, so getCount returns 0 until setList is called.
     */
    public MyFavoriteListViewAdapter(Context c, Handler handler, int type) {
        this.type = type;
        this.context = c;
        this.handler = handler;
        this.list = new ArrayList<Favorite>();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies the elements into the adapter's own list instead of keeping the given reference, so
     * later changes to _list show only after another setList call; a null _list makes addAll
     * throw.
     */
    public void setList(List<Favorite> _list) {
        this.list.clear();
        this.list.addAll(_list);
        this.notifyDataSetChanged();
    }

    /**
     * 多加一个布尔类，说明往后累加，用于添加
     *
     * @param _list
     * @param b     true 往后累加
     *              false 从头累加
     */
    public void setList(List<Favorite> _list, boolean b) {
        // With 10 rows shown and 5 passed in, true leaves 15 rows and false leaves 5.
        if (b)
            this.list.addAll(_list);
        else{
        	this.list.clear();
        	this.list.addAll(_list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and shift when rows are added or
        // removed.
        return position;
    }

    /**
     * The recycled view argument is ignored, so every call inflates a new row and new listeners;
     * an expanded action bar falls back to the layout's state whenever the row is rebuilt.
     */
    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        MyTextView tvReadCount;
        MyTextView tvDate;
        MyTextView tvTitle;
        MyTextView tvStoryCount;
        ImageView ivDo;
        ImageView ivLabel;
        RelativeLayout rl;
        LinearLayout llDo;
        View vline2;
        MyButton btnView;
        MyButton btnEdit;
        MyButton btnDel;
        final View v = mInflater.inflate(
                R.layout.listitem_myfavorite, null);
        tvReadCount = (MyTextView) v
                .findViewById(R.id.tvReadCount);
        tvDate = (MyTextView) v
                .findViewById(R.id.tvDate);
        tvTitle = (MyTextView) v
                .findViewById(R.id.tvTitle);
        tvStoryCount = (MyTextView) v
                .findViewById(R.id.tvStoryCount);
        ivDo = (ImageView) v.findViewById(R.id.ivDo);
        ivLabel = (ImageView) v.findViewById(R.id.ivLabel);
        rl = (RelativeLayout) v.findViewById(R.id.rl);
        llDo = (LinearLayout) v.findViewById(R.id.llDo);
        vline2 = v.findViewById(R.id.vline2);
        btnView = (MyButton) v.findViewById(R.id.btnView);
        btnEdit = (MyButton) v.findViewById(R.id.btnEdit);
        btnDel = (MyButton) v.findViewById(R.id.btnDel);
        // This binding and the title prefixes run before the try block, so an exception here is
        // not caught by it.
        tvStoryCount.setText(list.get(index).getStory_count());
        // 判断当前是否为书签
        if ("1".equals(list.get(index).getIsbookmark())) {
            ivLabel.setVisibility(View.VISIBLE);
            btnDel.setVisibility(View.INVISIBLE);
            btnView.setVisibility(View.INVISIBLE);
            tvTitle
                    .setText(list.get(index).getTitle());
        } else {
            // Only the exact string "0" gets the not-public prefix; any other value, null
            // included, gets the public one.
            if ("0".equals(list.get(index).getShared())) {
                tvTitle
                        .setText("(不公开)" + list.get(index).getTitle());
            } else {
                tvTitle
                        .setText("(公开)" + list.get(index).getTitle());
            }
        }

        // Subscribed folders hide the edit-screen button and relabel the other two as view and
        // unsubscribe; this can also hide a button already hidden for a bookmark.
        if (type == 1) {
            // 说明当前为订阅本
            btnView.setVisibility(View.INVISIBLE);
            btnEdit.setText("查看");
            btnDel.setText("取消订阅");
        }

        // Wraps listener setup and the date and count text; an exception is logged and the partly
        // bound row is still returned, so one bad entry does not stop the list from drawing.
        try {

            // Each listener captures index and reads list.get(index) at click time, so it uses
            // whatever entry sits at that position then, not necessarily the one drawn.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent it = new Intent(context,
                            FavoriteEditActivity.class);
                    // This button stays visible only for type 0 rows that are not bookmarks.
                    it.putExtra("shared", list.get(index)
                            .getShared());
                    it.putExtra("title",
                            list.get(index).getTitle());
                    it.putExtra("favoriteid", list.get(index)
                            .getId());
                    context.startActivity(it);

                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type 0 a bookmark folder is opened with a fixed bookmark title instead
                    // of its own, and the isBookMark flag is passed on.
                    if (type == 0) {
                        Intent it = new Intent(context,
                                SortStoryListOfFavoriteActivity.class);
                        if ("1".equals(list.get(index).getIsbookmark())) {
                            it.putExtra("title", "我的书签");
                        } else {
                            it.putExtra("title", list.get(index).getTitle());
                        }
                        it.putExtra("isBookMark", list.get(index).getIsbookmark());
                        it.putExtra("favoriteid", list.get(index).getId());
                        context.startActivity(it);
                    } else if (type == 1) {
                        // 查看订阅的收藏夹
                        Intent it = new Intent(context,
                                SortStoryListOfFavoriteActivity.class);
                        // For type 1 the owner's account id, nickname, subscription, update time
                        // and image URL are passed as well, and no isBookMark extra is sent.
                        it.putExtra("title", list.get(index).getTitle());
                        it.putExtra("favoriteid", list.get(index)
                                .getId());
                        it.putExtra("authorid", list.get(index)
                                .getAccountid());
                        it.putExtra("nickname", list.get(index)
                                .getNickname());
                        it.putExtra("subscription", list.get(index)
                                .getSubscription());
                        it.putExtra("updateon", list.get(index)
                                .getUpdateon());
                        it.putExtra("large_img_url", list.get(index)
                                .getLarge_img_url());
                        context.startActivity(it);
                    }
                }
            });

            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting a folder also deletes its stories, so this path asks for
                    // confirmation first; type 1 asks whether to cancel the subscription instead.
                    if (type == 0) {
                        dialogDown = new DialogPrompt(context, R.style.dialog);
                        dialogDown.setCanceledOnTouchOutside(true);
                        dialogDown.setInfo("",
                                "删除收藏夹将连同收藏夹内的故事一起删除，确定要删除吗？", context
                                        .getString(R.string.btn_cancel), context
                                        .getString(R.string.sureding));

                        dialogDown.setCancelOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDown.dismiss();
                            }
                        });
                        dialogDown.setSureOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDown.dismiss();
                                Message msg = new Message();
                                // what 0 marks a confirmed folder delete; arg2 carries the adapter
                                // position for the handler to act on.
                                msg.what = 0;
                                msg.arg2 = index;
                                handler.sendMessage(msg);
                            }
                        });
                        dialogDown.showDialog();
                    } else if (type == 1) {
                        dialogDown = new DialogPrompt(context, R.style.dialog);
                        dialogDown.setCanceledOnTouchOutside(true);
                        dialogDown.setInfo("", "您确定要取消订阅该收藏夹吗？", context
                                .getString(R.string.btn_cancel), context
                                .getString(R.string.sureding));
                        dialogDown.setCancelOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDown.dismiss();
                            }
                        });
                        dialogDown.setSureOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDown.dismiss();
                                Message msg = new Message();
                                // what 1 marks a confirmed unsubscribe, again with the position in
                                // arg2.
                                msg.what = 1;
                                msg.arg2 = index;
                                handler.sendMessage(msg);
                            }
                        });
                        dialogDown.showDialog();
                    }
                }
            });


            // 点击当前布局，进入收藏夹详情
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id goes under the key favoritesid here, while the other two launches use
                    // favoriteid, so the detail activity reads the former.
                    Favorite bean = list.get(index);
                    Intent i = new Intent(context, FavoriteDetailActivity.class);
                    i.putExtra("favoritesid", bean.getId());
                    i.putExtra("authorid", bean.getAccountid());
                    i.putExtra("nickname", bean.getNickname());
                    i.putExtra("title", bean.getTitle());
                    i.putExtra("subscription", bean.getSubscription());
                    i.putExtra("updateon", bean.getUpdateon());
                    i.putExtra("large_img_url", bean.getLarge_img_url());
                    context.startActivity(i);
                }
            });

            // 展开/收起操作栏
            ivDo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar counts as collapsed while vline2 is GONE; both views and the icon
                    // and background change together so they stay in step.
                    if (vline2.getVisibility() == View.GONE) {
                        vline2.setVisibility(View.VISIBLE);
                        llDo.setVisibility(View.VISIBLE);
                        ivDo.setImageResource(R.drawable.ic_close);
                        rl.setBackgroundColor(Color.parseColor("#fdf9f6"));
                    } else {
                        vline2.setVisibility(View.GONE);
                        llDo.setVisibility(View.GONE);
                        ivDo.setImageResource(R.drawable.ic_open);
                        rl.setBackgroundColor(Color.parseColor("#e7dfd4"));
                    }
                }
            });
            // The update time is shown as given, with no date formatting.
            tvDate.setText("最后更新：" + list.get(index).getUpdateon());
            // Type 0 shows how many users subscribe; type 1 shows the folder owner's nickname
            // instead.
            if (type == 0) {
                tvReadCount.setText("订阅:" + list.get(index).getSubscription_count());
            } else {
                tvReadCount.setText("by:" + list.get(index).getNickname());
            }
        } catch (Exception e) {
            LogUtils.loge(e.getMessage());
            e.printStackTrace();
        }
        return v;
    }

}
