/*
 * Plain holder for one channel's share strings, set and read through accessors. The tests treat a
 * null url as settings not yet loaded: they wait for PartageAs to fill it, and once it is set a
 * share links to that url.
 */
package com.obbera.roaming.beans;

/**
 * Share settings of one channel (Facebook, Twitter or Email).
 */
public class Partage {

	private String id_app;
	private String image;
	private String message;
	private String subject;
	private String url;

	public String getId_app() {
		return id_app;
	}
	public void setId_app(String id_app) {
		this.id_app = id_app;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
