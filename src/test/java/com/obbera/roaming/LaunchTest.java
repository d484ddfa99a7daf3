/*
 * Follows SplashActivity from launch. It writes to the Crashlytics and FlurryAgent log tags and
 * starts GCM registration, the loading of share settings and the operator report; after two
 * seconds it opens InterstitialActivity and finishes. A second launch checks that the operator
 * report is not sent again.
 */
package com.obbera.roaming;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.obbera.roaming.common.PartageAs;
import com.obbera.roaming.common.Utils;
import com.obbera.roaming.fragments.AproposFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

	@Test
	public void splashStartsServicesThenOpensInterstitialAfterTwoSeconds() {
		// The share settings and the Facebook app id are reset, so the wait below can pass only
		// once the splash has loaded fresh values.
		PartageAs.pFacebook = new com.obbera.roaming.beans.Partage();
		AproposFragment.FACEBOOK_APP_ID = "";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());

		Application app = RuntimeEnvironment.getApplication();
		// The three background jobs end at different times, so a single wait covers all of them.
		waitUntil("GCM registration, share settings and operator report", () ->
				shadowOf(app).peekNextStartedService() != null
						&& "https://roaming.example/app".equals(PartageAs.pFacebook.getUrl())
						&& Utils.getTextFile("operator_info_sent", app) != null);
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		assertEquals("123456789012345", AproposFragment.FACEBOOK_APP_ID);
		assertEquals(1, StandInServer.received("/api/carrier").size());
		assertTrue(StandInServer.received("/api/carrier").get(0).containsKey("udid"));

		// Nothing is started before the two-second delay has passed.
		assertTrue(shadowOf(splash).peekNextStartedActivity() == null);
		passTime(2000);
		follow(splash, InterstitialActivity.class);
		assertTrue(splash.isFinishing());

		// The operator report is sent once only.
		Robolectric.buildActivity(SplashActivity.class).setup();
		passTime(2000);
		// The count stays at one after the second launch's delay.
		assertEquals(1, StandInServer.received("/api/carrier").size());
	}
}
