/*
 * Lists the user's stories that can be put forward to the editors, in a RecyclerView fed from one
 * shared list. onCreate only builds the empty list and its adapter. onResume fetches
 * recommendtoeditorlist, rebuilds the list from the answer and tells the adapter. The rows
 * therefore depend on the resume request having been answered.
 */
package com.dordara.recommendToEditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.R;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.recommendtoeditor.RecommendToEditorStoryBean;
import com.dordara.entity.recommendtoeditor.StoryKind;
import com.dordara.entity.recommendtoeditor.TypeFourStoryBean;
import com.dordara.entity.recommendtoeditor.TypeTwoStoryBean;
import com.dordara.entity.recommendtoeditor.TypeZeroStoryBean;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's published stories to recommend to the editors: the chances left, one row a story
 * (its button by showstate: 0 no chance, 1 recommend, 2 under check) and the rules. Reloaded
 * from recommendtoeditorlist on every resume.
 */
public class RecommendToEditor extends BaseActivity {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place; assigning a new
     * list would leave the adapter showing the old rows.
     */
    private final List<StoryKind> items = new ArrayList<>();
    private RecommendToEditorAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecommendToEditor.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_to_editor);
        findViewById(R.id.recommend_to_editor_action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.recommendToEditorList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecommendToEditorAdapter(this, items);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<>();
        params.put("action", "recommendtoeditorlist");
        new ApiRequestSender(params, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem result = ResponseParser.parse(response);
                    // On any type but 1, the message is toasted and the previous rows stay as they
                    // were.
                    if (result.getType() != 1) {
                        Toast.makeText(RecommendToEditor.this, result.getLabel(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The result's value is itself a JSON object that carries stories, title and
                    // rule.
                    JSONObject data = new JSONObject(result.getValue());
                    JSONArray stories = data.getJSONArray("stories");
                    Gson gson = new Gson();
                    items.clear();
                    // Row order with no stories: one placeholder row, then the rule, giving 2
                    // rows. With three stories: the title header, three story rows, then the rule,
                    // giving 5 rows. The title key is read only when there are stories.
                    if (stories.length() == 0) {
                        items.add(new TypeZeroStoryBean());
                    } else {
                        TypeTwoStoryBean title = new TypeTwoStoryBean();
                        title.setText(data.getString("title"));
                        items.add(title);
                        for (int i = 0; i < stories.length(); i++) {
                            // Each array element is turned back into text and mapped by Gson onto
                            // the story bean, so the JSON keys must match that class's fields.
                            items.add(gson.fromJson(stories.get(i).toString(), RecommendToEditorStoryBean.class));
                        }
                    }
                    TypeFourStoryBean rule = new TypeFourStoryBean();
                    rule.setText(data.getString("rule"));
                    items.add(rule);
                    // A single full refresh, once the whole rebuild is done.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure keeps the rows from the last successful load.
                Toast.makeText(RecommendToEditor.this, getString(R.string.error_network_not_good), Toast.LENGTH_SHORT).show();
            }
        }).send("RecommendToEditor");
    }
}
