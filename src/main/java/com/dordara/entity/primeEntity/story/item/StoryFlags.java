/*
 * Holds three boolean flags and a count, which start at false and 0, each with a getter and a
 * setter; StoryEntity keeps one in its flags field.
 */
package com.dordara.entity.primeEntity.story.item;

public class StoryFlags {
    boolean first = false;
    boolean second = false;
    boolean third = false;
    /**
     * Stored on its own, not derived from the three flags; setting first to true leaves count
     * unchanged.
     */
    int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isSecond() {
        return second;
    }

    public void setSecond(boolean second) {
        this.second = second;
    }

    public boolean isThird() {
        return third;
    }

    public void setThird(boolean third) {
        this.third = third;
    }
}
