/*
 * Names the row-type codes 0 to 4 that StoryIndexAdapter switches on, plus a callback receiving a
 * selected index.
 */
package com.dordara.story.read.listener;

public interface StoryIndexListener {
    public static final int TYPE_COVER = 0;
    public static final int TYPE_TEXT_CHAPTER = 1;
    public static final int TYPE_IMAGE_CHAPTER = 2;
    public static final int TYPE_BACK_COVER = 3;
    public static final int TYPE_PAY = 4;

    public void onIndexSelected(int index);
}
