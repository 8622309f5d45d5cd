/*
 * Checks the main screen's tabs against the backend by building MainActivity, usually after
 * signing a seeded account in, then polling with await() until the asynchronous loads fill the
 * lists. The feed test drives the feed only through broadcasts the app listens for. It then
 * reaches into the attached FeedFragment to simulate scrolling to the end. The other tests read
 * the recommend, discover and channel lists and follow a magazine card to its web page.
 */
package com.dordara.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.main.ui.FeedFragment;
import com.dordara.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The main screen's four tabs against the backend, signed in. */
public class MainTabsTest extends BackendTestBase {

    /**
     * Counts only data rows: adapter items minus header and footer views, so 5 items with one
     * header and one footer give 3. It returns -1 while no adapter is set, which never equals a
     * positive expected count, so await() keeps polling.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void feedFollowsDeletesAndPages() throws Exception {
        login("lin@example.com", "lin123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView feed = (ListView) main.findViewById(R.id.feedList);
        await(() -> rows(feed) == 3);

        // follow from a card, then the reloaded feed holds the followed author's story
        main.sendBroadcast(new Intent("followTargetUser").putExtra("userId", 3).putExtra("isToFollow", true));
        // Any toast appearing is taken as the sign that the follow request has returned, before
        // the reload broadcast is sent.
        await(() -> ShadowToast.getLatestToast() != null);
        main.sendBroadcast(new Intent("RELOAD_FRAGMENT"));
        await(() -> rows(feed) == 4);

        // a deleted card leaves the list and stays out after a reload
        main.sendBroadcast(new Intent("deleteThisFeedItem").putExtra("feedItemPosition", 0));
        await(() -> rows(feed) == 3);
        // The pause gives the delete request time to reach the backend so the reload does not
        // fetch the card again.
        Thread.sleep(300);
        main.sendBroadcast(new Intent("RELOAD_FRAGMENT"));
        await(() -> rows(feed) == 3);

        // scrolled to its end the feed asks for the next page, which is empty here
        FeedFragment fragment = null;
        // The last FeedFragment found is kept; if none is attached, fragment stays null and
        // onScroll below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) {
                fragment = (FeedFragment) f;
            }
        }
        // A first visible item of 0 with 5 visible out of 5 total puts the list at its end; the
        // idle state then asks for the next page, whose empty answer shows the end-of-list toast.
        fragment.onScroll(feed, 0, 5, 5);
        fragment.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> "啊，真的没东西了0.0".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recommendDiscoverAndChannelTabsLoad() throws Exception {
        login("zhou@example.com", "zhou123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView cards = (RecyclerView) main.findViewById(R.id.containerForRecommend);
        await(() -> cards.getAdapter().getItemCount() > 3);
        final RecyclerView sections = (RecyclerView) main.findViewById(R.id.discoverItemRecyclerView);
        await(() -> sections.getAdapter().getItemCount() > 3);
        final ListView channel = (ListView) main.findViewById(R.id.channelStoryList);
        // Exactly one data row is expected; it is read at position 1 because the list holds a
        // header before it.
        await(() -> rows(channel) == 1);
        assertEquals("雨季", ((com.dordara.entity.primeEntity.story.item.StoryEntity) channel.getItemAtPosition(1)).getTitle());
    }

    /** The discover tab's magazine section lists the issues, newest first; a card opens its page with its title. */
    @Test
    public void discoverTabsIssueCardOpensItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView sections = (RecyclerView) main.findViewById(R.id.discoverItemRecyclerView);
        // The wait ends only when the adapter's last item reports view type 6, the type this test
        // then creates and binds by hand.
        await(() -> sections.getAdapter().getItemCount() > 0 && sections.getAdapter().getItemViewType(sections.getAdapter().getItemCount() - 1) == 6);
        // The section holder is created and bound directly instead of through layout, which fills
        // its nested book list without measuring the parent list.
        RecyclerView.ViewHolder zone = sections.getAdapter().createViewHolder(sections, 6);
        sections.getAdapter().bindViewHolder(zone, sections.getAdapter().getItemCount() - 1);
        RecyclerView books = (RecyclerView) zone.itemView.findViewById(R.id.bookRecyclerView);
        assertEquals(3, books.getAdapter().getItemCount());
        RecyclerView.ViewHolder card = books.getAdapter().createViewHolder(books, 0);
        books.getAdapter().bindViewHolder(card, 0);
        card.itemView.performClick();
        // The card starts the page through the application, so the intent is taken from the
        // application's shadow rather than an activity's.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("第三期：家的味道", ((TextView) page.findViewById(R.id.tvWebViewTitle)).getText().toString());
    }
}
