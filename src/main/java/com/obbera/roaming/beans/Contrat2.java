/*
 * Same shape as Contrat but lists Tarif2 entries. Its toString still prints the label "Contrat",
 * so the output alone does not tell the two types apart.
 */
package com.obbera.roaming.beans;

import java.util.ArrayList;

public class Contrat2 {
	
	
	String contrat;
	ArrayList<Tarif2> tarifs;
	
	
	public String getContrat() {
		return contrat;
	}
	public void setContrat(String contrat) {
		this.contrat = contrat;
	}
	public ArrayList<Tarif2> getTarifs() {
		return tarifs;
	}
	public void setTarifs(ArrayList<Tarif2> tarifs) {
		this.tarifs = tarifs;
	}
	@Override
	public String toString() {
		return "Contrat [contrat=" + contrat + ", tarifs=" + tarifs + "]\n";
	}
	
	
	
	
	

}
