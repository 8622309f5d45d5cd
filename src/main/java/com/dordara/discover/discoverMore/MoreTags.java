/*
 * Activity that shows a grid of hot tags with cover images. onCreate runs its steps in a required
 * order: it creates the tags list before setupGrid gives it to TagCoverAdapter, and it creates
 * gson and the adapter before loadTags sends the request. A parsed response of type 1 refills the
 * shared list and redraws the grid, and any other type shows its label in a toast. A timeout that
 * gets no response requests the tags again, and tapping a tag with a nonzero id shows its title
 * and opens TagStory for that tag.
 */
package com.dordara.discover.discoverMore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.discover.TagCoverAdapter;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.banner.BannerEntity;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.storyListPages.TagStory;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreTags extends BaseActivity {
    private static final String TAG = MoreTags.class.getName();
    private static final String PAGE_SIZE = "20";
    private TagCoverAdapter adapter;
    private List<BannerEntity> tags;
    private Gson gson;
    private GridView tagGrid;

    /**
     * A JSONException from parsing is printed, and the grid keeps its previous contents.
     */
    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                SelectableItem result = ResponseParser.parse(response);
                if (1 == result.getType()) {
                    handleResponse(result);
                } else {
                    Toast.makeText(MoreTags.this, result.getLabel(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            logDebugMessage("error", error.toString());
            // Retry when the request failed without a response
            if (error.networkResponse == null) {
                // Only an exact class match with TimeoutError retries, and only when no response came back.
                // Each retry asks for the same tag list again.
                if (error.getClass().equals(TimeoutError.class)) {
                    loadTags();
                }
            }
        }
    };

    public void handleResponse(SelectableItem result) throws JSONException {
        // The list is cleared in place because TagCoverAdapter holds this same list. A new list
        // object would never reach the adapter.
        tags.clear();
        // The result value must be JSON array text. Each element is turned back into a string and
        // mapped by Gson to a BannerEntity.
        JSONArray array = new JSONArray(result.getValue());
        for (int i = 0; i < array.length(); i++) {
            BannerEntity banner = gson.fromJson(array.get(i).toString(), BannerEntity.class);
            tags.add(banner);
        }
        // Redraws the grid once, after the whole list has been rebuilt.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_tags);
        bindBackButton();
        initTagList();
        initGson();
        setupGrid();
        loadTags();
    }

    private void bindBackButton() {
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.more_tag_action_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initGson() {
        gson = new GsonBuilder().serializeNulls().create();
    }

    private void loadTags() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "gethottags");
        params.put("start", "0");
        // All tags are requested at once, up to 100 starting at offset 0, so the screen has no
        // further pages.
        params.put("limit", "100");
        new ApiRequestSender(params, 1, responseListener, errorListener).send(TAG);
    }

    private void setupGrid() {
        tagGrid = (GridView) findViewById(R.id.gridViewTag);
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tags with tagId 0 are not opened. For other tags the id goes as a string extra
                // (for example, 7 becomes "7") together with the title as tagName.
                if (tags.get(position).getTagId() != 0) {
                    Toast.makeText(MoreTags.this, tags.get(position).getTitle(), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(MoreTags.this, TagStory.class);
                    i.putExtra("tagId", "" + tags.get(position).getTagId());
                    i.putExtra("tagName", tags.get(position).getTitle());
                    // The screen is started through MyApplication.getInstance() instead of this
                    // activity. Android requires FLAG_ACTIVITY_NEW_TASK when an activity is
                    // started from a context that is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(i);
                }
            }
        });
        // The adapter keeps this list by reference, so initTagList must run first and
        // handleResponse refills it in place.
        adapter = new TagCoverAdapter(this, tags);
        tagGrid.setAdapter(adapter);
    }

    private void initTagList() {
        tags = new ArrayList<BannerEntity>();
    }

}
