/*
 * Lists the stories carrying one tag, with the tag id and name taken from the launching intent.
 * addParams replaces the base request with a tag query. The long-press handler is registered, but
 * it returns false and does nothing. Taps open the reader through the base onItemClick.
 */
package com.dordara.storyListPages;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

public class TagStory extends StoryListBase implements AdapterView.OnItemLongClickListener, StoryListActions {

    private String tagId;
    private String tagName;

    @Override
    public void initViews() {
        // Read before super.initViews and the bind calls, so tagName is set when bindTitle runs,
        // and tagId is set before onCreate sends the first request.
        readTagExtras();
        super.initViews();
        bindClickListeners();
        setListAction();
        bindTitle();
        setFromLocal();
    }

    private void readTagExtras() {
        tagId = getIntent().getStringExtra("tagId");
        tagName = getIntent().getStringExtra("tagName");
    }


    //更改搜索参数
    @Override
    public void addParams(Map<String, String> requestParams) {
        requestParams.put("action", "tagstorylist");
        requestParams.put("tagid", tagId);
        requestParams.put("start", page * 20 + "");
        requestParams.put("limit", "20");
    }

    /**
     * Left empty: listAction keeps the base default, which addParams ignores.
     */
    @Override
    public void setListAction() {

    }

    @Override
    public void bindClickListeners() {
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void bindTitle() {
        titleView.setText(tagName);
    }

    @Override
    public void setFromLocal() {
        fromLocal = false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // false leaves the long press unhandled, unlike the other pages, which return true.
        return false;
    }
}
