/*
 * Signs in as one account and runs the author screen for account id "2" through one sequence: the
 * ivGuanzhu image toggles, the story grid loads, rbShoucang swaps containers, llGoGuanZhu opens a
 * follow list and ivMessage opens a chat. All steps share the one login and the one author
 * activity, so their order matters.
 */
package com.dordara.activity.story;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.activity.OldScreensTestBase;
import com.dordara.model.entity.Account;
import com.dordara.model.entity.Letter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AuthorPageTest extends OldScreensTestBase {

    @Test
    public void authorPageTabsFollowListsAndConversation() throws Exception {
        login("zhou@example.com", "zhou123");
        final AuthDetailActivity author = Robolectric.buildActivity(AuthDetailActivity.class,
                new Intent(app, AuthDetailActivity.class).putExtra("accountid", "2")).setup().get();
        final TextView nickname = (TextView) author.findViewById(R.id.tvNickName);
        await(() -> "林小雨".equals(nickname.getText().toString()));
        final ImageView follow = (ImageView) author.findViewById(R.id.ivGuanzhu);
        // Before any click the image must come from detail_guanzhued, because the click is
        // expected to switch it to detail_guanzhu under this login.
        assertEquals(R.drawable.detail_guanzhued, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        await(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.detail_guanzhu);

        // The grid is looked up inside story_fragment_container, so this is the story tab's grid
        // and not the one in shoucang_fragment_container.
        final GridView stories = (GridView) author.findViewById(R.id.story_fragment_container).findViewById(R.id.gv);
        await(() -> stories.getAdapter().getCount() == 1);
        author.findViewById(R.id.rbShoucang).performClick();
        // These visibility checks run right after the click with no await, and the story container
        // must be GONE rather than INVISIBLE.
        assertEquals(View.GONE, author.findViewById(R.id.story_fragment_container).getVisibility());
        assertEquals(View.VISIBLE, author.findViewById(R.id.shoucang_fragment_container).getVisibility());

        author.findViewById(R.id.llGoGuanZhu).performClick();
        // The result of next(author) is cast by assignment, so it must be the AuthListActivity
        // that llGoGuanZhu starts.
        final AuthListActivity follows = next(author);
        await(() -> rows(follows.findViewById(R.id.lv)).getCount() == 1);
        assertEquals("小编", ((Account) rows(follows.findViewById(R.id.lv)).getItem(0)).getNickname());

        author.findViewById(R.id.ivMessage).performClick();
        final MessageActivity chat = next(author);
        ((EditText) chat.findViewById(R.id.etComment)).setText("你好");
        chat.findViewById(R.id.btSend).performClick();
        await(() -> rows(chat.findViewById(R.id.lv)).getCount() == 1);
        // A second MessageActivity is built from its own Intent for account "2". Its single Letter
        // row carrying "你好" shows the sent text is found again by a new screen instance.
        final MessageActivity reopened = Robolectric.buildActivity(MessageActivity.class, new Intent(app, MessageActivity.class)
                .putExtra("accountid", "2").putExtra("nickname", "林小雨")).setup().get();
        await(() -> rows(reopened.findViewById(R.id.lv)).getCount() == 1);
        assertEquals("你好", ((Letter) rows(reopened.findViewById(R.id.lv)).getItem(0)).getMessage());
    }
}
