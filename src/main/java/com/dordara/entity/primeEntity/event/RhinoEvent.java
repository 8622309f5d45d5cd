/*
 * Holds one event card for a feed: a cover image URL, a description and two buttons, where the
 * left button carries a story id and the right one carries a URL. Gson fills it from JSON through
 * the @SerializedName keys, and it travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same seven fields in the same order:
 * coverUrl, feedId, then the five event strings. Through BaseFeedItem it reports type code 8 as
 * both its item type and its feed type.
 */
package com.dordara.entity.primeEntity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.BaseFeedItem;

public class RhinoEvent implements Parcelable,BaseFeedItem {

    @SerializedName("feedid")
    int feedId = -1;
    @SerializedName("coverUrl")
    String coverUrl;
    @SerializedName("eventDescription")
    String eventDescription;
    @SerializedName("eventLeftButtonText")
    String eventLeftButtonText;
    @SerializedName("eventLeftButtonStoryId")
    String eventLeftButtonStoryId;
    @SerializedName("eventRightButtonText")
    String eventRightButtonText;
    @SerializedName("eventRightButtonUrl")
    String eventRightButtonUrl;

    /**
     * The explicit no-arg constructor is what lets the field initializers run, so feedId stays -1
     * until something sets it.
     */
    public RhinoEvent() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. coverUrl comes first and feedId second,
     * which is not declaration order. Moving a read on only one side shifts every later value, for
     * example putting the feedId int into coverUrl's slot.
     */
    protected RhinoEvent(Parcel in) {
        coverUrl = in.readString();
        feedId = in.readInt();
        eventDescription = in.readString();
        eventLeftButtonText = in.readString();
        eventLeftButtonStoryId = in.readString();
        eventRightButtonText = in.readString();
        eventRightButtonUrl = in.readString();
    }

    @Override
    public int getItemType() {
        // A fixed type code; every RhinoEvent returns 8 whatever its fields hold.
        return 8;
    }

    @Override
    public int getFeedType() {
        // The feed type is the item type itself, so both are always 8.
        return getItemType();
    }

    @Override
    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getEventLeftButtonText() {
        return eventLeftButtonText;
    }

    public void setEventLeftButtonText(String eventLeftButtonText) {
        this.eventLeftButtonText = eventLeftButtonText;
    }

    public String getEventLeftButtonStoryId() {
        return eventLeftButtonStoryId;
    }

    public void setEventLeftButtonStoryId(String eventLeftButtonStoryId) {
        this.eventLeftButtonStoryId = eventLeftButtonStoryId;
    }

    public String getEventRightButtonText() {
        return eventRightButtonText;
    }

    public void setEventRightButtonText(String eventRightButtonText) {
        this.eventRightButtonText = eventRightButtonText;
    }

    public String getEventRightButtonUrl() {
        return eventRightButtonUrl;
    }

    public void setEventRightButtonUrl(String eventRightButtonUrl) {
        this.eventRightButtonUrl = eventRightButtonUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and one int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverUrl);
        dest.writeInt(feedId);
        dest.writeString(eventDescription);
        dest.writeString(eventLeftButtonText);
        dest.writeString(eventLeftButtonStoryId);
        dest.writeString(eventRightButtonText);
        dest.writeString(eventRightButtonUrl);
    }

    /**
     * Android finds this static CREATOR by name to unparcel the class. createFromParcel hands the
     * Parcel to the protected constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<RhinoEvent> CREATOR = new Parcelable.Creator<RhinoEvent>() {
        @Override
        public RhinoEvent createFromParcel(Parcel in) {
            return new RhinoEvent(in);
        }

        @Override
        public RhinoEvent[] newArray(int size) {
            return new RhinoEvent[size];
        }
    };

    @Override
    public String toString() {
        // Lists the fields in parcel order rather than declaration order, quoting each string and
        // leaving feedId unquoted; a null string shows as 'null'.
        return "RhinoEvent{" +
                "coverUrl='" + coverUrl + '\'' +
                ", feedId=" + feedId +
                ", eventDescription='" + eventDescription + '\'' +
                ", eventLeftButtonText='" + eventLeftButtonText + '\'' +
                ", eventLeftButtonStoryId='" + eventLeftButtonStoryId + '\'' +
                ", eventRightButtonText='" + eventRightButtonText + '\'' +
                ", eventRightButtonUrl='" + eventRightButtonUrl + '\'' +
                '}';
    }

    /**
     * Returns the same field as getCoverUrl, so setCoverUrl changes what both report.
     */
    public String getImageUrl() {
        return coverUrl;
    }
}
