/*
 * Opens the readers of user 1 and flips the follow state of one reader twice. The icon is checked
 * through the drawable resource it was created from.
 */
package com.dordara.userList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user's readers as the profile opens them (UserListType 29, UserId): rows and the follow toggle. */
public class UserListToFollowOrNotTest extends BackendTestBase {

    @Test
    public void readersListTogglesFollow() throws Exception {
        login("zhou@example.com", "zhou123");
        UserListToFollowOrNot screen = Robolectric.buildActivity(UserListToFollowOrNot.class, new Intent(app, UserListToFollowOrNot.class)
                .putExtra("UserListType", 29).putExtra("UserId", "1")).setup().get();
        assertEquals("TA的读者", ((TextView) screen.findViewById(R.id.tvUserListTitle)).getText().toString());
        final ListView list = (ListView) screen.findViewById(R.id.userListView);
        // Footer rows are subtracted so that only the two reader rows are counted.
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        // Row order is not fixed, so the row is found by its nickname.
        int lin = "林小雨".equals(nickname(list, 0)) ? 0 : 1;
        // A one-element array lets the lambda below store the freshly fetched icon.
        final View[] icon = {list.getAdapter().getView(lin, null, list).findViewById(R.id.userFollowStatusUserList)};
        assertEquals(R.drawable.icon_follow_status_followed, shadowOf(icon[0].getBackground()).getCreatedFromResId());
        icon[0].performClick();
        await(() -> {
            // The view is fetched again on each poll because the adapter builds new rows after the
            // state changes.
            icon[0] = list.getAdapter().getView(lin, null, list).findViewById(R.id.userFollowStatusUserList);
            return shadowOf(icon[0].getBackground()).getCreatedFromResId() == R.drawable.icon_follow_status_not_followed;
        });
        icon[0].performClick();
        await(() -> shadowOf(list.getAdapter().getView(lin, null, list).findViewById(R.id.userFollowStatusUserList).getBackground())
                .getCreatedFromResId() == R.drawable.icon_follow_status_followed);
    }

    private static String nickname(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvUserNicknameUserList)).getText().toString();
    }
}
