/*
 * Recommends a story and sends it to another user from the reader, starting as a guest. The guest
 * is offered the login screen, and after signing in there the same reader goes on to the recommend
 * screen, which posts a text and finishes with RESULT_OK. Then a user is found by search and
 * picked; after signing in as the receiver, the message box holds the story. NimStore is reset
 * first so that earlier messages don't change the count.
 */
package com.dordara.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.userInteractions.UserChoosingActivity;
import com.dordara.story.userInteractions.recommendStory.RecommendStory;
import com.dordara.userOperations.LoginChoose;
import com.dordara.util.ResponseParser;
import com.netease.nimlib.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** From the reader, logged in on the login screen it offers: recommend the story with a text, and send it to a user found by name (IM stand-in). */
public class RecommendAndShareTest extends BackendTestBase {

    @Test
    public void recommendWithTextAndSendToAUser() throws Exception {
        NimStore.reset();
        ReadStoryRecyclerViewStyle reader = Robolectric.buildActivity(ReadStoryRecyclerViewStyle.class,
                new Intent(app, ReadStoryRecyclerViewStyle.class).putExtra("storyId", "103")).setup().get();
        final RecyclerView content = (RecyclerView) reader.findViewById(R.id.storyContentRecyclerView);
        await(() -> content.getAdapter() != null && content.getAdapter().getItemCount() > 0);
        // a guest who recommends is offered the login screen
        reader.findViewById(R.id.recommendZoneReadMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        LoginChoose login = Robolectric.buildActivity(LoginChoose.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText("zhou@example.com");
        ((EditText) login.findViewById(R.id.etPwd)).setText("zhou123");
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishes itself once sign-in succeeds, and the reader then sees the
        // signed-in user.
        await(login::isFinishing);

        reader.findViewById(R.id.recommendZoneReadMenu).performClick();
        Intent recommendIntent = shadowOf(reader).getNextStartedActivity();
        ActivityController<RecommendStory> controller = Robolectric.buildActivity(RecommendStory.class, recommendIntent).setup();
        RecommendStory recommend = controller.get();
        ((EditText) recommend.findViewById(R.id.editTextRecommendContent)).setText("值得一读");
        recommend.findViewById(R.id.tvRecommendBtn).performClick();
        await(recommend::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recommend).getResultCode());
        // The recommendation is checked on the server: the story's list of accounts that liked it
        // now includes the recommender.
        assertTrue(ResponseParser.parse(call(0, "action", "likeaccountlist", "storyid", "103")).getValue().contains("周一"));

        reader.findViewById(R.id.shareToUserButton).performClick();
        Intent choose = shadowOf(reader).getNextStartedActivity();
        assertEquals(UserChoosingActivity.class.getName(), choose.getComponent().getClassName());
        UserChoosingActivity chooser = Robolectric.buildActivity(UserChoosingActivity.class, choose).setup().get();
        EditText search = (EditText) chooser.findViewById(R.id.editTextSearch);
        search.setText("林");
        // The search runs from the keyboard's search action; the name fragment is expected to
        // match exactly one user.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = (ListView) chooser.findViewById(R.id.searchResultList);
        await(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The message box is read as the receiver, so the test signs in as them before counting
        // the messages in the session with account 3.
        login("lin@example.com", "lin123");
        assertEquals("the receiver's IM box holds the story", 1, NimStore.session("3", SessionTypeEnum.P2P).size());
    }
}
