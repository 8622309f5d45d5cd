/*
 * Minimal feed item whose only data is the "feedid" key; getFeedType is fixed at 11, and feedId
 * has no setter.
 */
package com.dordara.entity.primeEntity.feed2;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.BaseFeedItem;

public class FeedBase implements BaseFeedItem
{
    @SerializedName("feedid")
    private int feedId;

    @Override
    public int getFeedType()
    {
        return 11;
    }

    @Override
    public int getFeedId()
    {
        return feedId;
    }
}
