package com.obbera.roaming;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obbera.roaming.fragments.PubFragment;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InterstitialTest extends AppTestBase {

	static InterstitialActivity launch() {
		return Robolectric.buildActivity(InterstitialActivity.class).setup().get();
	}

	static void assertGoesToMain(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void adFetchedWithScreenSizeThenCachedAdShownTenSecondsOrUntilClosed() {
		// First launch: nothing cached, so it goes on at once, but fetches the ad (and caches it).
		InterstitialActivity first = launch();
		assertGoesToMain(first);
		PubFragment pub = (PubFragment) first.getSupportFragmentManager().findFragmentById(R.id.content_RL);
		waitUntil("ad response", () -> pub.getmResponse() != null);
		Map<String, String> asked = StandInServer.received("/api/ads").get(0);
		assertEquals("android", asked.get("os"));
		assertEquals(String.valueOf(first.getResources().getDisplayMetrics().widthPixels), asked.get("width"));
		assertEquals(String.valueOf(first.getResources().getDisplayMetrics().heightPixels), asked.get("height"));

		// Second launch: the ad is cached, its image is shown and the app waits 10 s.
		InterstitialActivity second = launch();
		ImageView image = second.findViewById(R.id.pub_imageView);
		waitUntil("interstitial image", () -> image.getDrawable() != null);
		// The bitmap shown is the one the image loader holds for the response's image URL.
		assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri("http://127.0.0.1:18080/img/inter.png",
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) image.getDrawable()).getBitmap()));
		passTime(9900);
		assertNull(shadowOf(second).getNextStartedActivity());
		assertFalse(second.isFinishing());
		passTime(100);
		assertGoesToMain(second);

		// A tap on close ends it sooner.
		InterstitialActivity third = launch();
		assertNull(shadowOf(third).getNextStartedActivity());
		third.findViewById(R.id.close).performClick();
		assertGoesToMain(third);
		waitUntil("ad refreshes", () -> StandInServer.received("/api/ads").size() == 4);
	}
}
