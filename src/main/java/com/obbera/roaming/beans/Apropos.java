/*
 * Holds a category name with its list of DataApropos entries; getData hands back the stored list
 * itself, so changes to it show in the object.
 */
package com.obbera.roaming.beans;

import java.util.ArrayList;

public class Apropos {

	private String categorie;
	private ArrayList<DataApropos> data;
	
	public String getCategorie() {
		return categorie;
	}
	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}
	public ArrayList<DataApropos> getData() {
		return data;
	}
	public void setData(ArrayList<DataApropos> data) {
		this.data = data;
	}
	
	
	public Apropos(String categorie, ArrayList<DataApropos> data) {
		super();
		this.categorie = categorie;
		this.data = data;
	}
	public Apropos() {
		super();
	}
	
	
}
