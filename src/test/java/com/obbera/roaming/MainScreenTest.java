/*
 * Tests MainActivity's header, side menu, screen switching and back key. It also covers two cases
 * where server replies arrive after their screen has been left: a switch to Tarifs while A
 * propos's reply waits, and a rotation while requests are held. Small helpers read the header
 * title, the fragment in contentLayout and whether the menu is shown; aproposReplyQueued looks
 * into the main looper's queue by reflection.
 */
package com.obbera.roaming;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obbera.roaming.common.Utils;
import com.obbera.roaming.fragments.AproposFragment;
import com.obbera.roaming.fragments.RoamingBonPlans;
import com.obbera.roaming.fragments.RoamingSimulateur2;
import com.obbera.roaming.fragments.RoamingTarifs;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

	static String title(MainActivity m) {
		return ((TextView) m.findViewById(R.id.headerTitle)).getText().toString();
	}

	static Fragment content(MainActivity m) {
		return m.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
	}

	static boolean menuShown(MainActivity m) {
		// A null view counts as hidden, since the menu may not be in the hierarchy.
		View menu = m.findViewById(R.id.Menu);
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	static void menuKey(MainActivity m) {
		// A full down-and-up pair goes through the decor view as a hardware key would, and
		// passTime(0) runs whatever the key posted.
		View decor = m.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		passTime(0);
	}

	@Test
	public void headerOverTarifsAndMenuShowsEachScreen() {
		MainActivity main = launchMain();
		View header = main.findViewById(R.id.applicationHeader);
		// The header must be a direct child of the parent layout, and imaRt must be hidden on this
		// screen.
		assertTrue(header.getParent() == main.findViewById(R.id.parent));
		assertEquals(View.VISIBLE, main.findViewById(R.id.menuBtn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imaRt).getVisibility());
		assertEquals("Tarifs", title(main));
		assertTrue(content(main) instanceof RoamingTarifs);

		// The header's menu button and the menu key both open and close the menu.
		assertFalse(menuShown(main));
		main.findViewById(R.id.menuBtn).performClick();
		assertTrue(menuShown(main));
		main.findViewById(R.id.menuBtn).performClick();
		assertFalse(menuShown(main));
		menuKey(main);
		assertTrue(menuShown(main));
		menuKey(main);
		assertFalse(menuShown(main));

		// The three arrays run in parallel: item i must hide the menu, set title i and put a
		// fragment of class i in contentLayout.
		int[] items = { R.id.menu_item_two, R.id.menu_item_three, R.id.menu_item_four, R.id.menu_item_one };
		String[] titles = { "Simulateur", "Bons Plans", "A Propos", "Tarifs" };
		Class<?>[] screens = { RoamingSimulateur2.class, RoamingBonPlans.class, AproposFragment.class, RoamingTarifs.class };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(R.id.menuBtn).performClick();
			main.findViewById(items[i]).performClick();
			passTime(0);
			assertFalse(titles[i], menuShown(main));
			assertEquals(titles[i], title(main));
			assertTrue(titles[i], screens[i].isInstance(content(main)));
		}
	}

	/** True while A propos's update reply waits on the main thread, not yet handled. */
	static boolean aproposReplyQueued() {
		// Walks the queue's private linked list of messages while holding the queue's own lock,
		// which MessageQueue also takes, so the list cannot change during the walk. A message
		// whose obj is an AsyncTask result from a task declared inside AproposFragment counts as
		// the reply.
		MessageQueue queue = Looper.getMainLooper().getQueue();
		synchronized (queue) {
			for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
				if (m.obj != null && m.obj.getClass().getName().endsWith("AsyncTaskResult")
						&& ReflectionHelpers.getField(m.obj, "mTask").getClass().getEnclosingClass() == AproposFragment.class)
					return true;
		}
		return false;
	}

	@Test
	public void tarifsTappedWhileAproposReplyWaitsKeepsTheAppUp() {
		MainActivity main = launchMain();
		BonPlansTest.menu(main, R.id.menu_item_four);
		// waitWithoutLooper keeps the reply queued while waiting, instead of running the looper
		// and handling the reply before the switch.
		waitWithoutLooper("the A propos reply", MainScreenTest::aproposReplyQueued);
		// Switching to Tarifs while that reply waits: the reply must then be handled without
		// bringing the app down, and Tarifs must stay shown.
		main.findViewById(R.id.menuBtn).performClick();
		main.findViewById(R.id.menu_item_one).performClick();
		passTime(0);
		assertFalse(aproposReplyQueued());
		assertEquals("Tarifs", title(main));
		assertTrue(content(main) instanceof RoamingTarifs);
	}

	@Test
	public void rotationWhileRequestsWaitCrashesNothing() throws Exception {
		// Uncaught exceptions from any thread are collected instead of ending the run, and the
		// previous handler is restored in finally.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = loaded(screen.get());
			// The recreate happens while the three requests are still held, so their replies come
			// after the first activity is gone.
			try (ServerSocket hold = holdRequests()) {
				BonPlansTest.menu(main, R.id.menu_item_three); // its refresh waits; AsyncTasks queue behind it
				BonPlansTest.menu(main, R.id.menu_item_four); // the about update is queued
				BonPlansTest.menu(main, R.id.menu_item_two); // the tariffs request waits
				passTime(0);
				screen.recreate();
			}
			// With the server back, the recreated activity must load again; the sleep and the
			// final passTime let late replies and their callbacks run before crashes is checked.
			StandInServer.start();
			loaded(screen.get());
			Thread.sleep(500);
			passTime(0);
			assertEquals(List.of(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void backClosesSearchThenMenuBeforeLeaving() {
		// Back closes things in order: first the search view, which also clears Utils.tag, then
		// the menu, and only the third press finishes the activity.
		MainActivity main = launchMain();
		main.findViewById(R.id.recherche2).performClick();
		assertTrue(Utils.tag);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rechercheSV).getVisibility());
		main.findViewById(R.id.menuBtn).performClick();
		assertTrue(menuShown(main));

		main.onBackPressed();
		assertFalse(Utils.tag);
		assertEquals(View.GONE, main.findViewById(R.id.rechercheSV).getVisibility());
		assertTrue(menuShown(main));
		assertFalse(main.isFinishing());

		main.onBackPressed();
		assertFalse(menuShown(main));
		assertFalse(main.isFinishing());

		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
