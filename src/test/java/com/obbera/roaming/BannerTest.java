/*
 * Tests the banner pager under Robolectric. It covers loading the zone banners from the server and
 * then from the cache, auto-rotation, and the backPub and pubClic reports the server receives. It
 * also checks that the parser keeps only the asked zone and tolerates absent optional fields, and
 * that each banner type leads to its action: store intent, full-screen image dialog, SMS, in-app
 * web page or YouTube activity.
 */
package com.obbera.roaming;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbera.roaming.beans.Banner;
import com.obbera.roaming.common.YoutubeVideoActivity;
import com.obbera.roaming.fragments.Pub_Open_Fragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import static com.obbera.roaming.BonPlansTest.menu;
import static com.obbera.roaming.BonPlansTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BannerTest extends AppTestBase {

	/**
	 * value.equals makes a request that lacks the key count as no match.
	 */
	static boolean reported(String path, String key, String value) {
		return StandInServer.received(path).stream().anyMatch(p -> value.equals(p.get(key)));
	}

	/** The Bons plans screen with its zone 1 banners: store, video, image, sms, url. */
	static ViewPager bonPlansBanners(MainActivity main) {
		ViewPager pager = main.findViewById(R.id.bannerViewpager);
		// The adapter is set only once the zone's banners have arrived.
		waitUntil("zone 1 banners", () -> pager.getAdapter() != null);
		return pager;
	}

	/** Taps the banner at position and waits for the click report with its image's file name. */
	static void tap(ViewPager pager, int position, String image) {
		((View) pager.getAdapter().instantiateItem(pager, position)).findViewById(R.id.bannerimage).performClick();
		// The item page is instantiated straight from the adapter rather than scrolled to; the
		// click report carries the banner image's file name.
		waitUntil("pubClic " + image, () -> reported("/api/pubClic", "image", image));
	}

	@Test
	public void zoneBannersFromServerThenCacheRotateAndReportBackPub() {
		MainActivity main = open(R.id.menu_item_three);
		ViewPager pager = bonPlansBanners(main);
		assertEquals(5, pager.getAdapter().getCount());
		List<Map<String, String>> ads = StandInServer.received("/api/ads");
		// The ads request carries the banner's width and height.
		assertTrue(ads.get(0).containsKey("width") && ads.get(0).containsKey("height"));
		waitUntil("backPub of zone 1", () -> reported("/api/backPub", "zone", "1"));

		assertEquals(0, pager.getCurrentItem());
		// 10 s in, the pager is at item 1; 40 s more, 50 s in all, it is back at 0, as one step
		// every 10 s over five items would give.
		passTime(10000);
		assertEquals(1, pager.getCurrentItem());
		passTime(40000);
		assertEquals(0, pager.getCurrentItem());

		menu(main, R.id.menu_item_four); // A propos: Utils.initAds, zone 2
		assertEquals(5, ((ViewPager) main.findViewById(R.id.bannerViewpager)).getAdapter().getCount());
		passTime(10000); // the zone 1 pager left the screen and rotates no more
		assertEquals(0, pager.getCurrentItem());
		waitUntil("backPub of zone 2", () -> reported("/api/backPub", "zone", "2"));
		assertEquals(ads.size(), StandInServer.received("/api/ads").size()); // read from the cache
	}

	@Test
	public void parseKeepsOnlyTheZoneAndSurvivesMissingOptionalFields() throws Exception {
		String reply = BonPlansTest.fetch(RuntimeEnvironment.getApplication().getString(R.string.url_ads), "GET");
		List<Banner> zone3 = Banner.parse(reply, "3");
		assertEquals(5, zone3.size());
		assertEquals("http://127.0.0.1:18080/img/bimage.png", zone3.get(0).getBanniere());
		assertTrue(Banner.parse(reply, "9").isEmpty());

		// String.replace drops every occurrence, so zone 1's first banner loses its type_url and
		// all empty action_type_device fields vanish; absent fields must come back as empty
		// strings.
		List<Banner> zone1 = Banner.parse(reply.replace(",\"type_url\":\"store\"", "")
				.replace(",\"action_type_device\":\"\"", ""), "1");
		assertEquals(5, zone1.size());
		assertEquals("", zone1.get(0).getTypeUrl());
		assertEquals("{\"Android\":\"com.example.roamingpass\"}", zone1.get(0).getAction_type_device());
		assertEquals("video", zone1.get(1).getTypeUrl());
		assertEquals("", zone1.get(1).getAction_type_device());
	}

	@Test
	public void eachTypeUrlLeadsToItsActionAndReportsTheImage() {
		MainActivity main = open(R.id.menu_item_three);
		ViewPager pager = bonPlansBanners(main);

		// The store banner opens the market page of the package named in its action_type_device.
		tap(pager, 0, "bstore.png");
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.roamingpass", store.getDataString());

		tap(pager, 2, "bimage.png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog downloads the image in the background, so the wait idles the looper until the
		// drawable is set.
		waitUntil("full-screen image", () -> ((ImageView) dialog.findViewById(R.id.adImage)).getDrawable() != null);
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());

		tap(pager, 3, "bsms.png");
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0600000000", sms.getDataString());
		assertEquals("PASS EUROPE", sms.getStringExtra("sms_body"));

		// The url banner replaces the content with Pub_Open_Fragment, and
		// executePendingTransactions attaches it before the lookup.
		tap(pager, 4, "burl.png");
		main.getSupportFragmentManager().executePendingTransactions();
		Pub_Open_Fragment page = (Pub_Open_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
		assertEquals("http://127.0.0.1:18080/www/offre.html",
				shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
		// Every click report names zone 1, the zone of the Bons plans banners.
		assertTrue(StandInServer.received("/api/pubClic").stream().allMatch(p -> "1".equals(p.get("zone"))));
	}

	@Test
	public void videoBannerPlaysItsYoutubeIdFullScreen() {
		MainActivity main = open(R.id.menu_item_three);
		tap(bonPlansBanners(main), 1, "bvideo.png");
		// follow starts the YouTube activity that the tap requested, the way the system would.
		YoutubeVideoActivity video = follow(main, YoutubeVideoActivity.class);
		// In this environment the player view is a TextView that receives the video id.
		waitUntil("video loaded", () -> ((TextView) video.findViewById(R.id.youtubeplayer)).length() > 0);
		assertEquals("M7lc1UVf-VE", ((TextView) video.findViewById(R.id.youtubeplayer)).getText().toString());
		assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}
}
