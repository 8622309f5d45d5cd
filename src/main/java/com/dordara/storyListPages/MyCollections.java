/*
 * Shows the stories the account has collected, fetched through the base paging with the action
 * "subscriptionstorylist". A long press opens a one-item choice dialog labelled with the
 * delete-story text. Both choice callbacks are empty, so picking the item only closes the dialog.
 */
package com.dordara.storyListPages;

import android.view.View;
import android.widget.AdapterView;

import com.dordara.R;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;

public class MyCollections extends StoryListBase implements AdapterView.OnItemLongClickListener, StoryListActions {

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
        // The base addParams sends this value as the "action" parameter, together with start and
        // limit.
        listAction = "subscriptionstorylist";
    }

    @Override
    public void bindClickListeners() {
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void bindTitle() {
        titleView.setText(getResources().getString(R.string.text_user_info_my_collection));
    }

    @Override
    public void setFromLocal() {
        fromLocal = false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ChoiceDialog choiceDialog = new ChoiceDialog(this, R.style.MyDialogStyleNoMargin, new ChoiceListener() {
            @Override
            public void onFirstChoice() {

            }

            @Override
            public void onSecondChoice() {

            }
        });
        choiceDialog.setSecondItemVisibility(1);
        choiceDialog.setFirstItemName(getResources().getString(R.string.text_user_info_delete_story));
        choiceDialog.show();
        // true marks the long press as handled.
        return true;
    }
}
