package com.dordara.story.newRead.view;

/**
 * Fills a view with one item of type T at its list position.
 */
public interface ItemBinder<T> {
    void bindItem(T item, int position);
}
