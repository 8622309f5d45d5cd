/*
 * Carries StoryEntity objects with cover URL, title, rank id and rank tabs as a recommendation
 * card of type code 6, the one value that tells it apart from SectionCard.
 */
package com.dordara.entity.card;

import com.dordara.entity.primeEntity.story.item.StoryEntity;

import java.util.List;

public class SectionCardAlt implements RecommendItem {
    private List<StoryEntity> stories;
    private String  coverUrl;
    private String  title;
    private String  rankId;
    /**
     * Held as one string; this class does not split or parse it.
     */
    private String   rankTabs;

    public SectionCardAlt(List<StoryEntity> stories){
        // Keeps the caller's list by reference; cover URL, title, rank id and rank tabs are null
        // until set.
        this.stories = stories;
    }

    @Override
    public int getType() {
        return 6;
    }

    public List<StoryEntity> getStories() {
        return stories;
    }

    public String getRankTabs() {
        return rankTabs;
    }

    public void setRankTabs(  String  rankTabs) {
        this.rankTabs = rankTabs;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }
}
