/*
 * Groups a list of TarifValue entries under a pair of emission and reception zone strings, all set
 * through setters.
 */
package com.obbera.roaming.beans;

import java.util.ArrayList;

public class Tarif {

	String zone_emission ;
	String zone_reception;
	/**
	 * Null until setTarifsValues is called; the getter hands back this same list object, so
	 * changes made to it show up in this Tarif.
	 */
	ArrayList<TarifValue> tarifsValues;
	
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
	public ArrayList<TarifValue> getTarifsValues() {
		return tarifsValues;
	}
	public void setTarifsValues(ArrayList<TarifValue> tarifsValues) {
		this.tarifsValues = tarifsValues;
	}
	/**
	 * Ends with a newline so that a printed list of Tarif objects shows one per line.
	 */
	@Override
	public String toString() {
		return "Tarif [zone_emission=" + zone_emission + ", zone_reception="
				+ zone_reception + ", tarifsValues=" + tarifsValues + "]\n";
	}
	
	
	
}
