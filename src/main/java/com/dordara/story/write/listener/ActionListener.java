/*
 * Callback for a single argument-less action.
 */
package com.dordara.story.write.listener;

public interface ActionListener {
    public void onAction();
}
