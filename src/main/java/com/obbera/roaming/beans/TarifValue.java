/*
 * Mutable holder for one rate entry of eight String values. It is filled either through the
 * no-argument constructor plus setters or through the eight-argument constructor, whose parameter
 * order matches the field declaration order.
 */
package com.obbera.roaming.beans;

public class TarifValue {

	/**
	 * These fields are package-private and start as null; icone64 has no getter or setter, so
	 * outside this package it can be set only by the full constructor and read only through
	 * toString.
	 */
	String icone, icone64, label, tarif, devise, base, remarque, frais_ajoute;

	public TarifValue() {
	}
	
	public TarifValue(String icone, String icone64, String label,
			String tarif, String devise, String base, String remarque,
			String frais_ajoute) {
		super();
		this.icone = icone;
		this.icone64 = icone64;
		this.label = label;
		this.tarif = tarif;
		this.devise = devise;
		this.base = base;
		this.remarque = remarque;
		this.frais_ajoute = frais_ajoute;
	}

	public String getIcone() {
		return icone;
	}

	public void setIcone(String icone) {
		this.icone = icone;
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

	public String getFrais_ajoute() {
		return frais_ajoute;
	}

	public void setFrais_ajoute(String frais_ajoute) {
		this.frais_ajoute = frais_ajoute;
	}

	/**
	 * Lists every field, including icone64, and prints null for any unset value.
	 */
	@Override
	public String toString() {
		return "TarifValue [icone=" + icone + ", icone64=" + icone64
				+ ", label=" + label + ", tarif=" + tarif + ", devise="
				+ devise + ", base=" + base + ", remarque=" + remarque
				+ ", frais_ajoute=" + frais_ajoute + "]";
	}	
}
