/*
 * Lists the stories this account has published, paged by the base class with the action
 * "mypublishlist". A long press opens a dialog with an edit item and a delete item. Only the edit
 * choice does anything: it opens the editor on the pressed story. Taps go to the base onItemClick,
 * which opens the reader.
 */
package com.dordara.storyListPages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordara.R;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;

public class MyStories extends StoryListBase implements AdapterView.OnItemLongClickListener, StoryListActions {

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
        // The base addParams sends this as "action", so this subclass needs no addParams of its
        // own.
        listAction = "mypublishlist";
    }

    @Override
    public void bindClickListeners() {
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void bindTitle() {
        titleView.setText(getResources().getString(R.string.text_user_info_my_story));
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
                Intent writeStage = new Intent(MyStories.this, WriteStoryPreviewRecyclerView.class);
                // false tells the editor the story already exists, and the story id taken from
                // items at the captured position says which one.
                writeStage.putExtra("isFromCreate", false);
                writeStage.putExtra("storyId", items.get(position).getStoryId());
                startActivity(writeStage);
            }

            @Override
            public void onSecondChoice() {

            }
        } );
        choiceDialog.setSecondItemVisibility(2);
        choiceDialog.setFirstItemName(getResources().getString(R.string.text_user_info_edit_story));
        choiceDialog.setSecondItemName(getResources().getString(R.string.text_user_info_delete_story));
        choiceDialog.show();
        return true;
    }
}
