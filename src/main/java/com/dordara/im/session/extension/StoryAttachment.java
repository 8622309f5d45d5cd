/*
 * Story-sharing attachment of type STORY that carries eight text fields about a story and its
 * author. It is filled either from a StoryEntity when sending or by fromData from the data object
 * when received. toData writes the same eight keys back, so each key constant must stay identical
 * on both sides and match messages already stored.
 */
package com.dordara.im.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.dordara.entity.primeEntity.story.item.StoryEntity;

/**
 * 故事消息附件
 */
public class StoryAttachment extends CustomAttachment {

    /**
     * These strings are the wire names of the payload; storyID and authorID are spelled
     * differently from their fields, and changing any of them stops earlier messages from being
     * read back into these fields.
     */
    private final String BRIEF_KEY = "brief";
    private final String AUTHOR_NICKNAME_KEY = "authorNickname";
    private final String STORY_SUMMARY_KEY = "storySummary";
    private final String STORY_ID_KEY = "storyID";
    private final String STORY_COVER_URL_KEY = "storyCoverUrl";
    private final String AUTHOR_ID_KEY = "authorID";
    private final String STORY_TITLE_KEY = "storyTitle";
    private final String STORY_SHARE_URL_KEY = "storyShareUrl";

    private String brief;
    private String authorNickname;
    private String storySummary;
    private String storyId;
    private String storyCoverUrl;
    private String authorId;
    private String storyTitle;
    private String storyShareUrl;


    public StoryAttachment() {
        super(CustomAttachmentType.STORY);
    }

    public StoryAttachment(StoryEntity storyEntity) {
        this();

        // brief is set to an empty string for outgoing stories rather than taken from the entity.
        this.brief = "";

        this.authorNickname = storyEntity.getNickname();

        this.storySummary = storyEntity.getSummary();

        // Concatenation with an empty string turns whatever getStoryId returns into text, because
        // the payload and the reader intent carry the id as a String.
        this.storyId = "" +  storyEntity.getStoryId();

        this.storyCoverUrl = storyEntity.getCoverUrl();

        this.authorId = storyEntity.getAuthorId();

        this.storyTitle = storyEntity.getTitle();

        this.storyShareUrl = storyEntity.getShareUrl();

    }


    @Override
    protected void fromData(JSONObject data) {
        // Any missing key leaves its field null.
        this.brief = data.getString(BRIEF_KEY);
        this.authorNickname = data.getString(AUTHOR_NICKNAME_KEY);
        this.storySummary = data.getString(STORY_SUMMARY_KEY);
        this.storyId = data.getString(STORY_ID_KEY);
        this.storyCoverUrl = data.getString(STORY_COVER_URL_KEY);
        this.authorId = data.getString(AUTHOR_ID_KEY);
        this.storyTitle = data.getString(STORY_TITLE_KEY);
        this.storyShareUrl = data.getString(STORY_SHARE_URL_KEY);


    }

    @Override
    protected JSONObject toData() {
        JSONObject data = new JSONObject();
        data.put(BRIEF_KEY, brief);
        data.put(AUTHOR_NICKNAME_KEY, authorNickname);
        data.put(STORY_SUMMARY_KEY, storySummary);
        data.put(STORY_ID_KEY, storyId);
        data.put(STORY_COVER_URL_KEY, storyCoverUrl);
        data.put(AUTHOR_ID_KEY, authorId);
        data.put(STORY_TITLE_KEY, storyTitle);
        data.put(STORY_SHARE_URL_KEY, storyShareUrl);



        return data;
    }

    public String getBrief() {
        return brief;
    }

    public String getAuthorNickname() {
        return authorNickname;
    }

    public String getStorySummary() {
        return storySummary;
    }

    public String getStoryId() {
        return storyId;
    }

    public String getStoryCoverUrl() {
        return storyCoverUrl;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public String getStoryShareUrl() {
        return storyShareUrl;
    }
}
