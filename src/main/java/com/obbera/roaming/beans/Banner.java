/*
 * Holds one banner read from a server reply, and parse builds lists of them. Text fields start
 * null except typeUrl, which starts empty so string comparisons on it work before it is set.
 */
package com.obbera.roaming.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banner {

	private String banniere = null;
	private String dateDeDebut = null;
	private String dateExpiration = null;
	private String url = null;
	private String type = null;
	private String typeUrl = "";
	private String action_type_device = null;

	public String getTypeUrl() {
		return typeUrl;
	}

	public void setTypeUrl(String typeUrl) {
		this.typeUrl = typeUrl;
	}

	public String getBanniere() {
		return banniere;
	}

	public void setBanniere(String banniere) {
		this.banniere = banniere;
	}

	public String getDateDeDebut() {
		return dateDeDebut;
	}

	public void setDateDeDebut(String dateDeDebut) {
		this.dateDeDebut = dateDeDebut;
	}

	public String getDateExpiration() {
		return dateExpiration;
	}

	public void setDateExpiration(String dateExpiration) {
		this.dateExpiration = dateExpiration;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAction_type_device() {

		return action_type_device;
	}

	public void setAction_type_device(String action_type_device) {

		this.action_type_device = action_type_device;
	}

	@Override
	public String toString() {
		// Leaves out typeUrl and action_type_device.
		return "Banner [banniere=" + banniere + ", dateDeDebut=" + dateDeDebut
				+ ", dateExpiration=" + dateExpiration + ", url=" + url
				+ ", type=" + type + "]";
	}

	/**
	 * Reads a reply shaped as header.status plus response.Zones, keeping banners only from zones
	 * whose idZone equals the argument; several matching zones all add to one list. It never
	 * returns null: a status other than OK gives an empty list, and a JSON error stops parsing and
	 * returns the banners read so far.
	 */
	public static ArrayList<Banner> parse(String Json, String idZone) {

		JSONObject excJsonObject = null;
		JSONArray zoneJsonArray = null;
		JSONObject zoneJsonObject = null;
		ArrayList<Banner> banniers = new ArrayList<Banner>();

		JSONArray bannerJsonArray = null;
		JSONObject bannerJsonObject = null;

		try {
			excJsonObject = new JSONObject(Json);

			// The status is compared without case, so "ok" passes too.
			if (excJsonObject.getJSONObject("header")
					.getString("status").equalsIgnoreCase("OK")) {

				zoneJsonArray = excJsonObject.getJSONObject("response")
						.getJSONArray("Zones");

				for (int z = 0; z < zoneJsonArray.length(); z++) {

					zoneJsonObject = zoneJsonArray.getJSONObject(z);

					if (zoneJsonObject.getString("idZone").equals(idZone)) {

						bannerJsonArray = zoneJsonObject
								.getJSONArray("listBannieres");

						for (int i = 0; i < bannerJsonArray.length(); i++) {

							bannerJsonObject = bannerJsonArray.getJSONObject(i);

							Banner banner = new Banner();

							// These five keys are required; one missing throws JSONException,
							// which ends the whole parse.
							banner.setBanniere(bannerJsonObject
									.getString("banniere"));

							banner.setDateDeDebut(bannerJsonObject
									.getString("dateDeDebut"));

							banner.setDateExpiration(bannerJsonObject
									.getString("dateExpiration"));

							banner.setType(bannerJsonObject.getString("type"));

							banner.setUrl(bannerJsonObject.getString("url"));

							// type_url and action_type_device are optional and become "" when they
							// are absent.
							try {
								banner.setTypeUrl(bannerJsonObject
										.getString("type_url"));
							} catch (Exception e) {
								banner.setTypeUrl("");
							}

							try {
								banner.setAction_type_device(bannerJsonObject
										.getString("action_type_device"));
							} catch (Exception e) {
								banner.setAction_type_device("");
							}

							banniers.add(banner);

						}

					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return banniers;
	}
}
