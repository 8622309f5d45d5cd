/*
 * Shows a paged list of favorites, either the user's own or the ones they subscribe to depending
 * on the "type" extra, and lets a row be deleted or unsubscribed. Every server reply and every
 * delete request arrives as a Message on mHandler. What 146 carries a page of the list, DEL and
 * REMOVE carry a row position and send the matching request, and 147 and 148 carry that request's
 * reply. Pages are fetched 20 rows at a time: loadData clears the shared list for a fresh load,
 * and each reply is appended to it before the adapter is refreshed. The static isNeedRefresh flag
 * lets a change be picked up with a fresh load on the next onResume.
 */
package com.dordara.activity.story;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import app.util.NetworkUtils;
import com.dordara.Adapter.MyFavoriteListViewAdapter;
import com.dordara.JsonParser.FavoriteParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Favorite;
import com.dordara.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyFavoriteListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private RefreshableListView lv;
    /**
     * Rows handed to the adapter. It is public and static, so it is shared by every instance, and
     * it is replaced each time initView runs.
     */
    public static List<Favorite> list;
    private MyFavoriteListViewAdapter adapter;
    private TitleBar pageHeader;
    private MyApplication application;
    /**
     * Index of the next page to request. sendQuery sends start = pageNo * 20, so pageNo 2 asks for
     * rows from 40.
     */
    private int pageNo = 0;
    private View mEmptyView;
    private TextView mEmptyText;
    /**
     * When this is true at onResume, one fresh load runs. It is cleared before loading so it fires
     * only once per change.
     */
    public static boolean isNeedRefresh = false;
    /**
     * Whether a loading dialog is showing. The next message to mHandler dismisses it and clears
     * this flag, and the pull handlers clear it so their loads show no dialog.
     */
    private boolean isShowLoading = true;
    /**
     * 0 lists the user's own favorites and any other value lists the subscribed ones. It is set
     * from the intent extra in onCreate.
     */
    private int type = 0;
    private String queryAction = "getmyfavoriteslist";
    public static final int DEL = 0;
    public static final int REMOVE = 1;
    /**
     * Row position taken from the last DEL or REMOVE message. The 147 or 148 reply removes this
     * row when it reports success.
     */
    private int delIndex = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isShowLoading) {
                MyFavoriteListActivity.this.dismissLoadingDialog();
                isShowLoading = false;
            }

            switch (msg.what) {
                case 146: {
                    lv.onRefreshComplete();

                    // When arg2 is 1, msg.obj is parsed as a page of rows; any other value shows
                    // msg.obj as a toast.
                    if (msg.arg2 == 1) {
                        List<Favorite> currlist = FavoriteParser.
                                resolveFavorite((String) msg.obj, false);
                        if (currlist != null) {
                            list.addAll(currlist);
                        }
                        if (list != null) {
                            adapter.setList(list);
                        }
                        // A full page of 20 means more may follow, so pageNo advances and pull-up
                        // is enabled. A short page of, say, 7 rows resets pageNo to 0 and allows
                        // only pull-down, so no further page is requested.
                        if (currlist != null && currlist.size() >= 20) {
                            pageNo++;
                        } else {
                            pageNo = 0;
                        }
                        if (currlist != null && currlist.size() >= 20) {
                            lv.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        }
                    } else {
                        toast((String) msg.obj);
                    }
                }
                break;
                // arg2 holds the row position. Its favorite id is sent for deletion, and the
                // position is kept for when the reply arrives.
                case DEL: {
                    delIndex = msg.arg2;
                    sendDelFavorites(list.get(msg.arg2).getId());
                }
                break;
                case REMOVE: {
                    delIndex = msg.arg2;
                    sendRemoveSubscriptionFavorites(list.get(msg.arg2).getId());
                }
                break;
                // Reply to an unsubscribe: a JSON field "success" equal to 1 removes the row. A
                // reply that is not valid JSON or lacks the field lands in the catch, and msg.obj
                // itself is shown.
                case 148: {
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int success = json.getInt("success");
                        if (success == 1) {
                            list.remove(delIndex);
                            adapter.setList(list);
                            toast("取消订阅成功");
                        } else {
                            toast("取消订阅失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast((String) msg.obj);
                    }
                    break;
                }
                // Reply to a delete, handled the same way as 148 but with string resources for the
                // toast.
                case 147: {
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int success = json.getInt("success");

                        if (success == 1) {
                            list.remove(delIndex);
                            adapter.setList(list);
                            toast(getString(R.string.desc_del_success));
                        } else {
                            toast(getString(R.string.desc_del_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast((String) msg.obj);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list);
        // type must be read before initView and initActionBar, since the adapter is built with it
        // and the title and queryAction are chosen from it.
        type = getIntent().getIntExtra("type", 0);
        application = MyApplication.getInstance();
        initView();
        initActionBar();
        // this first load is fresh, so a change made elsewhere needs no second one in onResume
        isNeedRefresh = false;
        loadData(false);
    }

    private void initActionBar() {
        pageHeader.setBarBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        // The queryAction picked here is the action that sendQuery sends, so this must run before
        // the first loadData.
        if (type == 0) {
            pageHeader.setBarTitle("我的收藏夹");
            queryAction = "getmyfavoriteslist";
        } else {
            pageHeader.setBarTitle("我订阅的收藏夹");
            queryAction = "getsubscriptionfavoriteslist";
        }

    }

    void initView() {
        pageHeader = (TitleBar) findViewById(R.id.pageHeader);
        // A new list each time the view is set up, stored in the static field that the 146 handler
        // appends to.
        list = new ArrayList<Favorite>();
        adapter = new MyFavoriteListViewAdapter(this, mHandler, type);
        lv = (RefreshableListView) findViewById(R.id.lv_story);
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(this);
        lv.setAdapter(adapter);
    }

    private void loadData(boolean loadMore) {
        if (!loadMore) {
            // A fresh load empties the list and starts again at the first page, and replies are
            // appended; a load-more keeps the rows already shown.
            pageNo = 0;
            list.clear();
        }
        // With no network no request is sent. The error page appears if nothing is listed, and the
        // pull header is closed so it does not keep spinning.
        if (NetworkUtils.isNetworkAvailable(this)) {
            sendQuery();
            if (isShowLoading) {
                showLoadingDialog();
            }
        } else {
            showDefaultPage(R.string.error_network_available);
            lv.onRefreshComplete();
        }
    }

    private void sendQuery() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", queryAction));
        params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
        params.add(new BasicNameValuePair("limit", "20"));
        // The subscribed list also sends the id from the application object as authorid.
        if (type == 1) {
            params.add(new BasicNameValuePair("authorid", application.getID()));
        }

        // The reply comes back to mHandler with what 146.
        RequestApi api = new RequestApi(activity, mHandler, 146, 0, 1);
        api.setParam(params);
        HttpTask.getInstance().execServerApi(activity, api);
    }

    private void sendDelFavorites(String favoritesid) {
        showLoadingDialog();
        // Set after showing the dialog so that the reply message dismisses it.
        isShowLoading = true;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "destoryfavorites"));
        params.add(new BasicNameValuePair("favoritesid", favoritesid));
        RequestApi api = new RequestApi(activity, mHandler, 147, 0, 1);
        api.setParam(params);
        HttpTask.getInstance().execServerApi(activity, api);
    }

    private void sendRemoveSubscriptionFavorites(String favoritesid) {
        showLoadingDialog();
        isShowLoading = true;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "removesubscriptionfavorites"));
        params.add(new BasicNameValuePair("favoritesid", favoritesid));
        RequestApi api = new RequestApi(activity, mHandler, 148, 0, 1);
        api.setParam(params);
        HttpTask.getInstance().execServerApi(activity, api);
    }

    private void showDefaultPage(int msgRes) {
        showDefaultPage(getString(msgRes));
    }

    private void showDefaultPage(String message) {
        // When rows are present the error view is detached. Otherwise the error layout is inflated
        // once, reused on later calls, and given the message.
        if (adapter.getCount() > 0) {
            lv.setEmptyView(null);
        } else {
            if (mEmptyView == null) {
                mEmptyView = LayoutInflater.from(this).inflate(
                        R.layout.error_layout, null);
                mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
            }
            mEmptyText.setTypeface(MyApplication.getInstance().getTf());
            mEmptyText.setText(message);
            lv.setEmptyView(mEmptyView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            isNeedRefresh = false;
            loadData(false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isShowLoading = false;
        pageNo = 0;
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isShowLoading = false;
        // loadMore keeps the current rows and asks for page pageNo, which the last full reply
        // advanced.
        loadData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long arg3) {

        View vline2 = view.findViewById(R.id.vline2);
        ImageView ivDo = (ImageView) view.findViewById(R.id.ivDo);
        LinearLayout llDo = (LinearLayout) view.findViewById(R.id.llDo);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        // Toggles the row between collapsed and expanded. A GONE divider means the row is
        // collapsed, so the divider and action area are shown, the icon is swapped and the
        // background changed; otherwise the reverse happens.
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
}
