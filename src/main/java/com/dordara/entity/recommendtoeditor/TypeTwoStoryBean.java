/*
 * A StoryKind whose getType always returns TYPE_TWO. It carries one text value, which stays null
 * until setText is called.
 */
package com.dordara.entity.recommendtoeditor;

public class TypeTwoStoryBean implements StoryKind {

    private String text;

    @Override
    public int getType() {
        return TYPE_TWO;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
