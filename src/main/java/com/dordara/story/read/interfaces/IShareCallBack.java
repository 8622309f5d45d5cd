/*
 * Defines share-target codes and the callback that receives one of them after a successful share.
 */
package com.dordara.story.read.interfaces;

/**
 * 分享回调接口
 */
public interface IShareCallBack {
	int shareWeixin = 0;
    int shareWeixinCircle = 1;
    int shareWeibo = 2;
    int shareDouban = 3;
    int shareQQ = 4;
    // 分享完成后回调函数
    void sendForShareCallBack(int shareMedia);
}
