/*
 * Callback receiving the ReadStoryViewHolder of a tapped story row.
 */
package com.dordara.main.adapter;

import com.dordara.entity.primeEntity.story.item.ReadStoryViewHolder;

public interface StoryClickListener {
	public void onStoryClick(ReadStoryViewHolder holder);

}
