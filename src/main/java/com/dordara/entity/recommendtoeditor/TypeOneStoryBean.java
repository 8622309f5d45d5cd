/*
 * A StoryKind with no data; getType always returns TYPE_ONE.
 */
package com.dordara.entity.recommendtoeditor;

public class TypeOneStoryBean implements StoryKind {

    @Override
    public int getType() {
        return TYPE_ONE;
    }
}
