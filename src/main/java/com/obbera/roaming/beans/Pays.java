/*
 * Holds one record: a name on two lines, a capitale, a flag in two forms (drapeau and drapeau64),
 * zone and continent ids, and nine status flags for the classique, jawal and plafonne groups. All
 * values are strings, the flags included. The fields are package-private, so classes in this
 * package can read them without the accessors.
 */
package com.obbera.roaming.beans;

public class Pays {

	String id;
	String pays;
	String pays_ligne_2;
	String capitale;
	String drapeau;
	/**
	 * The field is spelled dreapeau64, but its accessors are getDrapeau64 and setDrapeau64;
	 * toString prints the field's spelling.
	 */
	String dreapeau64;
	String zone_id;
	String continent_id;
	
	/**
	 * Each group has three string flags, one general and one each for data and mms; the code keeps
	 * no rule on their values.
	 */
	String classique_active;
	String classique_data_active;
	String classique_mms_active;

	
	String jawal_active;
	String jawal_data_active;
	String jawal_mms_active;

	
	String plafonne_active;
	String plafonne_data_active;
	String plafonne_mms_active;
	
	
	
	/**
	 * Sets seven fields only; drapeau64 and all nine flags stay null until their setters are
	 * called.
	 */
	public Pays(String id, String pays, String pays_ligne_2, String capitale,
			String drapeau, String zone_id, String continent_id) {
		super();
		this.id = id;
		this.pays = pays;
		this.pays_ligne_2 = pays_ligne_2;
		this.capitale = capitale;
		this.drapeau = drapeau;
		this.zone_id = zone_id;
		this.continent_id = continent_id;
	}

	
	
	/**
	 * Leaves every field null.
	 */
	public Pays() {
		super();
	}



	public String getId() {
		return id;
	}

	public String getClassique_active() {
		return classique_active;
	}



	public void setClassique_active(String classique_active) {
		this.classique_active = classique_active;
	}



	public String getClassique_data_active() {
		return classique_data_active;
	}



	public void setClassique_data_active(String classique_data_active) {
		this.classique_data_active = classique_data_active;
	}



	public String getClassique_mms_active() {
		return classique_mms_active;
	}



	public void setClassique_mms_active(String classique_mms_active) {
		this.classique_mms_active = classique_mms_active;
	}



	public String getJawal_active() {
		return jawal_active;
	}



	public void setJawal_active(String jawal_active) {
		this.jawal_active = jawal_active;
	}



	public String getJawal_data_active() {
		return jawal_data_active;
	}



	public void setJawal_data_active(String jawal_data_active) {
		this.jawal_data_active = jawal_data_active;
	}



	public String getJawal_mms_active() {
		return jawal_mms_active;
	}



	public void setJawal_mms_active(String jawal_mms_active) {
		this.jawal_mms_active = jawal_mms_active;
	}



	public String getPlafonne_active() {
		return plafonne_active;
	}



	public void setPlafonne_active(String plafonne_active) {
		this.plafonne_active = plafonne_active;
	}



	public String getPlafonne_data_active() {
		return plafonne_data_active;
	}



	public void setPlafonne_data_active(String plafonne_data_active) {
		this.plafonne_data_active = plafonne_data_active;
	}



	public String getPlafonne_mms_active() {
		return plafonne_mms_active;
	}



	public void setPlafonne_mms_active(String plafonne_mms_active) {
		this.plafonne_mms_active = plafonne_mms_active;
	}



	public void setId(String id) {
		this.id = id;
	}

	public String getPays() {
		return pays;
	}

	public void setPays(String pays) {
		this.pays = pays;
	}

	public String getPays_ligne_2() {
		return pays_ligne_2;
	}

	public void setPays_ligne_2(String pays_ligne_2) {
		this.pays_ligne_2 = pays_ligne_2;
	}

	public String getCapitale() {
		return capitale;
	}

	public void setCapitale(String capitale) {
		this.capitale = capitale;
	}

	public String getDrapeau() {
		return drapeau;
	}

	
	public void setDrapeau(String drapeau) {
		this.drapeau = drapeau;
	}

	public String getDrapeau64() {
		return dreapeau64;
	}

	public void setDrapeau64(String dreapeau64) {
		this.dreapeau64 = dreapeau64;
	}

	public String getZone_id() {
		return zone_id;
	}

	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}

	public String getContinent_id() {
		return continent_id;
	}

	public void setContinent_id(String continent_id) {
		this.continent_id = continent_id;
	}

	@Override
	public String toString() {
		// Lists all seventeen fields, with unset ones printed as null.
		return "Pays [id=" + id + ", pays=" + pays + ", pays_ligne_2="
				+ pays_ligne_2 + ", capitale=" + capitale + ", drapeau="
				+ drapeau + ", dreapeau64=" + dreapeau64 + ", zone_id="
				+ zone_id + ", continent_id=" + continent_id
				+ ", classique_active=" + classique_active
				+ ", classique_data_active=" + classique_data_active
				+ ", classique_mms_active=" + classique_mms_active
				+ ", jawal_active=" + jawal_active + ", jawal_data_active="
				+ jawal_data_active + ", jawal_mms_active=" + jawal_mms_active
				+ ", plafonne_active=" + plafonne_active
				+ ", plafonne_data_active=" + plafonne_data_active
				+ ", plafonne_mms_active=" + plafonne_mms_active + "]";
	}
	
	
	
}
