/*
 * Receives GCM push events: on registration it stores the token in private preferences and
 * registers it with the push library's Services. On each message it shows either a plain system
 * notification or, when the sdk extra is not "0", downloads push XML and opens PushPopupActivity.
 * In both cases it then records a backup entry with a timestamp and the last network location. The
 * advancedPushData field is written in onMessage and read by showAdvancedPush right after, so the
 * two calls must stay in that order.
 */
package com.obbera.roaming;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.zenlenor.pushlibrary.PushPopupActivity;
import com.zenlenor.pushlibrary.beans.AdvancedPushData;
import com.zenlenor.pushlibrary.utils.Services;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * IntentService responsible for handling GCM messages.
 */

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	private static final String APP_NAME = "MT Store";

	/**
	 * Passes the static Flurry key that SplashActivity.onCreate assigns; the field holds a value
	 * only if that onCreate has run in this process.
	 */
	public GCMIntentService() {
		super(SplashActivity.flurry);
	}

	private AdvancedPushData advancedPushData;

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// The preferences file name must match the one built in onMessage, which reads back the
		// token saved here.
		SharedPreferences preferences = context.getSharedPreferences(
				"slice_preferences" + APP_NAME, Context.MODE_PRIVATE);
		preferences.edit().putString("token", registrationId).commit();
		Services.register(context, registrationId, SplashActivity.flurry);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences(
				"slice_preferences" + APP_NAME, Context.MODE_PRIVATE);
		String token = prefs.getString("token", "");

		String id_envoi = intent.getStringExtra("id_envoi");
		String idApp = intent.getStringExtra("idApp");
		Location location = getLocation(context);

		String sdk = intent.getStringExtra("sdk");
		if (sdk.equals("0")) {
			String message = intent.getStringExtra("message");
			generateNotification(context, message);
		} else {
			String nameXML = intent.getStringExtra("xml");
			// Fetches and parses the XML named by the xml extra, under the url_push base plus
			// xmlPush/, and keeps the result in the field that showAdvancedPush reads.
			advancedPushData = Services
					.getXMLFromAdvancedPush(context.getString(R.string.url_push) + "xmlPush/"
							+ nameXML);
			showAdvancedPush(id_envoi, token, idApp, location.getLatitude(),
					location.getLongitude());
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy/MM/dd-HH:mm:ss");
		Date date = new Date();
		// Runs after either branch and passes longitude before latitude, then altitude; with the
		// fallback location from getLocation, both coordinates are 0.
		Services.addBackup(id_envoi, idApp, token, simpleDateFormat
				.format(date), location.getLongitude(),
				location.getLatitude(), location.getAltitude());
	}

	/**
	 * Returns the last fix cached by the network provider without requesting a new one. When none
	 * is cached it returns a blank Location at latitude 0 and longitude 0, so callers can read
	 * coordinates without a null check.
	 */
	static Location getLocation(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (location == null) {
			location = new Location("");
			location.setLatitude(0);
			location.setLongitude(0);
		}

		return location;
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);
		// Stays false if the process lookup throws, so the notification then opens SplashActivity.
		boolean appRunning = false;
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Get the list of running processes on android
			List<ActivityManager.RunningAppProcessInfo> processes = am
					.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> processIterator = processes.iterator();
			// Check whether the app's process is already running
			while (processIterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo info = processIterator.next();
				// The match uses this literal package name, so it must equal the application's
				// process name for a running app to be detected.
				if (info.processName.equals("com.obbera.roaming")) {
					appRunning = true;
					break;
				}
			}
		} catch (Exception e) {

		}

		Intent notificationIntent = null;
		if (appRunning) {
			notificationIntent = new Intent(context, MainActivity.class);
		} else {
			notificationIntent = new Intent(context, SplashActivity.class);
		}

		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity to the
		// front instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate if vibrate is enabled
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Uses the fixed id 0, so each new message replaces the previous notification rather than
		// adding another.
		notificationManager.notify(0, notification);
	}

	// Boîte de dialogue advanced
	private void showAdvancedPush(String idEnvoi, String deviceToken,
			String appId, double latitude, double longitude) {

		Intent intent = new Intent(getApplicationContext(),
				PushPopupActivity.class);

		// Avant de lancer la boîte de dialogue, on initialise le contenu
		// des variables statiques qui
		// sont liées au contenu de la boite de dialogue
		PushPopupActivity.title = advancedPushData.getTitle();
		PushPopupActivity.content = advancedPushData.getContent();
		PushPopupActivity.icon = advancedPushData.getIcon();
		PushPopupActivity.image = advancedPushData.getImage();

		PushPopupActivity.positiveButton = advancedPushData.getPositiveButton()
				.getLibelle();
		PushPopupActivity.positiveButtonAction = advancedPushData
				.getPositiveButton().getLien();
		PushPopupActivity.positiveButtonActionType = advancedPushData
				.getPositiveButton().getType();
		PushPopupActivity.positiveButtonPosition = advancedPushData
				.getPositiveButton().getPosition();

		// Only the label and link are copied for the negative button; its type and position are
		// not set here.
		PushPopupActivity.negativeButton = advancedPushData.getNegativeButton()
				.getLibelle();
		PushPopupActivity.negativeButtonAction = advancedPushData
				.getNegativeButton().getLien();

		PushPopupActivity.idEnvoi = idEnvoi;
		PushPopupActivity.deviceToken = deviceToken;
		PushPopupActivity.appId = appId;

		// Coordinates reach the popup as strings built with String.valueOf, for example 0.0 for
		// the fallback location.
		PushPopupActivity.latitude = String.valueOf(latitude);
		PushPopupActivity.longitude = String.valueOf(longitude);

		// NEW_TASK is needed because the activity is started from a service context rather than
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}
}
