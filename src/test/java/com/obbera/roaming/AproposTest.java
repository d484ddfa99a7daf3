/*
 * Drives the A propos screen under Robolectric. One test checks the categories, first from the
 * bundled file and then from the server reply, plus each detail view, the back button and the
 * shared text before and after the share settings load. Another checks that a failed server call
 * leaves the earlier reply shown and cached. A third checks that Facebook login stores its token
 * and that the feed dialog gets the share settings.
 */
package com.obbera.roaming;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.obbera.roaming.beans.Partage;
import com.obbera.roaming.common.BaseActivity;
import com.obbera.roaming.common.PartageAs;
import com.obbera.roaming.fragments.AproposFragment;
import com.obbera.roaming.ws.WSTask;

import org.junit.Test;

import server.StandInServer;

import static com.obbera.roaming.BonPlansTest.menu;
import static com.obbera.roaming.BonPlansTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AproposTest extends AppTestBase {

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the share layout, expects a chooser intent and returns the text of the intent it
	 * wraps.
	 */
	static String shared(MainActivity main) {
		main.findViewById(R.id.layout_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * A fresh Partage has a null url, so the wait ends only after PartageAs has filled pEmail in
	 * the background.
	 */
	static void loadShareSettings(Context c) {
		PartageAs.pEmail = new Partage();
		new PartageAs(c).execute();
		waitUntil("share settings", () -> PartageAs.pEmail.getUrl() != null);
	}

	@Test
	public void categoriesAtOnceThenFromServerDetailsBackAndShare() {
		// With no configured url, the first share ends with the Play Store link.
		PartageAs.pFacebook = new Partage(); // share settings not loaded yet
		MainActivity main = open(R.id.menu_item_four);
		ViewGroup categories = main.findViewById(R.id.apropos_container);
		assertEquals(2, categories.getChildCount()); // bundled apropos.json
		// The server reply adds a third category, and waitUntil idles the main looper until the
		// container shows it.
		waitUntil("categories from the server", () -> categories.getChildCount() == 3);
		assertTrue(WSTask.getCache(main.getString(R.string.url_about), main).contains("Conseils de voyage"));

		// Le roaming: second entry without title; Conseils de voyage: second entry without text.
		for (int c = 0; c < 2; c++) {
			String name = text(categories.getChildAt(c), R.id.txt_list_apropos);
			categories.getChildAt(c).performClick();
			// Runs the detail fragment's transaction now, so its views can be found on the next
			// lines.
			main.getSupportFragmentManager().executePendingTransactions();
			assertEquals(name, text(main.getWindow().getDecorView(), R.id.text_titre_categorie));
			ViewGroup entries = main.findViewById(R.id.detail_apropos_texte);
			assertEquals(2, entries.getChildCount());
			View entry = entries.getChildAt(1);
			assertEquals(c == 0 ? View.GONE : View.VISIBLE, entry.findViewById(R.id.titre_data).getVisibility());
			assertEquals(c == 0 ? View.VISIBLE : View.GONE, entry.findViewById(R.id.texte_data).getVisibility());
			// The menu is hidden while a detail is shown; Retour pops the detail and brings the
			// menu back.
			assertEquals(View.GONE, BaseActivity.MENU.getVisibility());
			BaseActivity.Retour.performClick();
			assertNull(main.findViewById(R.id.detail_apropos_texte));
			assertEquals(View.VISIBLE, BaseActivity.MENU.getVisibility());
		}

		String shareText = main.getString(R.string.shareText);
		assertEquals(shareText + "https://play.google.com/store/apps/details?id=com.obbera.roaming", shared(main));
		loadShareSettings(main);
		// Once loaded, the configured url follows the text after a space, whereas the default link
		// is joined without one.
		assertEquals(shareText + " https://roaming.example/app", shared(main));
	}

	@Test
	public void serverFailureKeepsShowingAndCachingTheServerReply() throws Exception {
		MainActivity main = open(R.id.menu_item_four);
		ViewGroup online = main.findViewById(R.id.apropos_container);
		waitUntil("categories from the server", () -> online.getChildCount() == 3);
		// Leaving for another menu item and coming back rebuilds the fragment, so it reads the
		// cache while the server is down.
		menu(main, R.id.menu_item_one);
		StandInServer.stop();
		menu(main, R.id.menu_item_four);
		ViewGroup categories = main.findViewById(R.id.apropos_container);
		assertEquals(3, categories.getChildCount()); // the cached server reply
		// The first child is kept so the loop can tell when the list is rebuilt after the failing
		// request ends.
		View first = categories.getChildAt(0);
		// utils.Services tries 5 times, sleeping 2.5 + 5 + 10 + 20 s (30 to 45 s in all) between.
		long end = System.currentTimeMillis() + 60000;
		// A loop of its own because waitUntil gives up after 20 s, which is shorter than the 30 to
		// 45 s of retries; here the limit is 60 s.
		while (categories.getChildAt(0) == first) {
			assertTrue("timed out waiting for the failure", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// After the failure the same three categories are shown, and the cache still holds the
		// server reply.
		assertEquals(3, categories.getChildCount());
		assertTrue(WSTask.getCache(main.getString(R.string.url_about), main).contains("Conseils de voyage"));
	}

	@Test
	public void loginStoresTokenAndFeedDialogGetsShareSettings() {
		MainActivity main = open(R.id.menu_item_four);
		AproposFragment apropos = (AproposFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.contentLayout);
		loadShareSettings(main);

		// Clearing the static makes loginToFacebook build a new client, whose token and expiry
		// must land in the activity's private preferences.
		AproposFragment.facebook = null;
		apropos.loginToFacebook();
		SharedPreferences prefs = main.getPreferences(Context.MODE_PRIVATE);
		assertNotNull(AproposFragment.facebook.getAccessToken());
		assertEquals(AproposFragment.facebook.getAccessToken(), prefs.getString("access_token", null));
		assertEquals(AproposFragment.facebook.getAccessExpires(), prefs.getLong("access_expires", 0));

		Bundle[] feed = new Bundle[1];
		// Overriding dialog captures the feed parameters instead of opening a dialog.
		AproposFragment.facebook = new Facebook(AproposFragment.FACEBOOK_APP_ID) {
			@Override
			public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
				assertEquals("feed", action);
				feed[0] = parameters;
			}
		};
		apropos.postToWall("Roaming");
		// Link, picture and message come from the loaded share settings; the description is the
		// argument given to postToWall.
		assertEquals("https://roaming.example/app", feed[0].getString("link"));
		assertEquals("http://127.0.0.1:18080/img/bp.png", feed[0].getString("picture"));
		assertEquals("Tous les tarifs roaming dans votre poche.", feed[0].getString("message"));
		assertEquals("Roaming", feed[0].getString("description"));
		// Reset so the overriding client does not leak into other tests through the static field.
		AproposFragment.facebook = null;
	}
}
