/*
 * Holds one entry of text with an optional document: a titre, a texte, and a pdf reference with
 * its own titre_pdf, set through the four-argument constructor or the setters.
 */
package com.obbera.roaming.beans;

public class DataApropos {
	
	private String titre;
	private String texte;
	private String pdf;
	private String titre_pdf;

	/**
	 * Leaves all four fields null until the setters fill them.
	 */
	public DataApropos (){
		
	}
	
	public DataApropos(String titre, String texte, String pdf, String titre_pdf) {
		super();
		
		this.titre = titre;
		this.texte = texte;
		this.pdf = pdf;
		this.titre_pdf = titre_pdf;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getTexte() {
		return texte;
	}

	public void setTexte(String texte) {
		this.texte = texte;
	}

	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public String getTitre_pdf() {
		return titre_pdf;
	}

	public void setTitre_pdf(String titre_pdf) {
		this.titre_pdf = titre_pdf;
	}
	
	
	

}
