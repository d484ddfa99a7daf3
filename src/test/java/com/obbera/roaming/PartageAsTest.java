/*
 * Checks where PartageAs takes the share settings from as the network goes off, on, then off
 * again: the bundled partage.json when offline with nothing stored, the server's reply when
 * online, and that stored reply when offline afterwards. load runs the same loading as the splash
 * screen and returns the Facebook app id it set.
 */
package com.obbera.roaming;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obbera.roaming.common.PartageAs;
import com.obbera.roaming.fragments.AproposFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PartageAsTest extends AppTestBase {

	/** Runs PartageAs as SplashActivity does and gives the Facebook app id it set. */
	static String load(Context c) {
		// Cleared first, so a value left by an earlier load cannot pass for a new one.
		AproposFragment.FACEBOOK_APP_ID = "";
		AproposTest.loadShareSettings(c);
		return AproposFragment.FACEBOOK_APP_ID;
	}

	@Test
	public void bundledFileOfflineThenServerReplyThenStoredReplyOffline() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// The active network is kept so it can be restored later; a null active network is what
		// makes the app see itself as offline.
		NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		network.setActiveNetworkInfo(null);
		assertEquals("100000000000001", load(app)); // bundled partage.json
		assertEquals("https://play.google.com/store/apps/details?id=com.obbera.roaming", PartageAs.pFacebook.getUrl());
		assertEquals("Les tarifs roaming dans votre poche.", PartageAs.pTwitter.getMessage());

		network.setActiveNetworkInfo(online);
		assertEquals("123456789012345", load(app)); // the server's reply
		assertEquals("https://roaming.example/app", PartageAs.pFacebook.getUrl());
		assertEquals("Tous les tarifs roaming dans votre poche.", PartageAs.pTwitter.getMessage());
		assertEquals("Tous les tarifs roaming dans votre poche.", PartageAs.pEmail.getMessage());
		assertEquals("https://roaming.example/app?via=twitter", PartageAs.pTwitter.getUrl());

		network.setActiveNetworkInfo(null);
		assertEquals("123456789012345", load(app)); // the reply stored when online
		assertEquals("https://roaming.example/app?via=email", PartageAs.pEmail.getUrl());
		// Only the online load reached the server, so both offline loads used local data.
		assertEquals(1, StandInServer.received("/api/share").size());
	}
}
