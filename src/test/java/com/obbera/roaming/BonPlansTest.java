/*
 * Drives the Bons Plans screen of MainActivity through its side menu under Robolectric. It checks
 * what the screen shows as the list moves from the bundled data to the server's reply, what it
 * falls back to when the server is down, and how rows open and close. The static helpers are also
 * called from other tests: open and menu navigate, loaded returns a list already filled from the
 * server, and fetch asks the server directly. Tests that need a first load clear the static
 * RoamingBonPlans.bonPlans before opening the screen.
 */
package com.obbera.roaming;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obbera.roaming.beans.BonPlan;
import com.obbera.roaming.common.BaseActivity;
import com.obbera.roaming.common.Utils;
import com.obbera.roaming.fragments.RoamingBonPlans;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BonPlansTest extends AppTestBase {

	/** MainActivity with the screen of a menu item shown, opened with the header's menu button. */
	static MainActivity open(int item) {
		MainActivity main = launchMain();
		menu(main, item);
		return main;
	}

	/**
	 * Clicks the header's menu button, then the item, and runs the pending fragment transactions
	 * so the new screen's views can be found as soon as the call returns.
	 */
	static void menu(MainActivity main, int item) {
		main.findViewById(R.id.menuBtn).performClick();
		main.findViewById(item).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
	}

	/** The server's reply to a request made without the app's credentials. */
	static String fetch(String url, String method) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		// For status codes of 400 and above, getInputStream throws, so the body is read from the
		// error stream instead; a refusal's message is then returned rather than an exception.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	static ListView loaded() {
		RoamingBonPlans.bonPlans = null; // first view in the process
		ListView list = open(R.id.menu_item_three).findViewById(R.id.listBP);
		// The bundled list has two entries and the server's has three, so a count of three shows
		// that the reply has replaced the adapter.
		waitUntil("bons plans from the server", () -> list.getAdapter().getCount() == 3);
		passTime(100); // a frame, so the list lays out its rows
		return list;
	}

	static Drawable icon(ListView list, int row) {
		// Rows are found by child position, which matches the adapter position only while the list
		// is scrolled to the top, as it is right after loading.
		return ((ImageView) list.getChildAt(row).findViewById(R.id.iconTitle)).getDrawable();
	}

	static int arrow(ListView list, int row) {
		// getCreatedFromResId gives the resource the arrow was made from, which is how the open
		// arrow is told apart from the closed one.
		return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bundledListAtOnceThenServerListWithIcons() {
		RoamingBonPlans.bonPlans = null;
		MainActivity main = open(R.id.menu_item_three);
		assertEquals("Bons Plans", BaseActivity.mHeaderTitle.getText().toString());
		ListView list = main.findViewById(R.id.listBP);
		// The bundled list of two is already set when the screen opens, before any reply has
		// arrived.
		ListAdapter bundled = list.getAdapter();
		assertEquals(2, bundled.getCount());
		assertEquals("Pass Europe", ((BonPlan) bundled.getItem(0)).getTitle());

		waitUntil("bons plans from the server", () -> list.getAdapter().getCount() == 3);
		assertEquals("Pass Europe 1 Go", ((BonPlan) list.getAdapter().getItem(0)).getTitle());
		// The server's reply is also written to the BP text file, which a later failed refresh
		// reads back.
		assertTrue(Utils.getTextFile("BP", main).contains("Pass SMS"));
		passTime(100);
		// Row 1's icon comes from a drawable resource right away, while rows 0 and 2 get theirs
		// from a URL later, so those are waited for separately and must not be that resource.
		assertEquals(R.drawable.i80bea25cd91d11b7944a4a97d0bd77034d214ad1,
				shadowOf(icon(list, 1)).getCreatedFromResId());
		waitUntil("icon from its URL", () -> icon(list, 0) != null && icon(list, 2) != null);
		assertNotEquals(R.drawable.i80bea25cd91d11b7944a4a97d0bd77034d214ad1,
				shadowOf(icon(list, 0)).getCreatedFromResId());
	}

	@Test
	public void serverDownShowsStoredListElseBundledOneAndKeepsItUnderBP() throws Exception {
		RoamingBonPlans.bonPlans = null;
		MainActivity main = launchMain();
		// With the server stopped before the first open, the refresh fails and the two bundled
		// entries stay on screen; the bundled bp.json is written under BP and no error toast is
		// shown.
		StandInServer.stop();
		assertEquals(2, failedRefresh(main).getCount());
		assertEquals(Utils.getStringFromassets("bp.json", main), Utils.getTextFile("BP", main));
		assertFalse(ShadowToast.showedToast("Une erreur s'est produite"));

		// Once the server's list is stored, a failed refresh shows it again.
		StandInServer.start();
		// Going to Tarifs and back opens the screen again, which starts a new refresh now that the
		// server is up.
		menu(main, R.id.menu_item_one);
		menu(main, R.id.menu_item_three);
		ListView list = main.findViewById(R.id.listBP);
		waitUntil("bons plans from the server", () -> list.getAdapter().getCount() == 3);
		String stored = Utils.getTextFile("BP", main);
		// The next refresh fails, so the three stored entries return and the stored file is left
		// unchanged.
		StandInServer.stop();
		menu(main, R.id.menu_item_one);
		assertEquals(3, failedRefresh(main).getCount());
		assertEquals(stored, Utils.getTextFile("BP", main));
	}

	/** Opens Bons plans and gives the list shown once the server's refresh has failed. */
	static ListAdapter failedRefresh(MainActivity main) {
		menu(main, R.id.menu_item_three);
		ListView list = main.findViewById(R.id.listBP);
		// The adapter set on opening is kept, so a different adapter later marks that the failed
		// refresh has been handled; the count alone could not show this, since it may stay the
		// same.
		ListAdapter first = list.getAdapter();
		waitUntil("failed refresh handled", () -> list.getAdapter() != first);
		return list.getAdapter();
	}

	@Test
	public void oneRowOpenAtATimeAndRefusalToastsServerMessage() throws Exception {
		ListView list = loaded();
		View first = list.getChildAt(0).findViewById(R.id.content);
		View second = list.getChildAt(1).findViewById(R.id.content);
		assertEquals(View.GONE, first.getVisibility());
		// Tapping a title opens its content and closes any other open row; tapping an open title
		// closes it. The arrow shows icon_flesh_bonplan while the row is open and
		// icon_flesh_bonplan2 once it is closed.
		list.getChildAt(0).findViewById(R.id.title).performClick();
		assertEquals(View.VISIBLE, first.getVisibility());
		list.getChildAt(1).findViewById(R.id.title).performClick();
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(R.drawable.icon_flesh_bonplan, arrow(list, 1));
		list.getChildAt(1).findViewById(R.id.title).performClick();
		assertEquals(View.GONE, second.getVisibility());
		assertEquals(R.drawable.icon_flesh_bonplan2, arrow(list, 1));

		// The app always sends the right credentials, so its own calls never meet the refusal.
		String refusal = fetch(list.getContext().getString(R.string.url_bp), "POST");
		// The refusal body goes straight into setUpData, which must toast the server's message and
		// leave the shown adapter in place.
		ListAdapter shown = list.getAdapter();
		((MainActivity) list.getContext()).roamingBonPlans.setUpData(refusal);
		assertEquals("Authentification requise", ShadowToast.getTextOfLatestToast());
		assertSame(shown, list.getAdapter());
	}
}
