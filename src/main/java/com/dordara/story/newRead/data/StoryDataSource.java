/*
 * Declares the story loads the reading presenter depends on: local loads take a Context, remote
 * loads take a request tag for cancellation, and the details loads report items and flags through
 * separate callbacks.
 */
package com.dordara.story.newRead.data;

import android.content.Context;

import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.primeEntity.story.item.StoryFlags;

import java.util.List;

public interface StoryDataSource {
    void loadStoryLocal(String storyId, Callback<StoryEntity> entityCallback, Context context, String tag);

    void loadItemsLocal(String storyId, Callback<List<StoryListItem>> callback, Context context, String tag);

    void loadStoryRemote(String storyId, Callback<StoryEntity> entityCallback, String tag);

    void loadDetails(String storyId, Callback<List<StoryListItem>> itemCallback, Callback<StoryFlags> flagsCallback, String tag);

    void loadDraftDetails(String storyId, Callback<List<StoryListItem>> itemCallback, Callback<StoryFlags> flagsCallback, String tag);

    /**
     * Result channel for the loads; onError carries a message string, such as an exception's text.
     */
    interface Callback<T> {
        void onSuccess(T entity);

        void onError(String message);
    }

}
