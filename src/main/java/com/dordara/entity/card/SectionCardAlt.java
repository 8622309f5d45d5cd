package com.dordara.entity.card;

import com.dordara.entity.primeEntity.story.item.StoryEntity;

import java.util.List;

/**
 * Card of type 6. The story list is fixed at construction and shared with the caller. The four
 * texts start null and are set separately.
 */
public class SectionCardAlt implements RecommendItem {
    private List<StoryEntity> stories;
    private String  text1;
    private String  text2;
    private String  text3;
    private String   text4;

    public SectionCardAlt(List<StoryEntity> stories){
        this.stories = stories;
    }

    /**
     * SectionCard has the same fields but returns 7. Only this value separates the two.
     */
    @Override
    public int getType() {
        return 6;
    }

    public List<StoryEntity> getStories() {
        return stories;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(  String  text4) {
        this.text4 = text4;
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

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }
}
