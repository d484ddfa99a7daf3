package com.obbera.roaming;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server on loopback. The app's background
 * work runs on real threads; its main thread is Robolectric's paused looper, idled while waiting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		StandInServer.clearReceived();
	}

	/** Idles the main looper until condition holds, or fails after 20 s of real time. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		waitWithoutLooper(what, () -> {
			shadowOf(Looper.getMainLooper()).idle();
			return condition.getAsBoolean();
		});
	}

	/** Checks condition every 20 ms, leaving the main looper's queue as it is; fails after 20 s of real time. */
	public static void waitWithoutLooper(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Stops the server and keeps the app's requests waiting, unanswered, until the socket closes. */
	public static ServerSocket holdRequests() throws IOException {
		StandInServer.stop();
		return new ServerSocket(StandInServer.PORT, 50, InetAddress.getLoopbackAddress());
	}

	/** Runs the app's simulated clock forward, as the device's time would pass. */
	public static void passTime(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Starts the activity that from asked to start last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + expected.getSimpleName() + " to be started, got " + next,
				next != null && expected.getName().equals(next.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** MainActivity as the interstitial starts it, with the Tarifs data loaded. */
	public static MainActivity launchMain() {
		return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** main once its Tarifs data is loaded. */
	public static MainActivity loaded(MainActivity main) {
		waitUntil("Tarifs loaded", () -> com.obbera.roaming.fragments.RoamingTarifs.ALLOK
				&& com.obbera.roaming.fragments.RoamingTarifs.payss != null
				&& main.findViewById(R.id.listContent) != null
				&& ((android.widget.ListView) main.findViewById(R.id.listContent)).getAdapter() != null);
		return main;
	}
}
