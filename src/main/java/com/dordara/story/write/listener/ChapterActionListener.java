/*
 * Callbacks for selecting, editing, long-pressing or deleting a chapter by its list position.
 */
package com.dordara.story.write.listener;

import android.view.View;

public interface ChapterActionListener{
    void onChapterSelected(int position);
    void onChapterEdit(int position);
    void onChapterLongClick(View view, int position);
    void onChapterDelete(int position);
}
