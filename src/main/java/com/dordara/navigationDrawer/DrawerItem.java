/*
 * Plain data holder for one navigation drawer row: its label, the drawable resource id of its
 * icon, a new-message flag and a story count, which NavigationDrawerAdapter reads through the
 * getters when binding the row.
 */
package com.dordara.navigationDrawer;

/**
 * Fields are package-private, so code in this package can also read or write them directly,
 * bypassing the setters.
 */
public class DrawerItem {
    /**
     * 项目名
     */
    String itemName;

    /**
     * 图片的地址ID
     */
    int imgResID;

    /**
     * 是否有新消息
     */
    boolean isMessageComing;

    /**
     * 各个分类的故事数量
     */
    int storyCount;

    /**
     * Takes every value at once; storyCount is not checked, and the adapter hides the count for
     * zero or less.
     */
    public DrawerItem(String itemName, int imgResID, boolean isMessageComing, int storyCount) {
        this.itemName = itemName;
        this.imgResID = imgResID;
        this.isMessageComing = isMessageComing;
        this.storyCount = storyCount;
    }


    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }

    public boolean isMessageComing() {
        return isMessageComing;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public void setIsMessageComing(boolean isMessageComing) {
        this.isMessageComing = isMessageComing;
    }
}
