package com.obbera.roaming.beans;

/**
 * One good deal: title, HTML content, bundled icon name and icon URL.
 */
public class BonPlan {

	private String title;
	private String content;
	private String icon;
	private String iconUrl;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
