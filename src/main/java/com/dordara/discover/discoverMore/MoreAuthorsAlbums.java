/*
 * Activity that shows a grid of hot authors. onCreate runs its steps in a required order: it
 * creates the authors list before setupGrid gives that list to AuthorAdapter, and it creates gson
 * and the adapter before loadAuthors sends the request whose response uses them. A response is
 * passed through ResponseParser. Type 1 refills the shared list and redraws the grid, and any
 * other type shows its label in a toast. A timeout that gets no response sends the request again,
 * and tapping an author with a nonzero id opens UserInfo.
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
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.discover.AuthorAdapter;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAuthorsAlbums extends BaseActivity {
    private static final String TAG = MoreAuthorsAlbums.class.getName();
    /**
     * This is sent as the request limit. start is always "0", so only the first 20 authors are
     * ever asked for.
     */
    private static final String PAGE_SIZE = "20";
    private AuthorAdapter adapter;
    private List<UserDetail> authors;
    private Gson gson;
    private GridView albumGrid;

    /**
     * A JSONException from parsing is printed, and the grid keeps whatever it showed before.
     */
    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                SelectableItem result = ResponseParser.parse(response);
                if (1 == result.getType()) {
                    handleResponse(result);
                } else {
                    Toast.makeText(MoreAuthorsAlbums.this, result.getLabel(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MyApplication.getInstance().logError("error", error.toString());
            // Retry when the request failed without a response
            if (error.networkResponse == null) {
                // Only an exact class match with TimeoutError retries, and only when no response came back.
                // Each retry sends the same first-page request again.
                if (error.getClass().equals(TimeoutError.class)) {
                    loadAuthors();
                }
            }
        }
    };

    public void handleResponse(SelectableItem result) throws JSONException {
        // The list is cleared and refilled in place because AuthorAdapter holds this same list.
        // Assigning a new list would leave the adapter showing the old one.
        authors.clear();
        // The result value must be JSON array text. Each element is turned back into a string and
        // mapped by Gson to a UserDetail.
        JSONArray array = new JSONArray(result.getValue());
        for (int i = 0; i < array.length(); i++) {
            UserDetail userDetail = gson.fromJson(array.get(i).toString(), UserDetail.class);
            authors.add(userDetail);
        }
        // Redraws the grid once, after all entries have been added.
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_authors_albums);
        bindBackButton();
        initAuthorList();
        initGson();
        setupGrid();
        loadAuthors();
    }

    private void bindBackButton() {
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.more_album_action_bar_back);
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

    private void loadAuthors() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "gethotauthors");
        params.put("start", "0");
        params.put("limit", PAGE_SIZE);
        new ApiRequestSender(params, 0, responseListener, errorListener).send(TAG);
    }

    private void setupGrid() {
        albumGrid = (GridView) findViewById(R.id.gridViewAlbum);
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Authors with id 0 are not opened. The id is concatenated with "" to make a
                // string extra; for example, id 42 becomes "42".
                if (authors.get(position).getId() != 0) {
                    Intent i = new Intent(MoreAuthorsAlbums.this, UserInfo.class);
                    i.putExtra("requestUserId", "" + authors.get(position).getId());
                    // The screen is started through MyApplication.getInstance() instead of this
                    // activity. Android requires FLAG_ACTIVITY_NEW_TASK when an activity is
                    // started from a context that is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(i);
                }
            }
        });
        // The adapter is given the same list that handleResponse later refills, so initAuthorList
        // must run before this line.
        adapter = new AuthorAdapter(MoreAuthorsAlbums.this, authors);
        albumGrid.setAdapter(adapter);
    }

    private void initAuthorList() {
        authors = new ArrayList<UserDetail>();
    }

}
