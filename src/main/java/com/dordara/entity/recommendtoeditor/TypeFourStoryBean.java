/*
 * A StoryKind whose getType always returns TYPE_FOUR. It carries one text value, which stays null
 * until setText is called.
 */
package com.dordara.entity.recommendtoeditor;

public class TypeFourStoryBean implements StoryKind {

    private String text;

    @Override
    public int getType() {
        return TYPE_FOUR;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
