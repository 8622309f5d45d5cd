/*
 * Holds one story entry of the editor recommendation list. Gson fills the fields from JSON keys
 * named in @SerializedName, and the same fields travel between Android components through Parcel.
 * getType lets code that holds a mixed list of StoryKind values tell this entry apart from the
 * other kinds. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order.
 */
package com.dordara.entity.recommendtoeditor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecommendToEditorStoryBean implements Parcelable, StoryKind {

    @SerializedName("storyid")
    private String storyId;

    @SerializedName("title")
    private String title;

    @SerializedName("channel")
    private String channel;

    @SerializedName("cover_url")
    private String coverUrl;

    /**
     * The meaning of these integer codes comes from the server and is not checked here; a key
     * missing from the JSON leaves the int at its default of 0.
     */
    @SerializedName("state")
    private int state;

    @SerializedName("count_of_words")
    private int countOfWords;

    @SerializedName("update_on")
    private String updateOn;

    @SerializedName("summary")
    private String summary;

    @SerializedName("notice_count")
    private int noticeCount;

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("subscription_count")
    private int subscriptionCount;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("showstate")
    private int showState;

    /**
     * Always returns TYPE_THREE. Callers that branch on StoryKind.getType depend on this value
     * staying fixed for this class.
     */
    @Override
    public int getType() {
        return TYPE_THREE;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCountOfWords() {
        return countOfWords;
    }

    public void setCountOfWords(int countOfWords) {
        this.countOfWords = countOfWords;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getSubscriptionCount() {
        return subscriptionCount;
    }

    public void setSubscriptionCount(int subscriptionCount) {
        this.subscriptionCount = subscriptionCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order: four strings, two ints, two strings, three ints, a
     * string and an int. A Parcel has no field names, so any new field must go at the same
     * position here and in the Parcel constructor, or every later value is read into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storyId);
        dest.writeString(this.title);
        dest.writeString(this.channel);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.state);
        dest.writeInt(this.countOfWords);
        dest.writeString(this.updateOn);
        dest.writeString(this.summary);
        dest.writeInt(this.noticeCount);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.subscriptionCount);
        dest.writeString(this.nickname);
        dest.writeInt(this.showState);
    }

    public RecommendToEditorStoryBean() {
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them. A null String written with
     * writeString is read back as null.
     */
    protected RecommendToEditorStoryBean(Parcel in) {
        this.storyId = in.readString();
        this.title = in.readString();
        this.channel = in.readString();
        this.coverUrl = in.readString();
        this.state = in.readInt();
        this.countOfWords = in.readInt();
        this.updateOn = in.readString();
        this.summary = in.readString();
        this.noticeCount = in.readInt();
        this.likeCount = in.readInt();
        this.subscriptionCount = in.readInt();
        this.nickname = in.readString();
        this.showState = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel through the protected
     * constructor, and to size typed arrays through newArray.
     */
    public static final Parcelable.Creator<RecommendToEditorStoryBean> CREATOR = new Parcelable.Creator<RecommendToEditorStoryBean>() {
        @Override
        public RecommendToEditorStoryBean createFromParcel(Parcel source) {
            return new RecommendToEditorStoryBean(source);
        }

        @Override
        public RecommendToEditorStoryBean[] newArray(int size) {
            return new RecommendToEditorStoryBean[size];
        }
    };
}
