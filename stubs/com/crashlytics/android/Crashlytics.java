// Stand-in for the Crashlytics crash reporter (com.crashlytics.android): nothing is sent; starting it
// is written to the log under the tag "Crashlytics".
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {

	private Crashlytics() {
	}

	public static void start(Context context) {
		Log.i("Crashlytics", "start " + context.getPackageName());
	}
}
