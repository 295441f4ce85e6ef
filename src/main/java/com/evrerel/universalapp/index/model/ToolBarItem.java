/*
 * Serializable model of one toolbar button, with a short label, an icon, a link and three optional
 * share fields (description, thumbnail, web page URL). isShareItem treats the item as a share
 * button when any share field has text, and ToolBarItemCompare sorts on that.
 */
package com.evrerel.universalapp.index.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ToolBarItem implements Serializable {
	
	/***短标题*/
	private String buttonTitle;
	/***全局图标*/
	private String iconUrl;
	/***链接地址*/
	private String linkUrl;
	private String title;
	/***分享-描述*/
	private String descr;
	/***分享-缩略图*/
	private String thumbImage;
	/***分享-地址*/
	private String webpageUrl;

	/**
	 * 是否是分享按钮
	 */
	public boolean isShareItem() {
		// TextUtils.isEmpty counts null as empty, so an item with none of the three share fields
		// set is not a share item.
		return !TextUtils.isEmpty(getDescr())
				|| !TextUtils.isEmpty(getThumbImage())
				|| !TextUtils.isEmpty(getWebpageUrl());
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getDescr() {
		return descr;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public String getWebpageUrl() {
		return webpageUrl;
	}

	@Override
	public String toString() {
		return "ToolBarItem{" +
				"iconUrl='" + iconUrl + '\'' +
				", linkUrl='" + linkUrl + '\'' +
				", title='" + title + '\'' +
				", descr='" + descr + '\'' +
				", thumbImage='" + thumbImage + '\'' +
				", webpageUrl='" + webpageUrl + '\'' +
				", buttonTitle='" + buttonTitle + '\'' +
				'}';
	}
}
