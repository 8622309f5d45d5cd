/*
 * Routes a push-notification tap to the screen the push names. The payload arrives as a JSON
 * string under "extra_message". onResume parses its "msgtype" and opens the user profile, story
 * reader, topic list or comment screen with the id taken from the payload, then finishes this
 * activity. onNewIntent stores the new intent, so a second push that arrives while this activity
 * is alive is routed on the next resume.
 */
package com.dordara.main;

import android.content.Intent;
import android.os.Bundle;

import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.userInteractions.commentStory.CommentStory;
import com.dordara.topic.TopicStoryList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTransferCenter extends BaseActivity {


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run so that the routing in onResume reads the new extras instead of the
        // old ones.
        setIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Routing runs on every resume, not only at creation, which is what lets an intent set in
        // onNewIntent be picked up.
        Bundle bundle  = getIntent().getExtras();
        if (bundle != null) {
            String pushMessage = bundle.getString("extra_message");
            try {
                // Malformed JSON or a missing "msgtype" throws JSONException, which is printed. In
                // that case the activity is not finished.
                JSONObject messageBody = new JSONObject(pushMessage);
                int messageType = messageBody.getInt("msgtype");
                switch (messageType) {
                    case 1:
                        openUserProfile(messageBody);
                        break;
                    case 2:
                        openStory(messageBody);
                        break;
                    case 3:
                        openTopic(messageBody);
                        break;
                    case 4:
                        openComment(messageBody);
                        break;
                    // An unknown message type does nothing and leaves this activity open.
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    private void openTopic(JSONObject messageBody) throws  JSONException {
        // Each open method reads its id key, starts the target screen with it, and then finishes.
        // A missing key throws before startActivity, so nothing is opened.
        int topicId = messageBody.getInt("topicid");
        Intent intent =  new Intent(this, TopicStoryList.class);
        intent.putExtra("topicId", topicId);
        startActivity(intent);
        finish();
    }

    private void openUserProfile(JSONObject messageBody) throws  JSONException {
        String uid = messageBody.getString("uid");
        Intent intent =  new Intent(this, UserInfo.class);
        intent.putExtra("requestUserId", uid);
        startActivity(intent);
        finish();
    }

    private void openStory(JSONObject messageBody) throws  JSONException{
         String storyId = messageBody.getString("storyid");
         Intent intent = new Intent(this, ReadStoryRecyclerViewStyle.class);
         intent.putExtra("storyId", storyId);
         startActivity(intent);
         finish();
    }

    private void openComment(JSONObject messageBody) throws JSONException{
         // Story and comment pushes both read "storyid" and pass it under the same "storyId"
         // extra; they differ only in the screen they start.
         String storyId = messageBody.getString("storyid");
         Intent intent = new Intent(this, CommentStory.class);
         intent.putExtra("storyId", storyId);
         startActivity(intent);
         finish();
    }


}
