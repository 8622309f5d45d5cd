/*
 * Specialises the shared chapter item for text chapters. Fixed codes (item type 1, MODE_TWO, and
 * the read and write text types) decide how it is shown. Aliases expose inherited fields under
 * other names, and the class adds one createTime value.
 */
package com.dordara.entity.primeEntity.story.storyContent;

import android.os.Parcel;

/**
 * A text chapter of a story (remote "dtype" 2, local mode 1). Gson fills it from the entries of
 * getstorydetails; the local copy fills it through the setters. The several names of one value
 * (chapterContentTextContent, textContent, content, title ...) all read one field.
 */
public class StoryItemTextType extends StoryChapterItem {

    private int createTime;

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

    /**
     * Writes the inherited chapterIndex.
     */
    public void setChapterNo(int chapterNo) {
        this.chapterIndex = chapterNo;
    }

    /**
     * Returns the inherited content, so title and content are one value.
     */
    public String getTitle() {
        return content;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getDeleteState() {
        return deleteStatus;
    }

    public int getDraftState() {
        return draftState;
    }

    /**
     * Reads the inherited editState.
     */
    public int getRestoreState() {
        return editState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first and createTime last, and the Parcel constructor reads in
        // that same order; a new field has to be added to both in step, or every later value is
        // misread.
        super.writeToParcel(dest, flags);
        dest.writeInt(createTime);
    }

    protected StoryItemTextType(Parcel in) {
        super(in);
        createTime = in.readInt();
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
