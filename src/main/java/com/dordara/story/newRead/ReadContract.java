/*
 * Pairs the presenter and view of the story reading screen. The presenter loads a story and its
 * items, records reads, and sends share, report, subscription, follow and vote actions. The view
 * only renders what the presenter pushes to it. The view extends ContextBinder, through which the
 * presenter registers itself and gets a Context for local loads.
 */
package com.dordara.story.newRead;

import com.dordara.base.Callback;
import com.dordara.base.ContextBinder;
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.primeEntity.story.item.StoryFlags;

import java.util.List;

public interface ReadContract {
    interface ReadPresenter extends Callback {

        void loadStory();

        void share(int type);

        void reportStory();

        void toggleSubscription();

        void recordRead();

        void followAuthor();

        StoryEntity getStory();

        List<StoryListItem> getStoryItems();

        /**
         * In the presenter, the index is sent as the arrayid parameter of a readstorydetails
         * request.
         */
        void recordDetailRead(int itemIndex);

        void loadDetails();

        int getDetailCount();

        void vote();

        void destroy();
    }

    interface ReadView extends ContextBinder<ReadPresenter> {

        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        /**
         * Receives the story's subscription count together with the new subscribed state.
         */
        void setSubscribed(int subscriptionCount, boolean isSubscribed);

        void showStoryAndItems(StoryEntity story, List<StoryListItem> items);

        void showStory(StoryEntity story);

        void showInteraction(StoryFlags flags);

        void showStoryError(String message);

        void showSuccess(String title, String msg);

        void showFailure(String tilte, String msg);

        void showVote(boolean isSuccess, int voteCount);

        void refreshFollow();

        void showFollowSuccess(String label);

        void showFollowFailure(String label);

        void onBackPressed();
    }
}
