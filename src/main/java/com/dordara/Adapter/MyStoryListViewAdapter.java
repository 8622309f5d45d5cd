/*
 * Binds Story entries into ListView rows showing a cover thumbnail, read count, title with a draft
 * or pending-review prefix, and a formatted date. Tapping a row toggles its action bar, whose
 * buttons open AddStoryActivity in edit mode, open the story detail through MyApplication, or,
 * after the user confirms a DialogPrompt, send the caller's Handler a Message with what 1 and arg2
 * set to the row index. Removing the story is left to the handler's owner, which can refresh the
 * rows through setList.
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

import app.util.DateUtils;
import com.library.utils.LogUtils;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.story.AddStoryActivity;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogPrompt;
import com.dordara.model.entity.Story;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyButton;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @title:我的故事
 */
public class MyStoryListViewAdapter extends BaseAdapter {
    private float x;
    private float ux;
    private Context context;
    private LayoutInflater mInflater;

    /**
     * Shared across rows; each delete tap replaces it, and the dialog's listeners dismiss
     * whichever instance the field holds when they run.
     */
    private DialogPrompt dialogDown;
    /**
     * Taken from the application singleton and used only to start the story detail screen.
     */
    private MyApplication application;
    private List<Story> list;
    private Handler handler;

    /**
     * The list starts empty, so the ListView shows nothing until setList is called.
     */
    public MyStoryListViewAdapter(Context c, Handler handler) {
        this.context = c;
        this.handler = handler;
        this.application = MyApplication.getInstance();
        this.list = new ArrayList<Story>();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies the elements rather than keeping _list, so outside changes to that list do not show
     * until it is passed in again.
     */
    public void setList(List<Story> _list) {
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
    public void setList(List<Story> _list, boolean b) {
        // With 20 stories loaded, passing 10 with true gives 30 rows; with false it gives 10.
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
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        MyTextView tvReadCount;
        MyTextView tvDate;
        MyTextView tvTitle;
        ImageView iv;
        ImageView ivDo;
        RelativeLayout rl;
        LinearLayout llDo;
        View vline2;
        MyButton btnView;
        MyButton btnEdit;
        MyButton btnDel;
        final View v = mInflater.inflate(
                R.layout.listitem_mystory, null);
        tvReadCount = (MyTextView) v
                .findViewById(R.id.tvReadCount);
        tvDate = (MyTextView) v
                .findViewById(R.id.tvDate);
        tvTitle = (MyTextView) v
                .findViewById(R.id.tvTitle);
        iv = (ImageView) v.findViewById(R.id.iv);
        ivDo = (ImageView) v.findViewById(R.id.ivDo);
        rl = (RelativeLayout) v.findViewById(R.id.rl);
        llDo = (LinearLayout) v.findViewById(R.id.llDo);
        vline2 = v.findViewById(R.id.vline2);
        btnView = (MyButton) v.findViewById(R.id.btnView);
        btnEdit = (MyButton) v.findViewById(R.id.btnEdit);
        btnDel = (MyButton) v.findViewById(R.id.btnDel);

        // Covers listener setup and all text and image binding; a failure is logged and the partly
        // filled row is still returned.
        try {

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击编辑
                    Story bean = list.get(index);
                    // The listener reads list.get(index) when tapped, so it acts on the entry at
                    // that position at click time; the story id is sent as a String and the
                    // channel boxed as an Integer.
                    Intent addStory = new Intent(context, AddStoryActivity.class);
                    addStory.putExtra("storyid", bean.getId() +
                            "");
                    addStory.putExtra("title", list.get(index)
                            .getTitle());
                    addStory.putExtra("cover", list.get(index)
                            .getCover1_url());
                    addStory.putExtra("isEdit", true);
                    addStory.putExtra("channelid",
                            Integer.valueOf(list.get(index).getChannel()));
                    context.startActivity(addStory);
                }
            });


            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The id is converted to a String before being handed to the application
                    // helper.
                    application.startActivityStoryDetail(context,
                            list.get(index).getId() + "",
                            0);

                }
            });


            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation before reporting a delete; cancelling or touching
                    // outside only closes the dialog.
                    dialogDown = new DialogPrompt(context, R.style.dialog);
                    dialogDown.setCanceledOnTouchOutside(true);
                    dialogDown.setInfo("", context
                            .getString(R.string.desc_delstory), context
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
                            // what 1 is the only message code this adapter sends; arg2 carries the
                            // row position for the handler.
                            msg.what = 1;
                            msg.arg2 = index;
                            handler.sendMessage(msg);
                        }
                    });
                    dialogDown.showDialog();
                }
            });

            // 点击当前布局，展开/收起操作栏并改变背景色
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar counts as collapsed while vline2 is GONE; line, bar, icon and
                    // background change together so they stay consistent.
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

            // Null, empty, or the literal text "null" all fall back to the default drawable;
            // otherwise "_small" is appended, so "cover.jpg" is loaded as "cover.jpg_small".
            String picture = list.get(index).getCover1_url();
            if (StringUtils.isNullOrEmpty(picture) || "null".equals(picture))
                iv.setImageResource(R.drawable.defaulthead);
            else
                ImageHelper.loadLogoImage(context, iv, picture + "_small");

            tvReadCount.setText("阅读人数:" + list.get(index).getRead_count());
            // The shared check comes first, so a story with shared "0" and verify "0" shows only
            // the draft prefix; shared "1" with verify "0" or null shows the pending prefix, and
            // verify "1" shows the bare title.
            if ("0".equals(list.get(index).getShared())) {
                tvTitle.setText("(" + context.getString(R.string.txt_draft) + ")" + list.get(index).getTitle());
            } else if (!"1".equals(list.get(index).getVerify())) {
                tvTitle.setText("(" + context.getString(R.string.txt_waitcheck) + ")" + list.get(index).getTitle());
            } else {
                tvTitle.setText(list.get(index).getTitle());
            }
            // The date comes from happened_on, passed through DateUtils.formatDate.
            tvDate.setText(DateUtils.formatDate(list.get(index).getHappened_on()));
        } catch (Exception e) {
            LogUtils.loge(e.getMessage());
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Holds the child views of one listitem_mystory row so a caller can look them up once and
     * reuse them.
     */
    private static class ViewHolder {
        MyTextView tvReadCount;
        MyTextView tvDate;
        MyTextView tvTitle;
        ImageView iv;
        ImageView ivDo;
        RelativeLayout rl;
        LinearLayout llDo;
        View vline2;
        MyButton btnView;
        MyButton btnEdit;
        MyButton btnDel;

        /**
         * Looks up the eleven child views of a listitem_mystory row by id and returns them in a
         * new holder; the view ids must exist in that layout or the fields stay null.
         */
        public static ViewHolder findAndCacheViews(View item) {
            ViewHolder holder = new ViewHolder();
            holder.tvReadCount = (MyTextView) item
                    .findViewById(R.id.tvReadCount);
            holder.tvDate = (MyTextView) item
                    .findViewById(R.id.tvDate);
            holder.tvTitle = (MyTextView) item
                    .findViewById(R.id.tvTitle);
            holder.iv = (ImageView) item.findViewById(R.id.iv);
            holder.ivDo = (ImageView) item.findViewById(R.id.ivDo);
            holder.rl = (RelativeLayout) item.findViewById(R.id.rl);
            holder.llDo = (LinearLayout) item.findViewById(R.id.llDo);
            holder.vline2 = item.findViewById(R.id.vline2);
            holder.btnView = (MyButton) item.findViewById(R.id.btnView);
            holder.btnEdit = (MyButton) item.findViewById(R.id.btnEdit);
            holder.btnDel = (MyButton) item.findViewById(R.id.btnDel);
            return holder;
        }
    }

}
