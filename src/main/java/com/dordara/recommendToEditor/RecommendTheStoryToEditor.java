/*
 * Screen for sending one story to the editors with a free-text reason. launch packs the story bean
 * into the intent, and onCreate reads it back, shows its title, and wires the back and submit
 * buttons. Submitting posts the recommendtoeditor action with the story id and the reason, then
 * toasts the server's message. The screen closes only when the server reports success, so a
 * refused request leaves it open for another try.
 */
package com.dordara.recommendToEditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.R;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.recommendtoeditor.RecommendToEditorStoryBean;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Recommends one story to the editors with an optional reason (recommendtoeditor); the story is
 * then under check and the list shows it so.
 */
public class RecommendTheStoryToEditor extends BaseActivity {

    public static void launch(Context context, int mode, RecommendToEditorStoryBean story) {
        Intent intent = new Intent(context, RecommendTheStoryToEditor.class);
        intent.putExtra("mode", mode);
        intent.putExtra("story", story);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_the_story_to_editor);
        // Expects the bean that launch put under "story"; started without it, the title line below
        // fails on a null bean.
        final RecommendToEditorStoryBean story = getIntent().getParcelableExtra("story");
        ((TextView) findViewById(R.id.storyTitle)).setText(story.getTitle());
        final EditText reason = (EditText) findViewById(R.id.recommendReason);
        findViewById(R.id.recommend_story_action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.recommendSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("action", "recommendtoeditor");
                params.put("storyid", story.getStoryId());
                // Sent as typed, so an empty reason goes out as an empty string.
                params.put("content", reason.getText().toString());
                new ApiRequestSender(params, 1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem result = ResponseParser.parse(response);
                            Toast.makeText(RecommendTheStoryToEditor.this, result.getLabel(), Toast.LENGTH_SHORT).show();
                            // Type 1 is success. Any other type keeps the screen and the typed
                            // reason, and the toast already shows why.
                            if (result.getType() == 1) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every transport failure shows the same generic network message; nothing
                        // is retried.
                        Toast.makeText(RecommendTheStoryToEditor.this, getString(R.string.error_network_not_good), Toast.LENGTH_SHORT).show();
                    }
                }).send("RecommendTheStoryToEditor");
            }
        });
    }
}
