package com.dordara.entity.primeEntity.story.storyContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.interfaces.IReadStoryContentItem;
import com.dordara.entity.interfaces.IWriteStoryContentItem;

/**
 * A text chapter of a story (remote "dtype" 2, local mode 1). Gson fills it from the entries of
 * getstorydetails; the local copy fills it through the setters. The several names of one value
 * (chapterContentTextContent, textContent, content, title ...) all read one field.
 */
public class StoryItemTextType implements StoryListItem, ModeHolder, IReadStoryContentItem,
        IWriteStoryContentItem, Parcelable {

    @SerializedName("storydetailsid")
    private int chapterId;

    @SerializedName("storyid")
    private int storyId;

    @SerializedName("orderidx")
    private int chapterIndex;

    @SerializedName("content")
    private String content;

    @SerializedName("shareurl")
    private String shareUrl;

    @SerializedName("create_on")
    private String createOn;

    @SerializedName("updateon")
    private String updateOn;

    /**
     * 1 while the chapter is marked deleted (it can still be restored).
     */
    @SerializedName("delete_status")
    private int deleteStatus;

    /**
     * 1 for a chapter that is only saved as a draft.
     */
    @SerializedName("draft_status")
    private int draftState;

    /**
     * Local upload state of the chapter copy.
     */
    private int uploadState;

    private int createTime;

    /**
     * 1 while the chapter is the one chosen for editing (long press in the preview).
     */
    private int editState;

    private int readingStatus;

    /**
     * 0 normal, 1 chosen in the index.
     */
    private int mode;

    public StoryItemTextType() {
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getDefaultMode() {
        return MODE_TWO;
    }

    @Override
    public int getReadItemType() {
        return READ_STORY_TEXT_TYPE;
    }

    @Override
    public int getWriteItemType() {
        return WRITE_STORY_TEXT_TYPE;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getCheckState() {
        return mode;
    }

    @Override
    public int getReadingStatus() {
        return readingStatus;
    }

    @Override
    public void setReadingStatus(int readingStatus) {
        this.readingStatus = readingStatus;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getContentIndex() {
        return chapterIndex;
    }

    public void setContentIndex(int contentIndex) {
        this.chapterIndex = contentIndex;
    }

    public void setChapterNo(int chapterNo) {
        this.chapterIndex = chapterNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTextContent() {
        return content;
    }

    public void setTextContent(String textContent) {
        this.content = textContent;
    }

    public String getChapterContentTextContent() {
        return content;
    }

    public void setChapterContentTextContent(String chapterContentTextContent) {
        this.content = chapterContentTextContent;
    }

    public String getTitle() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getChapterShareUrl() {
        return shareUrl;
    }

    public void setChapterShareUrl(String chapterShareUrl) {
        this.shareUrl = chapterShareUrl;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getChapterUploadState() {
        return uploadState;
    }

    public void setChapterUploadState(int chapterUploadState) {
        this.uploadState = chapterUploadState;
    }

    public String getCreateOn() {
        return createOn;
    }

    public String getCreateDate() {
        return createOn;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public String getUpdateDate() {
        return updateOn;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public int getDeleteState() {
        return deleteStatus;
    }

    public int getDraftState() {
        return draftState;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    public int getChapterModifyingStatus() {
        return editState;
    }

    public int getRestoreState() {
        return editState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapterId);
        dest.writeInt(storyId);
        dest.writeInt(chapterIndex);
        dest.writeString(content);
        dest.writeString(shareUrl);
        dest.writeString(createOn);
        dest.writeString(updateOn);
        dest.writeInt(deleteStatus);
        dest.writeInt(draftState);
        dest.writeInt(uploadState);
        dest.writeInt(createTime);
        dest.writeInt(editState);
        dest.writeInt(readingStatus);
        dest.writeInt(mode);
    }

    protected StoryItemTextType(Parcel in) {
        chapterId = in.readInt();
        storyId = in.readInt();
        chapterIndex = in.readInt();
        content = in.readString();
        shareUrl = in.readString();
        createOn = in.readString();
        updateOn = in.readString();
        deleteStatus = in.readInt();
        draftState = in.readInt();
        uploadState = in.readInt();
        createTime = in.readInt();
        editState = in.readInt();
        readingStatus = in.readInt();
        mode = in.readInt();
    }

    public static final Creator<StoryItemTextType> CREATOR = new Creator<StoryItemTextType>() {
        @Override
        public StoryItemTextType createFromParcel(Parcel in) {
            return new StoryItemTextType(in);
        }

        @Override
        public StoryItemTextType[] newArray(int size) {
            return new StoryItemTextType[size];
        }
    };
}
