package com.obbera.roaming;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbera.roaming.beans.Pays;
import com.obbera.roaming.common.BaseActivity;
import com.obbera.roaming.common.Utils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Expected prices come from stubs/server/data/simulateur.json, quoted where used. Countries
 * (countries.json): France, Allemagne zone 2; Senegal zone 3 (Classique off); MAROC zone 1.
 */
public class SimulateurTest extends AppTestBase {
	MainActivity main;

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Opens Simulateur as a user does: the header's menu button, then the menu's second item. */
	void open() {
		main = BonPlansTest.open(R.id.menu_item_two);
		waitUntil("simulator tariffs", () -> main.findViewById(R.id.total) != null && text(R.id.total).length() > 0);
		passTime(100); // a layout pass: the views get their bounds, the spinner reports its item
	}

	/** Touches a field and types into it; returns the names its list then shows. */
	String type(int field, int list, String typed) {
		EditText e = (EditText) main.findViewById(field);
		e.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		e.setText(typed);
		assertEquals(View.VISIBLE, main.findViewById(R.id.recherche).getVisibility());
		ListAdapter a = ((ListView) main.findViewById(list)).getAdapter();
		String names = "";
		for (int i = 0; i < a.getCount(); i++)
			names += ((Pays) a.getItem(i)).getPays() + ",";
		return names;
	}

	/** Types a prefix that leaves one country in the list, and picks it. */
	void pick(int field, int list, String typed, String country) {
		assertEquals(country + ",", type(field, list, typed));
		((ListView) main.findViewById(list)).performItemClick(null, 0, 0);
		passTime(100);
		assertEquals(country, text(field));
		assertEquals(View.GONE, main.findViewById(R.id.recherche).getVisibility());
	}

	/** Drags on the wheel's frame (where a blocking overlay sits on top) by rows, then shows the line. */
	String drag(int wheel, int line, int rows) {
		View frame = (View) main.findViewById(wheel).getParent();
		float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
		float dy = (rows + Math.signum(rows) / 2) * 40 * main.getResources().getDisplayMetrics().density;
		String before = text(line);
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x, y - dy, 0));
		waitUntil("line priced", () -> !text(line).equals(before));
		return text(line);
	}

	int blocked(int overlay) {
		return main.findViewById(overlay).getVisibility();
	}

	@Test
	public void simulateurFromMenuPricesWheelsForChosenCountries() {
		open();
		assertEquals("Simulateur", BaseActivity.mHeaderTitle.getText().toString());
		// Fetched with the Basic credentials (a refused request gives a KO body) and kept as SIMUL.
		assertFalse(StandInServer.received("/api/simulateur").isEmpty());
		String simul = Utils.getTextFile("SIMUL", main);
		assertTrue(simul, simul.startsWith("{\"header\":{\"status\":\"OK\"}") && simul.contains("\"contrat\":\"Plafonné\""));
		Spinner contrat = (Spinner) main.findViewById(R.id.contrat);
		assertEquals(3, contrat.getCount());
		assertEquals("Plafonné", contrat.getItemAtPosition(2));

		// Prefixes filter, case-insensitively; MAROC is a destination only.
		assertEquals("Egypte,Espagne,", type(R.id.depuis, R.id.lDepuis, "e"));
		assertEquals("", type(R.id.depuis, R.id.lDepuis, "ma"));
		pick(R.id.depuis, R.id.lDepuis, "Fr", "France");
		pick(R.id.vers, R.id.lVers, "ma", "MAROC");

		// Classique 2->1: emis 7,00/min + 1,00; recus 3,50; sms 1,50; mms 4,00; data 10,00/Mo.
		assertEquals("71.00", drag(R.id.emis, R.id.tEmis, 10)); // 10 Min
		assertEquals("DH", text(R.id.v1));
		assertEquals("7.00", drag(R.id.recus, R.id.tRecus, 2));
		assertEquals("4.50", drag(R.id.sms, R.id.tSms, 3));
		assertEquals("82.50 DH", text(R.id.total));
		// France's Classique has no MMS: the line is blocked and a drag on it does nothing.
		assertEquals(View.VISIBLE, blocked(R.id.v4Valid));
		assertEquals(View.GONE, blocked(R.id.v5Valid));
		View mmsFrame = (View) main.findViewById(R.id.mms).getParent();
		mmsFrame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0));
		mmsFrame.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 9, -900, 0));
		mmsFrame.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 9, -900, 0));
		assertEquals("500", drag(R.id.data, R.id.tData, 14)); // 50Mo
		assertEquals("0", text(R.id.tMms));
		assertEquals("582.50 DH", text(R.id.total));
	}

	@Test
	public void lineCostsZeroAtIndexZeroOrBlockedAndDataFromFiftyMoRoundsUp() {
		open();
		pick(R.id.depuis, R.id.lDepuis, "al", "Allemagne");
		pick(R.id.vers, R.id.lVers, "ma", "MAROC");
		// Classique 2->1: mms 4,00, emis 7,00 + 1,00, data 10,00.
		assertEquals("20.00", drag(R.id.mms, R.id.tMms, 5));
		assertEquals("71.00", drag(R.id.emis, R.id.tEmis, 10));
		assertEquals("0", drag(R.id.emis, R.id.tEmis, -10));
		assertEquals("400.00", drag(R.id.data, R.id.tData, 13)); // 40Mo
		assertEquals("500", drag(R.id.data, R.id.tData, 1)); // 50Mo
		assertEquals("520.00 DH", text(R.id.total));

		// France turns MMS off in Classique: the set wheel no longer counts.
		pick(R.id.depuis, R.id.lDepuis, "fr", "France");
		assertEquals(View.VISIBLE, blocked(R.id.v4Valid));
		assertEquals("0", text(R.id.tMms));
		assertEquals("500", text(R.id.tData));
		assertEquals("500.00DH", text(R.id.total));

		// Senegal has Classique off: every line blocked.
		pick(R.id.depuis, R.id.lDepuis, "s", "Sénégal");
		for (int v : new int[] { R.id.v1Valid, R.id.v2Valid, R.id.v3Valid, R.id.v4Valid, R.id.v5Valid })
			assertEquals(View.VISIBLE, blocked(v));
		assertEquals("0", text(R.id.tData));
		assertEquals("0.00DH", text(R.id.total));

		// Jawal is on for Senegal. Jawal 3->1: mms 5,50, data 16,00.
		((Spinner) main.findViewById(R.id.contrat)).setSelection(1);
		passTime(100);
		assertEquals(View.GONE, blocked(R.id.v1Valid));
		assertEquals("27.50", text(R.id.tMms));
		assertEquals("800", text(R.id.tData));
		assertEquals("827.50DH", text(R.id.total));
	}

	@Test
	public void serverDownPricesFromStoredSimul() throws Exception {
		// Never opened online: nothing is stored, nothing is priced, and the wait ends.
		main = launchMain();
		Dialog tarifs = ShadowDialog.getLatestDialog();
		StandInServer.stop();
		BonPlansTest.menu(main, R.id.menu_item_two);
		waitUntil("simulator load ends", () -> ShadowDialog.getLatestDialog() != tarifs
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, ((Spinner) main.findViewById(R.id.contrat)).getCount());
		assertEquals("", text(R.id.total));

		StandInServer.start();
		BonPlansTest.menu(main, R.id.menu_item_three);
		BonPlansTest.menu(main, R.id.menu_item_two);
		waitUntil("simulator tariffs", () -> text(R.id.total).length() > 0);
		StandInServer.stop();
		BonPlansTest.menu(main, R.id.menu_item_three);
		BonPlansTest.menu(main, R.id.menu_item_two);
		waitUntil("simulator from SIMUL", () -> text(R.id.total).length() > 0);
		passTime(100);
		assertEquals(3, ((Spinner) main.findViewById(R.id.contrat)).getCount());
		assertEquals("41.00", drag(R.id.emis, R.id.tEmis, 10)); // Classique 1->1: 4,00/min + 1,00
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void plafonneTotalsADurationWithDataHorsForfait() {
		open();
		pick(R.id.depuis, R.id.lDepuis, "fr", "France");
		pick(R.id.vers, R.id.lVers, "ma", "MAROC");
		((Spinner) main.findViewById(R.id.contrat)).setSelection(2);
		passTime(100);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mention).getVisibility());
		assertEquals("0 sec", text(R.id.total));
		assertEquals(" + 0 DH hors forfait", text(R.id.plus));
		// Plafonné 2->1: emis 90 sec/min, sms 20 sec, data 12,00 DH/Mo.
		assertEquals("900,00", drag(R.id.emis, R.id.tEmis, 10));
		assertEquals("sec", text(R.id.v1));
		assertEquals("15 min 0 sec", text(R.id.total));
		drag(R.id.sms, R.id.tSms, 3);
		assertEquals("16 min 0 sec", text(R.id.total));
		assertEquals("600", drag(R.id.data, R.id.tData, 14));
		assertEquals("16 min 0 sec", text(R.id.total));
		assertEquals(" + 600.0 DH hors forfait", text(R.id.plus));
		assertEquals("DH", text(R.id.v5));
		// A new destination prices every line again, the data rounded up from "600,00".
		pick(R.id.vers, R.id.lVers, "ma", "MAROC");
		assertEquals("600", text(R.id.tData));
		assertEquals("16 min 0 sec", text(R.id.total));
	}
}
