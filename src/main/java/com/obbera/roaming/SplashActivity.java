/*
 * Launch screen: it starts crash reporting and Flurry analytics, publishes the Flurry key for
 * GCMIntentService and starts GCM registration on a background thread. It also runs PartageAs and
 * sends operator details once. After two seconds it opens InterstitialActivity and finishes
 * itself.
 */
package com.obbera.roaming;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.obbera.roaming.common.PartageAs;
import com.obbera.roaming.common.Utils;
import com.zenlenor.pushlibrary.utils.Services;

public class SplashActivity extends Activity {
	public static String flurry;
	/**
	 * Filled on the main thread in init before SaveCarrier executes, then read by its background
	 * work.
	 */
	String udid;
	String operatorName;
	String operatorCode;

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.activity_splash);
		// Stored statically so GCMIntentService can read the key without a Context.
		flurry = getString(R.string.flurry);
		FlurryAgent.setLogEnabled(false);
		// init Flurry
		FlurryAgent.init(this, getString(R.string.flurry));
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry sessions open in onStart and close in onStop, so each visible period counts as
		// one session.
		FlurryAgent.onStartSession(this, getString(R.string.flurry));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Cette méthode permet d'effectuer les actions utiles au lancement de
	 * l'application
	 */
	private void init() {
		// Thread pour lancer le processus d'enregistrement au GCM de façon
		// asynchrone
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Services.startGCM(SplashActivity.this,
						getString(R.string.gcm_sender_id),"YOUR_API_REGISTER_KEY");
			}
		});
		thread.start();

		new PartageAs(this).execute();
		// A null result means the marker file was never written, meaning operator data has not yet
		// been sent successfully.
		if (Utils.getTextFile("operator_info_sent", this) == null) {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			operatorName = tm.getNetworkOperatorName();
			operatorCode = tm.getNetworkOperator();
			new SaveCarrier().execute();
		}

		// Création d'un Handler pour simuler une attente de 2 secondes
		// avant de lancer l'écran interstitiel
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				startApp();
			}
		}, 2000);
	}

	// Lancement de l'application
	private void startApp() {
		try {

			System.out.println("******** startApp() *******");
			Intent i = new Intent(this, InterstitialActivity.class);
			startActivity(i);
			// finish removes the splash screen from the back stack, so pressing Back from the
			// interstitial does not return here.
			finish();
		} catch (Exception e) {
		}
	}

	class SaveCarrier extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			if (com.obbera.roaming.utils.Services.saveOperatorData(SplashActivity.this, udid,
					operatorName, operatorCode)) {
				// The marker is written only on success, so a failed send is retried on the next
				// launch.
				Utils.saveTextFile("operator_info_sent", "1",
						SplashActivity.this);
				System.out.println("SAVED**********************");
			} else
				System.out.println("not SAVED**********************");
			return null;
		}

	}

}
