/*
 * Story list screen built on StoryListBase and configured through the StoryListActions hooks.
 * initViews runs the base setup first, then removes long-click handling, sets the list action,
 * sets the title and marks the data as not local. requestCurrentPage asks for hot stories in
 * channel 1, 20 per page, and hands the parameters to requestStories.
 */
package com.dordara.discover.discoverMore;

import com.dordara.R;
import com.dordara.storyListPages.StoryListActions;
import com.dordara.storyListPages.StoryListBase;

import java.util.HashMap;
import java.util.Map;

public class MoreBrilliantStories extends StoryListBase implements StoryListActions {

    @Override
    public void initViews() {
        super.initViews();
        bindClickListeners();
        // requestCurrentPage sends listAction as the request action, so listAction must be set
        // before any page is requested.
        setListAction();
        bindTitle();
        setFromLocal();
    }

    @Override
    public void requestCurrentPage() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", listAction);
        params.put("channel", "1");
        params.put("hot", "1");
        // The offset is the page number times the limit of 20. For example, page 2 gives start
        // "40", so pages do not overlap.
        params.put("start", "" + page * 20);
        params.put("limit", "20");
        requestStories(params);
    }

    @Override
    public void setListAction() {
        listAction = "channelstorylist";
    }

    @Override
    public void bindClickListeners() {
        // Passing null leaves the list rows with no long-click handler.
        listView.setOnItemLongClickListener(null);
    }

    @Override
    public void bindTitle() {
        titleView.setText(getResources().getString(R.string.text_more_brilliant_stories));
    }

    @Override
    public void setFromLocal() {
        fromLocal = false;
    }
}
