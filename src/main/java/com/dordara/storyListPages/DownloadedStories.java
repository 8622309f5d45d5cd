/*
 * Shows the stories saved on the device for the current account, with no paging. onCreate calls
 * requestCurrentPage once. Here it reads the whole list from the local database instead of the
 * server and marks the list as ended, so scrolling never asks for more. A long press opens a
 * two-choice dialog: the first choice opens the story editor, and the second opens a delete
 * confirmation. fromLocal is true, so tapped stories open in the reader with isFromLocal set.
 */
package com.dordara.storyListPages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.database.StoryLocalDao;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;

import java.util.ArrayList;

public class DownloadedStories extends StoryListBase implements AdapterView.OnItemLongClickListener, StoryListActions {

    @Override
    public void initViews() {
        super.initViews();
        bindClickListeners();
        setListAction();
        bindTitle();
        setFromLocal();
    }

    //离线阅读没有分页功能，一次性导入
    @Override
    public void requestCurrentPage() {
        // This runs first: it hides the load-more footer and sets endReached, so
        // onScrollStateChanged never calls this method again.
        showEndOfList();
        ArrayList<StoryEntity> mItems = loadLocalStories();
        // Items are appended without clearing the list, because the only call is the one from
        // onCreate, when the list is still empty.
        items.addAll(mItems);
        adapter.notifyDataSetChanged();
    }

    //读取离线阅读缓存
    public ArrayList<StoryEntity> loadLocalStories() {
        StoryLocalDao storyLocalDao = new StoryLocalDao(DownloadedStories.this);
        // The history is read for the account id held by the application instance, so each account
        // sees only its own saved stories.
        return storyLocalDao.listReadingHistory(MyApplication.getInstance().getAccountId());
    }

    @Override
    public void setListAction() {
        // Unused, because requestCurrentPage here sends no request.
        listAction = "";
    }

    @Override
    public void bindClickListeners() {
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void bindTitle() {
        titleView.setText(getResources().getString(R.string.text_offline_reading));
    }

    @Override
    public void setFromLocal() {
        fromLocal = true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // position is final so both choice callbacks can read it later. items.get(position) reads
        // the list as it is when the user picks a choice.
        ChoiceDialog choiceDialog = new ChoiceDialog(this, R.style.MyDialogStyleNoMargin, new ChoiceListener() {
            @Override
            public void onFirstChoice() {
                Intent writeStage = new Intent(DownloadedStories.this, WriteStoryPreviewRecyclerView.class);
                writeStage.putExtra("isFromCreate", false);
                // isFromCreate false together with the story id opens the editor on an existing
                // story rather than on a new one.
                writeStage.putExtra("storyId", items.get(position).getStoryId());
                startActivity(writeStage);
            }

            @Override
            public void onSecondChoice() {
                TwoButtonDialog deleteDialog = new TwoButtonDialog(DownloadedStories.this, R.style.MyDialogStyle, new DialogActionListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
                // The four texts are the title, the message, the cancel label and the delete
                // label, in that order. setTextColors then gives two colours, one for each button.
                deleteDialog.setTexts(getResources().getString(R.string.text_user_info_delete_story),
                        getResources().getString(R.string.general_delete_cannot_be_undo),
                        getResources().getString(R.string.general_cancel), getResources().getString(R.string.general_delete));
                deleteDialog.setTextColors("#333333", "#ED484C");
                deleteDialog.show();
            }
        } );
        choiceDialog.setSecondItemVisibility(2);
        choiceDialog.setFirstItemName(getResources().getString(R.string.text_user_info_edit_story));
        choiceDialog.setSecondItemName(getResources().getString(R.string.text_user_info_delete_story));
        choiceDialog.show();
        // Returning true consumes the long press, so the list does not also treat it as an
        // ordinary click.
        return true;
    }
}
