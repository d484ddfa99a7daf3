/*
 * Mutable holder for one simulator row of eight String values. It is filled either field by field,
 * through the no-argument constructor and the setters, or all at once through the eight-argument
 * constructor, whose parameter order matches the field order.
 */
package com.obbera.roaming.beans;

public class Simulateur {

	/**
	 * These fields are package-private, so classes in this package can read or change them without
	 * the setters; with the no-argument constructor they all start as null.
	 */
	String type,visible,label,tarif,devise,base,remarque,frais;
	public Simulateur()
	{	
	}
	
	/**
	 * The output begins with a lowercase simulateur label and lists all eight fields, printing
	 * null for any that are unset.
	 */
	@Override
	public String toString() {
		return "simulateur [type=" + type + ", visible=" + visible
				+ ", label=" + label + ", tarif=" + tarif + ", devise="
				+ devise + ", base=" + base + ", remarque=" + remarque
				+ ", frais=" + frais + "]";
	}
	public Simulateur(String type, String visible, String label, String tarif,
			String devise, String base, String remarque, String frais) {
		this.type = type;
		this.visible = visible;
		this.label = label;
		this.tarif = tarif;
		this.devise = devise;
		this.base = base;
		this.remarque = remarque;
		this.frais = frais;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVisible() {
		return visible;
	}
	public void setVisible(String visible) {
		this.visible = visible;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getTarif() {
		return tarif;
	}
	public void setTarif(String tarif) {
		this.tarif = tarif;
	}
	public String getDevise() {
		return devise;
	}
	public void setDevise(String devise) {
		this.devise = devise;
	}
	public String getBase() {
		return base;
	}
	public void setBase(String base) {
		this.base = base;
	}
	public String getRemarque() {
		return remarque;
	}
	public void setRemarque(String remarque) {
		this.remarque = remarque;
	}
	public String getFrais() {
		return frais;
	}
	public void setFrais(String frais) {
		this.frais = frais;
	}
	
	
}
