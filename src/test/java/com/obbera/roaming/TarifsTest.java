package com.obbera.roaming;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbera.roaming.beans.Pays;
import com.obbera.roaming.beans.TarifValue;
import com.obbera.roaming.fragments.RoamingTarifs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TarifsTest extends AppTestBase {

	/** The rows on screen: "Section:" then each row's tarif (or label when label is true). */
	static String rows(MainActivity m, boolean label) {
		ListAdapter a = ((ListView) m.findViewById(R.id.listContent)).getAdapter();
		java.util.List<String> b = new java.util.ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			TarifValue t = (TarifValue) a.getItem(i);
			// A row whose devise is "0" is a section header and gets a trailing colon. Rows with
			// an empty label are dropped. So the Classique header and its four rows give
			// "Classique: 7,00 3,50 1,50 10,00".
			if (t.getDevise().equals("0"))
				b.add(t.getLabel() + ":");
			else if (!t.getLabel().isEmpty())
				b.add(label ? t.getLabel() : t.getTarif());
		}
		// Entries are joined by single spaces, which is the only separator the expected strings in
		// the tests use.
		return String.join(" ", b);
	}

	static String text(MainActivity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	/** Types name into a search field and presses its search key. */
	static void search(MainActivity m, int field, String name) {
		AutoCompleteTextView f = (AutoCompleteTextView) m.findViewById(field);
		f.setText(name);
		// IME_ACTION_SEARCH stands for the keyboard's search key, unlike a click on a suggestion;
		// passTime(0) then runs whatever the action posted.
		f.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		passTime(0);
	}

	/** Three quick moves of the accelerometer, a shake to the app. */
	static void shake(MainActivity m) {
		SensorManager sensors = (SensorManager) m.getSystemService(SensorManager.class);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The readings 30, 0, 30 on x are large jumps between successive events, which the app
		// answers with the capital dialog. The same sensor object goes to every listener
		// registered on the SensorManager.
		for (float x : new float[] { 30, 0, 30 })
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0, 0 }).build());
		passTime(0);
	}

	/**
	 * LABELS starts with a space so that it can follow a "Section:" entry directly in the
	 * rows(main, true) string.
	 */
	static final String LABELS = " Appels émis Appels reçus SMS envoyés Internet";

	@Test
	public void loadsCountriesWithAuthAndShowsEuropeSourceToMaroc() {
		MainActivity main = launchMain();
		// The countries come only with the Basic credentials (the server refuses them otherwise).
		assertFalse(StandInServer.received("/api/countries").isEmpty());
		assertEquals(8, RoamingTarifs.payss.size());
		assertEquals("EUROPE", text(main, R.id.continent));
		assertEquals("France", text(main, R.id.pays));
		// The Gallery's selected item must agree with the source name shown above it.
		assertEquals("France", ((Pays) ((Gallery) main.findViewById(R.id.horizontal)).getSelectedItem()).getPays());
		assertEquals("MAROC", text(main, R.id.destination));
		// Zone 2 (France) to zone 1 (MAROC) in taxation.json, one section per contract.
		assertEquals("Classique: 7,00 3,50 1,50 10,00 Jawal: 7,50 4,00 1,75 11,00 Plafonné: 8,00 4,50 2,00 12,00",
				rows(main, false));
		// No flag is bundled: each is downloaded and kept as base64.
		for (Pays p : RoamingTarifs.payss)
			assertNotNull(p.getPays(), p.getDrapeau64());
		assertFalse(StandInServer.received("/img/sn.png").isEmpty());
	}

	@Test
	public void searchPicksSourceAndDestinationContractsOffShowDash() {
		MainActivity main = launchMain();
		// Espagne (zone 2) has jawal_active "false": Jawal keeps its labels, each with "-".
		search(main, R.id.auto2, "espagne");
		assertEquals("Espagne", text(main, R.id.pays));
		// A contract that is off still keeps its section, with "-" in place of each of its four
		// tariffs.
		assertEquals("Classique: 7,00 3,50 1,50 10,00 Jawal: - - - - Plafonné: 8,00 4,50 2,00 12,00", rows(main, false));
		assertEquals("Classique:" + LABELS + " Jawal:" + LABELS + " Plafonné:" + LABELS, rows(main, true));

		// Sénégal (zone 3, Afrique) has classique_active "false".
		search(main, R.id.auto2, "Sénégal");
		assertEquals("Sénégal", text(main, R.id.pays));
		assertEquals("AFRIQUE", text(main, R.id.continent));
		assertEquals("Classique: - - - - Jawal: 10,50 5,50 2,25 16,00 Plafonné: 11,00 6,00 2,50 17,00", rows(main, false));

		search(main, R.id.auto, "FRANCE");
		assertEquals("France", text(main, R.id.destination));
		assertEquals("Sénégal", text(main, R.id.pays));
		assertEquals("Classique: - - - - Jawal: 12,50 5,50 2,75 16,00 Plafonné: 13,00 6,00 3,00 17,00", rows(main, false));

		// MAROC is offered as a destination only; picked from the suggestions list.
		AutoCompleteTextView auto = (AutoCompleteTextView) main.findViewById(R.id.auto);
		auto.setText("maroc");
		// The listener is called directly with null views at position 0, the first suggestion for
		// "maroc".
		auto.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("MAROC", text(main, R.id.destination));
		assertEquals("Classique: - - - - Jawal: 10,50 5,50 2,25 16,00 Plafonné: 11,00 6,00 2,50 17,00", rows(main, false));

		// An unknown name toasts and changes nothing; MAROC is no source.
		ListAdapter shown = ((ListView) main.findViewById(R.id.listContent)).getAdapter();
		for (int field : new int[] { R.id.auto2, R.id.auto }) {
			ShadowToast.reset();
			// auto2 is the source field, and MAROC is refused there because it is offered only as
			// a destination.
			search(main, field, field == R.id.auto2 ? "maroc" : "Atlantide");
			assertEquals("Pays non trouvé", ShadowToast.getTextOfLatestToast());
		}
		// The adapter was captured before both failed searches, so assertSame proves the list was
		// not rebuilt.
		assertSame(shown, ((ListView) main.findViewById(R.id.listContent)).getAdapter());
		assertEquals("Sénégal", text(main, R.id.pays));
		assertEquals("MAROC", text(main, R.id.destination));
	}

	@Test
	public void mapTapSwitchesContinentTopFoldsMapShakeShowsCapital() {
		MainActivity main = launchMain();
		View map = main.findViewById(R.id.map);
		// The display's width and height are the screen size the app divides by the touch point.
		int w = main.getWindowManager().getDefaultDisplay().getWidth();
		int h = main.getWindowManager().getDefaultDisplay().getHeight();
		// The app hit-tests screen size / touch point: Afrique is 1.75..2.31 across, 3.87..8 down.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2.1f, h / 5f, 0));
		// The point (w/2.1, h/5) gives ratios of 2.1 across and 5 down, both inside Afrique's
		// ranges, so Sénégal becomes the source.
		map.performClick();
		passTime(100);
		assertEquals("AFRIQUE", text(main, R.id.continent));
		assertEquals("Sénégal", text(main, R.id.pays));

		View llmap = main.findViewById(R.id.llmap);
		main.findViewById(R.id.top).performClick();
		// top folds the map to INVISIBLE and icon shows it again; each change is given 400 ms to
		// take effect.
		passTime(400);
		assertEquals(View.INVISIBLE, llmap.getVisibility());
		main.findViewById(R.id.icon).performClick();
		passTime(400);
		assertEquals(View.VISIBLE, llmap.getVisibility());

		shake(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The title names the current source country and the message holds its capital.
		assertEquals("Capitale : Sénégal", shadowOf(dialog).getTitle().toString());
		assertEquals("Dakar", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void offlineToastsVerifierInternetAndSearchTapsStillOpenTheOverlay() {
		// The server is stopped before the first launch, so nothing has been stored and nothing
		// can load.
		StandInServer.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String expected = main.getString(R.string.verifier_internet);
		waitUntil("offline toast", () -> ShadowToast.showedToast(expected));
		assertFalse(RoamingTarifs.ALLOK);
		assertNull(RoamingTarifs.payss);
		// The search fields have no countries yet: a tap opens the overlay, focused, with no list.
		com.obbera.roaming.common.Utils.tag = false;
		// After recherche2 and then rechercheSource tapped twice, the overlay must still be open,
		// with auto2 focused and auto hidden.
		for (int tap : new int[] { R.id.recherche2, R.id.rechercheSource, R.id.rechercheSource }) {
			main.findViewById(tap).performClick();
			passTime(0);
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.rechercheLayout).getVisibility());
		assertTrue(main.findViewById(R.id.auto2).isFocused());
		assertEquals(View.GONE, main.findViewById(R.id.auto).getVisibility());
		// No country, no capital to show.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		shake(main);
		// With no countries loaded, a shake opens no new dialog.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offlineAfterAnOnlineRunShowsTheStoredTarifs() {
		// This first launch runs online and stores the data; the second launch, with the server
		// stopped, must show the same rows and the same eight countries.
		String online = rows(launchMain(), false);
		StandInServer.stop();
		MainActivity main = launchMain();
		assertEquals(online, rows(main, false));
		assertEquals(8, RoamingTarifs.payss.size());
	}
}
