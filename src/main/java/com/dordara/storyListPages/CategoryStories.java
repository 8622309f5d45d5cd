/*
 * Lists the stories of one category, fetched from the server twenty at a time. The base class
 * calls readExtras before initViews, so the title and category id from the launching intent are
 * already set when bindTitle runs and when the first request is built. addParams replaces the base
 * request with a category query, and long presses are consumed with no action.
 */
package com.dordara.storyListPages;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

public class CategoryStories extends StoryListBase implements AdapterView.OnItemLongClickListener, StoryListActions {
    String pageTitle;
    String categoryId;


    @Override
    public void readExtras() {
        pageTitle = getIntent().getStringExtra("pageTitle");
        categoryId = getIntent().getStringExtra("categoryId");
    }

    @Override
    public void initViews() {
        super.initViews();
        bindClickListeners();
        setListAction();
        bindTitle();
        setFromLocal();
    }

    //更改搜索参数
    @Override
    public void setListAction() {
        // addParams below writes its own action and does not call super, so requests never read
        // this value.
        listAction = "getthemestorylist";
    }

    @Override
    public void addParams(Map<String, String> requestParams) {
        requestParams.put("action", "getthemestorylist");
        requestParams.put("themeid", categoryId);
        // The offset steps by the page size, so once two pages have loaded, page is 2 and start is
        // "40".
        requestParams.put("start", page * 20 + "");
        requestParams.put("limit", "20");
    }

    @Override
    public void bindClickListeners() {
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void bindTitle() {
        titleView.setText(pageTitle);
    }

    @Override
    public void setFromLocal() {
        fromLocal = false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
