package com.dordara.entity.primeEntity.story.storyContent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.interfaces.IReadStoryContentItem;
import com.dordara.entity.interfaces.IWriteStoryContentItem;

/**
 * An image chapter of a story (remote "dtype" 1, local mode 2): a picture with a description.
 * Gson fills it from the entries of getstorydetails; the local copy fills it through the setters.
 * The several names of one value (imgUrl, imageUrl, picUri, chapterContentPicUri ...) all read one
 * field. The local copy and the preview set the chapter id, story id, index and upload state
 * under the names setDetailsId, setLikeCount, setCommentCount and setShareCount.
 */
public class StoryItemImageType implements StoryListItem, ModeHolder, IReadStoryContentItem,
        IWriteStoryContentItem, Parcelable {

    @SerializedName("storydetailsid")
    private int chapterId;

    @SerializedName("storyid")
    private int storyId;

    @SerializedName("orderidx")
    private int chapterIndex;

    /**
     * The picture's description.
     */
    @SerializedName("content")
    private String content;

    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("img_width")
    private int imgWidth;

    @SerializedName("img_height")
    private int imgHeight;

    /**
     * 0 still image, 1 GIF, 2 live photo (its movie at movUrl).
     */
    @SerializedName("is_gif")
    private int gif;

    @SerializedName("mov_url")
    private String movUrl;

    @SerializedName("shareurl")
    private String shareUrl;

    @SerializedName("create_on")
    private String createOn;

    @SerializedName("updateon")
    private String updateOn;

    @SerializedName("delete_status")
    private int deleteStatus;

    @SerializedName("draft_status")
    private int draft;

    private int uploadState;

    /**
     * 1 while the chapter is the one chosen for editing (long press in the preview).
     */
    private int editState;

    private int readingStatus;

    private int mode;

    public StoryItemImageType() {
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getDefaultMode() {
        return MODE_THREE;
    }

    @Override
    public int getReadItemType() {
        return READ_STORY_IMAGE_TYPE;
    }

    @Override
    public int getWriteItemType() {
        return WRITE_STORY_IMAGE_TYPE;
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

    public void setDetailsId(int detailsId) {
        this.chapterId = detailsId;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public void setLikeCount(int storyId) {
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

    public void setCommentCount(int chapterIndex) {
        this.chapterIndex = chapterIndex;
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

    public String getDescription() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public String getImageUri() {
        return imgUrl;
    }

    public String getPicUri() {
        return imgUrl;
    }

    public void setPicUri(String picUri) {
        this.imgUrl = picUri;
    }

    public String getChapterContentPicUri() {
        return imgUrl;
    }

    public void setChapterContentPicUri(String chapterContentPicUri) {
        this.imgUrl = chapterContentPicUri;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImageWidth() {
        return imgWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imgWidth = imageWidth;
    }

    public int getWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImageHeight() {
        return imgHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imgHeight = imageHeight;
    }

    public int getHeight() {
        return imgHeight;
    }

    public int getGif() {
        return gif;
    }

    public int getImageType() {
        return gif;
    }

    public String getMovUrl() {
        return movUrl;
    }

    public String getLivePhotoUrl() {
        return movUrl;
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

    public void setShareCount(int uploadState) {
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

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public int getDelete() {
        return deleteStatus;
    }

    public int getDraft() {
        return draft;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    public int getChapterModifyingStatus() {
        return editState;
    }

    public int getPosition() {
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
        dest.writeString(imgUrl);
        dest.writeInt(imgWidth);
        dest.writeInt(imgHeight);
        dest.writeInt(gif);
        dest.writeString(movUrl);
        dest.writeString(shareUrl);
        dest.writeString(createOn);
        dest.writeString(updateOn);
        dest.writeInt(deleteStatus);
        dest.writeInt(draft);
        dest.writeInt(uploadState);
        dest.writeInt(editState);
        dest.writeInt(readingStatus);
        dest.writeInt(mode);
    }

    protected StoryItemImageType(Parcel in) {
        chapterId = in.readInt();
        storyId = in.readInt();
        chapterIndex = in.readInt();
        content = in.readString();
        imgUrl = in.readString();
        imgWidth = in.readInt();
        imgHeight = in.readInt();
        gif = in.readInt();
        movUrl = in.readString();
        shareUrl = in.readString();
        createOn = in.readString();
        updateOn = in.readString();
        deleteStatus = in.readInt();
        draft = in.readInt();
        uploadState = in.readInt();
        editState = in.readInt();
        readingStatus = in.readInt();
        mode = in.readInt();
    }

    public static final Creator<StoryItemImageType> CREATOR = new Creator<StoryItemImageType>() {
        @Override
        public StoryItemImageType createFromParcel(Parcel in) {
            return new StoryItemImageType(in);
        }

        @Override
        public StoryItemImageType[] newArray(int size) {
            return new StoryItemImageType[size];
        }
    };
}
