/*
 * Implements StoryDataSource. Local loads run synchronously and invoke their callback before
 * returning. Remote loads send getstoryinfo or getstorydetails and parse the reply with Gson and
 * org.json inside the response listener. Detail replies carry the interaction flags in the
 * result's label and the item array in its value. Flags are always delivered before items.
 */
package com.dordara.story.newRead.data;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordara.application.MyApplication;
import com.dordara.database.StoryLocalDao;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.primeEntity.story.item.StoryFlags;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;
import com.dordara.entity.tag.UserDetail;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves local loads through StoryLocalDao and remote loads through ApiRequestSender. Only remote
 * results of type 1 reach onSuccess.
 */
public class StoryDataRepository implements StoryDataSource {


    /**
     * Reads the current account's saved copy of the story; any exception becomes onError with its
     * text, and the DAO is closed on both paths.
     */
    @Override
    public void loadStoryLocal(String storyId, Callback<StoryEntity> entityCallback, Context context, String tag) {
        StoryLocalDao storyLocalDao = new StoryLocalDao(context);
        try {
            StoryEntity storyEntity = storyLocalDao.findStoryCopy(storyId, MyApplication
                    .getInstance()
                    .getAccountId());
            entityCallback.onSuccess(storyEntity);
        } catch (Exception e) {
            entityCallback.onError(e.toString());
        } finally {
            storyLocalDao.close();
        }
    }

    /**
     * Keeps only entries whose default mode is 1 (text) or 2 (image) and drops the rest. Local
     * mode 1 is text, while remote dtype 1 is image.
     */
    @Override
    public void loadItemsLocal(String storyId, Callback<List<StoryListItem>> callback, Context context, String tag) {
        StoryLocalDao storyLocalDao = new StoryLocalDao(context);
        List<StoryListItem> items = new ArrayList<StoryListItem>();
        try {
            // An entry that is not a ModeHolder, or that does not match its mode's class, throws
            // inside the try and is reported through onError.
            List list = storyLocalDao.getChapterList(storyId);
            for (int i = 0; i < list.size(); i++) {
                ModeHolder modeHolder = (ModeHolder) list.get(i);
                switch (modeHolder.getDefaultMode()) {
                    case 1:
                        StoryItemTextType textChapter = (StoryItemTextType) modeHolder;
                        items.add(textChapter);
                        break;
                    case 2:
                        StoryItemImageType imageChapter = (StoryItemImageType) modeHolder;
                        items.add(imageChapter);
                        break;
                }

            }
            callback.onSuccess(items);
        } catch (Exception e) {
            callback.onError(e.toString());
        } finally {
            storyLocalDao.close();
        }
    }


    /**
     * Fetches the story info and maps the result value onto StoryEntity with Gson.
     */
    @Override
    public void loadStoryRemote(String storyId, final Callback<StoryEntity> entityCallback, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getstoryinfo");
        params.put("storyid", storyId);
        final int mode = 1;
        new ApiRequestSender(params, mode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem item = ResponseParser.parseResult(response);
                    GsonBuilder impl = new GsonBuilder();
                    // Only type 1 calls onSuccess. Other types end without calling either callback;
                    // a JSONException and the error listener call onError.
                    if (1 == item.getType()) {
                        StoryEntity storyEntity = impl.create().fromJson(item.getValue(), StoryEntity.class);
                        // When getCanFee is 1, the value also holds a payrs array; each element is
                        // parsed as a UserDetail and the list is stored with setTags. A missing
                        // payrs throws and is reported through onError.
                        if (1 == storyEntity.getCanFee()) {
                            JSONObject jsonObject = new JSONObject(item.getValue());
                            JSONArray jsonArray = jsonObject.getJSONArray("payrs");
                            List<UserDetail> list = new ArrayList<UserDetail>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(impl.create().fromJson(jsonArray.get(i).toString(), UserDetail.class));
                            }
                            storyEntity.setTags(list);
                        }
                        entityCallback.onSuccess(storyEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    entityCallback.onError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                entityCallback.onError(String.valueOf(error));
            }
        }).send(tag);
    }

    /**
     * Requests the published details with start 0 and splits the reply between the two callbacks.
     */
    @Override
    public void loadDetails(String storyId, final Callback<List<StoryListItem>> itemCallback, final Callback<StoryFlags> flagsCallback, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getstorydetails");
        params.put("storyid", storyId);
        params.put("start", "0");
        final int mode = 1;
        new ApiRequestSender(params, mode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Records that flagsCallback already got onSuccess, so a JSONException thrown
                // while parsing items does not also send it an error; itemCallback gets onError
                // either way.
                boolean flagsSent = false;
                try {
                    SelectableItem item = ResponseParser.parseDetails(response);
                    if (1 == item.getType()) {
                        parseInteraction(item, flagsCallback);
                        flagsSent = true;
                        parseItems(item, itemCallback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!flagsSent) {
                        flagsCallback.onError(e.toString());
                    }
                    itemCallback.onError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure reaches both callbacks with the same message.
                flagsCallback.onError(String.valueOf(error));
                itemCallback.onError(String.valueOf(error));
            }
        }).send(tag);
    }

    /**
     * Same request as loadDetails, with isdraft and ispreview both set to 1.
     */
    @Override
    public void loadDraftDetails(String storyId, final Callback<List<StoryListItem>> itemCallback, final Callback<StoryFlags> flagsCallback, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getstorydetails");
        params.put("storyid", storyId);
        params.put("start", "0");
        params.put("isdraft", "1");
        params.put("ispreview", "1");
        final int mode = 1;
        new ApiRequestSender(params, mode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem item = ResponseParser.parseDetails(response);
                    if (1 == item.getType()) {
                        parseInteraction(item, flagsCallback);
                        parseItems(item, itemCallback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).send(tag);
    }

    /**
     * The value is a JSON array; each element is dispatched on dtype, and elements with any other
     * dtype are skipped. A missing or non-integer dtype throws and aborts the whole list, so the
     * callback is not reached.
     */
    private void parseItems(SelectableItem item, Callback<List<StoryListItem>> callback) throws JSONException {
        JSONArray jsonArray = new JSONArray(item.getValue());
        List<StoryListItem> items = new ArrayList<>();

        Gson impl = new GsonBuilder().create();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = new JSONObject(jsonArray.get(i).toString());

            // remote "dtype": 1 is an image entry, 2 a text entry
            int type = obj.getInt("dtype");
            switch (type) {
                case 1: {
                    StoryItemImageType imageChapter = impl.fromJson(obj.toString(), StoryItemImageType.class);
                    items.add(imageChapter);
                    break;
                }
                case 2: {
                    StoryItemTextType textChapter = impl.fromJson(obj.toString(), StoryItemTextType.class);
                    items.add(textChapter);
                    break;
                }
            }
        }
        callback.onSuccess(items);
    }


    /**
     * Reads the flags object from the label, not the value. Each field is read in its own try, so
     * a missing one leaves only that flag as the new StoryFlags holds it. A label that is not a
     * JSON object throws before the callback.
     */
    private void parseInteraction(SelectableItem item, Callback<StoryFlags> callback) throws JSONException {
        JSONObject obj = new JSONObject(item.getLabel());

        StoryFlags flags = new StoryFlags();
        try {
            flags.setFirst(obj.getBoolean("liked"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            flags.setSecond(obj.getBoolean("subscriptiond"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            flags.setThird(obj.getBoolean("noticed"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            flags.setCount(obj.getInt("followed"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onSuccess(flags);

    }
}
