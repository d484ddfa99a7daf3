/*
 * Plain mutable holder for five String values (a banner, a start date, an expiry date, a type and
 * a URL), read and written only through getters and setters, with no validation.
 */
package com.obbera.roaming.beans;

public class Pub {

	
	private String banniere;
	/**
	 * Both dates are kept as raw text; nothing here parses or compares them, so their format and
	 * order are up to the caller.
	 */
	private String dateDeDebut;
	private String dateExpiration;
	private String type;
	private String url;
	
	
	
	
	public String getBanniere() {
		return banniere;
	}
	public void setBanniere(String banniere) {
		this.banniere = banniere;
	}
	public String getDateDeDebut() {
		return dateDeDebut;
	}
	public void setDateDeDebut(String dateDeDebut) {
		this.dateDeDebut = dateDeDebut;
	}
	public String getDateExpiration() {
		return dateExpiration;
	}
	public void setDateExpiration(String dateExpiration) {
		this.dateExpiration = dateExpiration;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
