/*
 * Holds two doubles, val and ajout, a devise string and a visible flag, all read and written
 * through plain accessors. The two-argument constructor leaves devise null and visible false.
 */
package com.obbera.roaming.beans;

public class CalculSimulateur {

	double val;
	double ajout;
	String devise;
	boolean visible;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public CalculSimulateur(double val, double ajout) {
		super();
		this.val = val;
		this.ajout = ajout;
	}

	public String getDevise() {
		return devise;
	}

	public void setDevise(String devise) {
		this.devise = devise;
	}

	public CalculSimulateur() {
		super();
	}

	public double getVal() {
		return val;
	}

	public void setVal(double val) {
		this.val = val;
	}

	public double getAjout() {
		return ajout;
	}

	public void setAjout(double ajout) {
		this.ajout = ajout;
	}

}
