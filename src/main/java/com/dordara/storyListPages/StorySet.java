/*
 * Lists the stories in one story set, fetched page by page with the set id from the launching
 * intent. initViews reads the title and set id after the base views exist, before bindTitle uses
 * the title. The first request uses the set id later, from onCreate. addParams sends its own
 * action and the set id instead of the base parameters.
 */
package com.dordara.storyListPages;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

public class StorySet extends StoryListBase implements AdapterView.OnItemLongClickListener, StoryListActions {

    private String setTitleText;
    private String setId;

    @Override
    public void initViews() {
        super.initViews();
        // These must be read before bindTitle below, which shows setTitleText.
        setTitleText = getIntent().getStringExtra("setTitle");
        setId = getIntent().getStringExtra("setId");
        bindClickListeners();
        setListAction();
        bindTitle();
        setFromLocal();
    }

    @Override
    public void addParams(Map<String, String> requestParams) {
        requestParams.put("action", "storysetlist");
        requestParams.put("setid", setId);
        requestParams.put("start", page * 20 + "");
        requestParams.put("limit", "20");
    }

    @Override
    public void setListAction() {
        // addParams does not read listAction, so this value is not sent with requests.
        listAction = "mypublishlist";
    }

    /**
     * Nothing is bound, so onItemLongClick below is never registered on the list.
     */
    @Override
    public void bindClickListeners() {

    }

    @Override
    public void bindTitle() {
        titleView.setText(setTitleText);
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
