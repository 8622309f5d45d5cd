/*
 * Carries StoryEntity objects with a title and id as a recommendation card of type code 3; title
 * and id stay null until a setter runs.
 */
package com.dordara.entity.card;

import com.dordara.entity.primeEntity.story.item.StoryEntity;

import java.util.List;

public class PairedStoryCard  implements RecommendItem {
    private String title;
    private String id;

    private List<StoryEntity> stories;


    public PairedStoryCard(List<StoryEntity> stories) {
        this.stories = stories;
    }
    @Override
    public int getType() {
        return 3;
    }

    public String getTitle() {
        return title;
    }

    public void setText1(String text1) {
        // Writes the same field as setTitle, so whichever of the two runs last decides what
        // getTitle returns.
        this.title = text1;
    }

    public String getId() {
        return id;
    }

    public void setText2(String text2) {
        // A second writer of id, alongside setId; the later call wins.
        this.id = text2;
    }

    public List<StoryEntity> getStories() {
        return stories;
    }

    /**
     * The set's title, also shown as the zone title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The set's id.
     */
    public void setId(String id) {
        this.id = id;
    }
}
