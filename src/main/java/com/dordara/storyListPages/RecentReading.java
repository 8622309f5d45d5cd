/*
 * Lists the account's reading history, paged by the base class with the action "storyreadhistory".
 * A long press offers one choice, which asks the server to drop that story from the history. Only
 * after the server answers with success equal to 1 is the row removed locally and the adapter
 * refreshed. The local list therefore never runs ahead of the server.
 */
package com.dordara.storyListPages;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.dordara.R;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.network.ApiRequestSender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecentReading extends StoryListBase implements AdapterView.OnItemLongClickListener, StoryListActions {


    @Override
    public void initViews() {
        super.initViews();
        bindClickListeners();
        setListAction();
        bindTitle();
        setFromLocal();
    }

    @Override
    public void setListAction() {
        listAction = "storyreadhistory";
    }

    @Override
    public void bindClickListeners() {
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void bindTitle() {
        titleView.setText(getResources().getString(R.string.text_main_drawer_recent_reading));
    }

    @Override
    public void setFromLocal() {
        fromLocal = false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        ChoiceDialog choiceDialog = new ChoiceDialog(this, R.style.MyDialogStyleNoMargin, new ChoiceListener() {
            @Override
            public void onFirstChoice() {
                // Takes the story out of the server's reading history, then out of the list.
                Map<String, String> params = new HashMap<>();
                params.put("action", "removehistorylist");
                // The story id is turned into a string because the request parameters are a map of
                // strings.
                params.put("storyid", items.get(position).getStoryId() + "");
                new ApiRequestSender(params, 1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 when "success" is missing, so an answer without the field
                        // leaves the list unchanged.
                        if (response.optInt("success") == 1) {
                            // The removal uses the position captured when the long press happened.
                            // If the list changes before the answer arrives, a different row could
                            // sit at that index.
                            items.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, null).send("RecentReading");
            }

            @Override
            public void onSecondChoice() {

            }
        });
        choiceDialog.setSecondItemVisibility(1);
        choiceDialog.setFirstItemName(getResources().getString(R.string.text_recent_reading_delete_item));
        choiceDialog.show();
        return true;
    }
}
