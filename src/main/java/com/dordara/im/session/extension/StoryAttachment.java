package com.dordara.im.session.extension;

import com.a.a.e;
import com.dordara.entity.primeEntity.story.item.StoryEntity;

/**
 * 故事消息附件
 */
public class StoryAttachment extends CustomAttachment {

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

    /**
     * storyEntity must not be null; brief is always empty when built this way.
     */
    public StoryAttachment(StoryEntity storyEntity) {
        this();

        this.brief = "";

        this.authorNickname = storyEntity.getNickname();

        this.storySummary = storyEntity.getSummary();

        // Concatenation turns the id into text whatever its type, e.g. 42 becomes "42";
        // MsgViewHolderStory sends this string as the "storyId" extra.
        this.storyId = "" +  storyEntity.getStoryId();

        this.storyCoverUrl = storyEntity.getCoverUrl();

        this.authorId = storyEntity.getAuthorId();

        this.storyTitle = storyEntity.getTitle();

        this.storyShareUrl = storyEntity.getShareUrl();

    }


    @Override
    protected void fromData(e data) {
        this.brief = data.w(BRIEF_KEY);
        this.authorNickname = data.w(AUTHOR_NICKNAME_KEY);
        this.storySummary = data.w(STORY_SUMMARY_KEY);
        this.storyId = data.w(STORY_ID_KEY);
        this.storyCoverUrl = data.w(STORY_COVER_URL_KEY);
        this.authorId = data.w(AUTHOR_ID_KEY);
        this.storyTitle = data.w(STORY_TITLE_KEY);
        this.storyShareUrl = data.w(STORY_SHARE_URL_KEY);


    }

    @Override
    protected e toData() {
        e data = new e();
        data.a(BRIEF_KEY, brief);
        data.a(AUTHOR_NICKNAME_KEY, authorNickname);
        data.a(STORY_SUMMARY_KEY, storySummary);
        data.a(STORY_ID_KEY, storyId);
        data.a(STORY_COVER_URL_KEY, storyCoverUrl);
        data.a(AUTHOR_ID_KEY, authorId);
        data.a(STORY_TITLE_KEY, storyTitle);
        data.a(STORY_SHARE_URL_KEY, storyShareUrl);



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
