package com.dordara.storyListPages;

/**
 * Each page calls these from initViews, after the base class has created the list and title
 * views.
 */
public interface StoryListActions {
    void setListAction();//找到后台对应的String
    void bindClickListeners();//设置列表
    void bindTitle();//设置标题文字
    void setFromLocal();//定义数据来源
}
