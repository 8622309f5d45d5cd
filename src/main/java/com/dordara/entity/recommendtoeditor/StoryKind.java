/*
 * Numeric kinds for story list entries; each implementation returns one fixed constant from
 * getType.
 */
package com.dordara.entity.recommendtoeditor;

public interface StoryKind {
    int TYPE_ZERO = 0;
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;

    int getType();
}
