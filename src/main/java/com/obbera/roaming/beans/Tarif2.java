/*
 * Same shape as Tarif, but the zone pair holds a list of Simulateur rows instead of TarifValue
 * entries.
 */
package com.obbera.roaming.beans;

import java.util.ArrayList;

public class Tarif2 {

	String zone_emission ,zone_reception;
	/**
	 * Null until setTarifsValues is called; the getter returns the stored list itself.
	 */
	ArrayList<Simulateur> tarifsValues;
	
	public String getZone_emission() {
		return zone_emission;
	}
	public void setZone_emission(String zone_emission) {
		this.zone_emission = zone_emission;
	}
	public String getZone_reception() {
		return zone_reception;
	}
	public void setZone_reception(String zone_reception) {
		this.zone_reception = zone_reception;
	}
	public ArrayList<Simulateur> getTarifsValues() {
		return tarifsValues;
	}
	public void setTarifsValues(ArrayList<Simulateur> tarifsValues) {
		this.tarifsValues = tarifsValues;
	}
	/**
	 * Prints the label Tarif, not Tarif2, and ends with a newline, so its output reads the same as
	 * Tarif's.
	 */
	@Override
	public String toString() {
		return "Tarif [zone_emission=" + zone_emission + ", zone_reception="
				+ zone_reception + ", tarifsValues=" + tarifsValues + "]\n";
	}
	
	
	
}
