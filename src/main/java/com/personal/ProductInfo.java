/*
 * Holds two constant strings: an app type code and a channel name.
 */
package com.personal;

/**
 * 该类用于保存产品信息
 * 
 */
public class ProductInfo {
	public static final String app_type = "1";			//分类
	public static final String umeng_channel = "官网";		//友盟渠道号：官网
}
