/*
 * A StoryKind with no data; getType always returns TYPE_ZERO.
 */
package com.dordara.entity.recommendtoeditor;

public class TypeZeroStoryBean implements StoryKind {

    @Override
    public int getType() {
        return TYPE_ZERO;
    }
}
