/*
 * Carries no data, only a mode: getDefaultMode always returns MODE_FOUR, while getMode returns the
 * stored field, which is 0 until setMode is called.
 */
package com.dordara.entity.primeEntity.story.storyContent;

import com.dordara.entity.contract.ModeHolder;

/**
 * The "add a chapter" row at the end of the writer's chapter list (mode 3); it holds no data.
 */
public class StoryMarker implements ModeHolder {

    private int mode;

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getDefaultMode() {
        return MODE_FOUR;
    }
}
