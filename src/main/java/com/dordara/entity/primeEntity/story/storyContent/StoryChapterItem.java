/*
 * Base for a story's chapter entries, shared by the reader and the writer. Gson fills the
 * annotated fields from the server, the screens set upload, edit, reading and mode state through
 * the setters, and subclasses add their media fields. One object serves as a StoryListItem, a
 * ModeHolder and a read or write content item, so the same entry can appear in the index, the
 * reader and the editor. Parcelling writes the shared fields first and subclasses append theirs,
 * so the base write and read orders must stay identical.
 */
package com.dordara.entity.primeEntity.story.storyContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.interfaces.IReadStoryContentItem;
import com.dordara.entity.interfaces.IWriteStoryContentItem;

/**
 * What a text chapter and an image chapter of a story share: the entry of getstorydetails that
 * Gson fills, the local state of the copy being read or written, and their Parcel form. The
 * several names of one value (chapterIndex, contentIndex; content, textContent ...) all read one
 * field.
 */
public abstract class StoryChapterItem implements StoryListItem, ModeHolder, IReadStoryContentItem,
        IWriteStoryContentItem, Parcelable {

    @SerializedName("storydetailsid")
    protected int chapterId;

    @SerializedName("storyid")
    protected int storyId;

    /**
     * Position of the chapter within the story. getContentIndex and setContentIndex read and write
     * this field too.
     */
    @SerializedName("orderidx")
    protected int chapterIndex;

    /**
     * Shared by both chapter kinds: a text chapter's text, and an image chapter's description
     * returned by getDescription.
     */
    @SerializedName("content")
    protected String content;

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
    protected int deleteStatus;

    /**
     * 1 for a chapter that is only saved as a draft.
     */
    @SerializedName("draft_status")
    protected int draftState;

    /**
     * Local upload state of the chapter copy.
     */
    protected int uploadState;

    /**
     * 1 while the chapter is the one chosen for editing (long press in the preview).
     */
    protected int editState;

    /**
     * Reading state for the reader screen, set through setReadingStatus and carried across the
     * Parcel.
     */
    private int readingStatus;

    /**
     * 0 normal, 1 chosen in the index.
     */
    private int mode;

    /**
     * Used by the subclasses' no-argument constructors, which Gson calls. Every field starts at 0
     * or null until filled.
     */
    protected StoryChapterItem() {
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Another name for mode, so the check state and the chosen mode are always the same value.
     */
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

    /**
     * Alias of chapterIndex: setContentIndex(2) makes getChapterIndex return 2 as well.
     */
    public int getContentIndex() {
        return chapterIndex;
    }

    public void setContentIndex(int contentIndex) {
        this.chapterIndex = contentIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Three name pairs read and write the one content field, and the last setter called wins.
     */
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Alias pair over shareUrl, so either name sees the other's writes.
     */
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

    /**
     * Alias pair over uploadState. StoryItemImageType also writes it through setShareCount.
     */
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

    /**
     * StoryItemImageType also exposes this as getDelete, and draftState as getDraft.
     */
    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    /**
     * This class has only a setter for editState. The value is read back as
     * getChapterModifyingStatus, or as getPosition in the image chapter.
     */
    public void setEditState(int editState) {
        this.editState = editState;
    }

    public int getChapterModifyingStatus() {
        return editState;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the shared fields; a subclass writes its own after them and reads them back in the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is three ints, four strings, then six ints. The Parcel constructor reads in
        // exactly this order, and any mismatch would shift every later value, including the
        // subclass's.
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
        dest.writeInt(editState);
        dest.writeInt(readingStatus);
        dest.writeInt(mode);
    }

    /**
     * Mirrors writeToParcel field by field. Subclasses call it first from their own Parcel
     * constructors, so it must leave the Parcel positioned at their fields.
     */
    protected StoryChapterItem(Parcel in) {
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
        editState = in.readInt();
        readingStatus = in.readInt();
        mode = in.readInt();
    }
}
