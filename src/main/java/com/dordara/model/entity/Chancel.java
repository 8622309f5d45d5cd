/*
 * Holds one channel's fields behind plain accessors that store and return values as given. Only
 * chancelid and order_idx are ints, reading 0 when unset; the rest are Strings, null until set.
 */
package com.dordara.model.entity;

/**
 * A story channel: id, title, pictures and its shown/hidden status. Plain data holder.
 */
public class Chancel {
	private int chancelid;
	private String title;
	private String img_url;
	private String content;
	/**
	 * order_idx is only stored; no ordering happens in this class.
	 */
	private int order_idx;
	/**
	 * showchannellogo and status are raw Strings, not parsed or checked here.
	 */
	private String showchannellogo;
	/**
	 * channel_icon_url is separate from img_url.
	 */
	private String channel_icon_url;
	private String status;

	public int getChancelid() {
		return chancelid;
	}
	public void setChancelid(int chancelid) {
		this.chancelid = chancelid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getOrder_idx() {
		return order_idx;
	}
	public void setOrder_idx(int order_idx) {
		this.order_idx = order_idx;
	}
	public String getShowchannellogo() {
		return showchannellogo;
	}
	public void setShowchannellogo(String showchannellogo) {
		this.showchannellogo = showchannellogo;
	}
	public String getChannel_icon_url() {
		return channel_icon_url;
	}
	public void setChannel_icon_url(String channel_icon_url) {
		this.channel_icon_url = channel_icon_url;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
