package com.dordara.entity.card;

import com.dordara.entity.primeEntity.story.item.StoryEntity;

import java.util.List;

/**
 * Card of type 3. It has two texts that stay null until set, and a story list that is given once
 * at construction and never replaced.
 */
public class PairedStoryCard  implements RecommendItem {
    private String text1;
    private String text2;

    private List<StoryEntity> stories;


    public PairedStoryCard(List<StoryEntity> stories) {
        this.stories = stories;
    }
    @Override
    public int getType() {
        return 3;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public List<StoryEntity> getStories() {
        return stories;
    }

    /**
     * The set's title, shown as text1.
     */
    public void setTitle(String title) {
        this.text1 = title;
    }

    /**
     * The set's id, kept as text2.
     */
    public void setId(String id) {
        this.text2 = id;
    }
}
