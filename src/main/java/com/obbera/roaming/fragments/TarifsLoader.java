/*
 * Loads the data the rates screen needs on a background thread and hands it to the RoamingTarifs
 * that created it. run fetches the Pays list and then the contract rates, falls back on each one's
 * cached body when its fetch fails, parses both into the owner's static payss, titleContrats and
 * contrats, and reports failures with toasts. View changes are posted with runOnUiThread, and the
 * last posted step closes the progress dialog and, if ALLOK is still true, calls autoComplete and
 * restarts a fetch for each part that came from cache.
 */
package com.obbera.roaming.fragments;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.obbera.roaming.R;
import com.obbera.roaming.beans.Contrat;
import com.obbera.roaming.beans.Pays;
import com.obbera.roaming.beans.Tarif;
import com.obbera.roaming.beans.TarifValue;
import com.obbera.roaming.common.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TarifsLoader implements Runnable{
	
	/**
	 * Created and dismissed only inside runnables posted to the UI thread.
	 */
	ProgressDialog mProgress;
	/**
	 * Holds the Pays body first, then is reused for the taxation body.
	 */
	String json;
	final RoamingTarifs owner;
	/**
	 * Set when the matching body came from the cache; read by the final UI step.
	 */
	boolean paysFromCache;
	boolean taxFromCache;
	
	TarifsLoader(RoamingTarifs tarifs) {
		owner = tarifs;
	}
	@Override
	public void run() {
		// Set before anything else; each failure path clears it in a runnable posted to the UI
		// thread, and those are queued ahead of the final runnable, which therefore sees the
		// outcome.
		RoamingTarifs.ALLOK = true;
		owner.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
 
				// A dialog left from an earlier run is dismissed before the reference is replaced.
				if(mProgress!=null && mProgress.isShowing())
					mProgress.dismiss();
				mProgress = ProgressDialog.show(owner.getActivity(), "",
						"Veuillez patienter...", true);
			}
		});

		Log.d("TAXATION", "Runnable r");

		// Blocking network call on this thread.
		String mPays = owner.getPays();

		// payss is replaced before parsing and filled entry by entry, so a JSON error partway
		// leaves the entries read so far in place with ALLOK still true.
		owner.payss = new ArrayList<Pays>();

		// After a failed fetch, the body is read back from the cache file an earlier getPays wrote,
		// and paysFromCache records that, so the final step fetches the list again on another thread.
		if (mPays.equals("error")) {
			System.out.println("PAYS not found");

			json = Utils.getTextFile(
					"PAYS",
					owner.getActivity());
			paysFromCache = true;

			
						} else {
							System.out.println("PAYS found");
							json = mPays;
							paysFromCache = false;
							
						}

						// json is null when nothing was cached yet.
						if (json == null || json.equals("error")) {
							owner.getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									owner.ALLOK = false;
									owner.payss = null;

									Toast.makeText(owner.getActivity(),

									owner.getResources().getString(R.string.verifier_internet),

									Toast.LENGTH_SHORT).show();
								}
							});

						} else {
							try {
								JSONObject result = new JSONObject(json);
								final JSONObject header = result
										.getJSONObject("header");
								if (header.getString("status").equals("OK")) {
									JSONObject response = result
											.getJSONObject("response");
									// Continents are read in this fixed order; each key must exist
									// in response, or getJSONArray throws and parsing stops there.
									ArrayList<String> cont = new ArrayList<String>();
									cont.add("afrique");
									cont.add("amerique");
									cont.add("asie");
									cont.add("europe");
									cont.add("oceanie");
									for (String c : cont) {
										JSONArray contin = response
												.getJSONArray(c);
										for (int i = 0; i < contin.length(); i++) {
											Pays pays = new Pays();
											JSONObject PAYS = contin
													.getJSONObject(i);
											pays.setId(PAYS.getString("id"));
											pays.setPays(PAYS
													.getString("pays"));
											pays.setPays_ligne_2(PAYS
													.getString("pays_ligne_2"));
											pays.setCapitale(PAYS
													.getString("capitale"));
											pays.setContinent_id(PAYS
													.getString("continent_id"));
											pays.setZone_id(PAYS
													.getString("zone_id"));
											// drapeau_name is cut at its first "." or "/" and
											// prefixed with "i": "flag1.png" becomes "iflag1".
											pays.setDrapeau("i"
													+ PAYS.getString(
															"drapeau_name")
															.replace(".", "/")
															.split("/")[0]);
											// flags not bundled as drawables are downloaded and kept as base64
											if (owner
													.getResources()
													.getIdentifier(
															pays.getDrapeau(),
															"drawable",
															owner.getActivity()
																	.getPackageName()) == 0) {
												// One download per Pays without a bundled flag, on
												// this thread; a failure only leaves drapeau64
												// unset.
												try {
													pays.setDrapeau64(Utils
															.imageToBase64String(Utils
																	.drawableFromUrl(
																			PAYS.getString("drapeau"),
																			"",
																			owner.getActivity())));
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												pays.setDrapeau64(null);
											}

											System.out.println(pays);
											pays.setClassique_active(PAYS
													.getString("classique_active"));
											pays.setClassique_data_active(PAYS
													.getString("classique_data_active"));
											pays.setClassique_mms_active(PAYS
													.getString("classique_mms_active"));

											pays.setJawal_active(PAYS
													.getString("jawal_active"));
											pays.setJawal_data_active(PAYS
													.getString("jawal_data_active"));
											pays.setJawal_mms_active(PAYS
													.getString("jawal_mms_active"));

											pays.setPlafonne_active(PAYS
													.getString("plafonne_active"));
											pays.setPlafonne_data_active(PAYS
													.getString("plafonne_data_active"));
											pays.setPlafonne_mms_active(PAYS
													.getString("plafonne_mms_active"));

											owner.payss.add(pays);
										}
									}
								} else {
									// The header's own message becomes the toast; reading it can
									// throw, hence the inner catch.
									owner.getActivity().runOnUiThread(
											new Runnable() {

												@Override
												public void run() {
													try {
														owner.ALLOK = false;
														owner.payss = null;
														Toast
																.makeText(
																		owner.getActivity(),
																		header.getString("message"),
																		Toast.LENGTH_SHORT)
																.show();
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

				// The taxation fetch runs even when the Pays step failed.
				String mResult = owner.getTaxation();

				if (mResult.equals("error")) {
					Log.d("TAXATION", "read from cash");
					json = Utils
							.getTextFile(
									"TAXATION",
									owner.getActivity());
					taxFromCache = true;

				} else {
					Log.d("TAXATION", "read from server");
					json = mResult;
					taxFromCache = false;
				}

				// Both lists are replaced before the body is checked, so after a failure
				// titleContrats stays empty while contrats is set to null on the UI thread.
				owner.titleContrats = new ArrayList<String>();

				owner.contrats = new ArrayList<Contrat>();
				if (json == null || json.equals("error")) {
					owner.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								owner.ALLOK = false;
								owner.contrats = null;

								Toast.makeText(

								owner.getActivity(),
										owner.getResources().getString(R.string.verifier_internet),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				} else {

					try {
						JSONObject result = new JSONObject(json);
						final JSONObject header = result
								.getJSONObject("header");
						if (header.getString("status").equals("OK")) {
							JSONArray response = result
									.getJSONArray("response");
							for (int i = 0; i < response.length(); i++) {
								JSONObject contratObject = response
										.getJSONObject(i);
								Contrat contrat = new Contrat();

								String contrt = contratObject
										.getString("contrat");
								// Titles keep the response order, and setPaysValue ties sections
								// 0, 1 and 2 to the three *_active flags by that order.
								owner.titleContrats.add(contrt);
								contrat.setContrat(contrt);

								ArrayList<Tarif> tarifs = new ArrayList<Tarif>();
								JSONArray tarifsArray = contratObject
										.getJSONArray("tarifs");
								for (int j = 0; j < tarifsArray.length(); j++) {
									Tarif tarif = new Tarif();
									JSONObject tarifObject = tarifsArray
											.getJSONObject(j);
									tarif
											.setZone_emission(tarifObject
													.getString("zone_emission"));
									tarif
											.setZone_reception(tarifObject
													.getString("zone_reception"));

									ArrayList<TarifValue> tarifValues = new ArrayList<TarifValue>();
									JSONArray tarifsValuesArray = tarifObject
											.getJSONArray("tarifs");
									for (int k = 0; k < tarifsValuesArray
											.length(); k++) {
										TarifValue tarifValue = new TarifValue();
										JSONObject tarifValueObject = tarifsValuesArray
												.getJSONObject(k);

										// icon resource name: "i" + file name of the icon URL without extension
										String ico = tarifValueObject
												.getString("icone");
										// A value like "img/call.png" keeps "call.png", becomes
										// "call/png", and the name is "icall".
										final String[] icoStrings = ico
												.split("/");
										ico = icoStrings[icoStrings.length - 1];
										ico = ico.replace(".", "/");
										tarifValue.setIcone("i"
												+ ico.split("/")[0]);
										tarifValue
												.setLabel(tarifValueObject
														.getString("label"));
										tarifValue
												.setTarif(tarifValueObject
														.getString("tarif"));
										tarifValue
												.setDevise(tarifValueObject
														.getString("devise"));
										tarifValue.setBase(tarifValueObject
												.getString("base"));
										tarifValue
												.setRemarque(tarifValueObject
														.getString("remarque"));
										tarifValue
												.setFrais_ajoute(tarifValueObject
														.getString("frais_ajoute"));

										tarifValues.add(tarifValue);
									}
									tarif.setTarifsValues(tarifValues);
									tarifs.add(tarif);
								}
								contrat.setTarifs(tarifs);
								owner.contrats.add(contrat);
							}
						} else {
							owner.getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										owner.ALLOK = false;
										owner.contrats = null;
										Toast.makeText(

										owner.getActivity(), header.getString("message"),
												Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Refetches of cached parts only rewrite the cache files; autoComplete then builds
				// the search fields and the first rates list from the data parsed above. The
				// dialog is dismissed in every case, and the catch covers a dialog that was never
				// created.
				owner.getActivity().runOnUiThread(new Runnable() {
 
					@Override
					public void run() {
						if (owner.ALLOK) {
							if (paysFromCache) {
								new Thread(owner.GetPAYS).start();
							}
							if (taxFromCache) {
								new Thread(owner.GetTaxation).start();
							}
							owner.autoComplete();

						}
						try {
							if (mProgress.isShowing())
								mProgress.dismiss();
						} catch (Exception e) {
						}
					}
				});

	}
}
