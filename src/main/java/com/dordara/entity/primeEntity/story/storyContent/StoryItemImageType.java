/*
 * Adds the picture fields to the shared chapter state. Gson fills the URL, size, GIF kind and
 * movie URL; the editor and preview set them through the setters; and the reader and writer pick
 * this class's view through its fixed type codes. Its Parcel form appends the five picture fields
 * after the base fields, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.dordara.entity.primeEntity.story.storyContent;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * An image chapter of a story (remote "dtype" 1, local mode 2): a picture with a description.
 * Gson fills it from the entries of getstorydetails; the local copy fills it through the setters.
 * The several names of one value (imgUrl, imageUrl, picUri, chapterContentPicUri ...) all read one
 * field. The local copy and the preview set the chapter id, story id, index and upload state
 * under the names setDetailsId, setLikeCount, setCommentCount and setShareCount.
 */
public class StoryItemImageType extends StoryChapterItem {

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

    public StoryItemImageType() {
    }

    /**
     * Always 2, the image chapter code of StoryListItem.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * Returns the inherited constant MODE_THREE for every image chapter, and no field changes it.
     */
    @Override
    public int getDefaultMode() {
        return MODE_THREE;
    }

    /**
     * This and the write type come from the implemented read and write item interfaces, so one
     * object shows as an image row in both the reader and the writer.
     */
    @Override
    public int getReadItemType() {
        return READ_STORY_IMAGE_TYPE;
    }

    @Override
    public int getWriteItemType() {
        return WRITE_STORY_IMAGE_TYPE;
    }

    public void setDetailsId(int detailsId) {
        this.chapterId = detailsId;
    }

    public void setLikeCount(int storyId) {
        this.storyId = storyId;
    }

    public void setCommentCount(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /**
     * Writes uploadState, the same field that setUploadState and setChapterUploadState write.
     */
    public void setShareCount(int uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * The picture's description.
     */
    public String getDescription() {
        return content;
    }

    /**
     * imgUrl is read by five getters and written by three setters, and the last setter called sets
     * them all.
     */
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

    /**
     * Width and height each have three getters and two setters over one field, so any pairing of
     * names reads consistent dimensions.
     */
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

    /**
     * getGif and getImageType both return gif. A 2 from either means the movie at movUrl goes with
     * the picture.
     */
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

    public int getDelete() {
        return deleteStatus;
    }

    public int getDraft() {
        return draftState;
    }

    /**
     * Returns the base editState, not a list index: 1 while this chapter is the one chosen for
     * editing.
     */
    public int getPosition() {
        return editState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must go first, because the Parcel constructor calls super(in) before
        // reading these five.
        super.writeToParcel(dest, flags);
        dest.writeString(imgUrl);
        dest.writeInt(imgWidth);
        dest.writeInt(imgHeight);
        dest.writeInt(gif);
        dest.writeString(movUrl);
    }

    /**
     * Reads the five picture fields in the order writeToParcel wrote them: string, int, int, int,
     * string.
     */
    protected StoryItemImageType(Parcel in) {
        super(in);
        imgUrl = in.readString();
        imgWidth = in.readInt();
        imgHeight = in.readInt();
        gif = in.readInt();
        movUrl = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it stays public,
     * static and final. It builds each item through the Parcel constructor.
     */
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
