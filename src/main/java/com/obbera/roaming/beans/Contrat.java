/*
 * Pairs a contract name with its list of Tarif entries. toString ends with a newline, so a printed
 * list of contracts breaks a line after each one.
 */
package com.obbera.roaming.beans;

import java.util.ArrayList;

public class Contrat {
	
	
	String contrat;
	ArrayList<Tarif> tarifs;
	
	
	public String getContrat() {
		return contrat;
	}
	public void setContrat(String contrat) {
		this.contrat = contrat;
	}
	public ArrayList<Tarif> getTarifs() {
		return tarifs;
	}
	public void setTarifs(ArrayList<Tarif> tarifs) {
		this.tarifs = tarifs;
	}
	@Override
	public String toString() {
		return "Contrat [contrat=" + contrat + ", tarifs=" + tarifs + "]\n";
	}
	
	
	
	
	

}
