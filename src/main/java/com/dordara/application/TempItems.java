/*
 * Holds a title and an image Uri in static fields to hand to the next page.
 */
package com.dordara.application;

import android.net.Uri;

public class TempItems {
	/** 临时的标题名称, 传递给下一个页面的时候用 */
	public static String tempTitle="";
	/** 文件的uri地址 */
	public static Uri tempPic = null;
	
}
