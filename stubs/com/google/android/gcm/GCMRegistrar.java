// Stand-in for Google's GCM client library (gcm.jar): Google's registration service can't be
// reached here, so register answers on this device as that service would, by delivering a
// REGISTRATION intent with a registration id to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	/**
	 * The id is made once on this device and kept, so later registrations get the same one.
	 */
	public static void register(Context context, String... senderIds) {
		SharedPreferences prefs = context.getSharedPreferences("com.google.android.gcm",
				Context.MODE_PRIVATE);
		String registrationId = prefs.getString("regId", null);
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
			prefs.edit().putString("regId", registrationId).commit();
		}
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra("registration_id", registrationId);
		context.startService(intent);
	}
}
