/*
 * Feed section item with a "title" and a "feedid" from JSON, plus two item lists held side by
 * side: an org.json JSONArray and a typed List of UserDetail. Each list has its own setter, and no
 * code here keeps them in step. getFeedType is fixed at 4; getUsers and getDescription are second
 * names for items and title.
 */
package com.dordara.entity.primeEntity.section;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.BaseFeedItem;
import com.dordara.entity.tag.UserDetail;

import java.util.List;

import org.json.JSONArray;

public class SectionFeed implements BaseFeedItem
{

    /**
     * Starts at -1, so a section without "feedid" reports -1.
     */
    @SerializedName("feedid")
    private int feedId = -1;
    @SerializedName("title")
    private String title;

    private JSONArray jsonItems;

    @Override
    public int getFeedType()
    {
        return 4;
    }

    @Override
    public int getFeedId()
    {
        return feedId;
    }

    public void setFeedId( int feedId )
    {
        this.feedId = feedId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public JSONArray getJsonItems()
    {
        return jsonItems;
    }

    public void setJsonItems( JSONArray jsonItems )
    {
        this.jsonItems = jsonItems;
    }

    List< UserDetail > items;

    public List< UserDetail > getItems()
    {
        return items;
    }

    public void setItems( List< UserDetail > items )
    {
        this.items = items;
    }

    public List< UserDetail > getUsers()
    {
        return items;
    }

    public String getDescription()
    {
        return title;
    }
}
