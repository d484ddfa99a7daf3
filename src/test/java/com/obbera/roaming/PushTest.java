/*
 * Tests the push path: GCM registration at launch, then delivery of simple and advanced pushes to
 * GCMIntentService and what follows. A simple push (sdk 0) shows a notification that opens
 * MainActivity. An advanced one (sdk 1) has its xml fetched from the server and opens
 * PushPopupActivity, whose buttons act by type and report the click. Receipts are reported to the
 * backup path, and the helpers hand intents to the service directly, so no device is needed.
 */
package com.obbera.roaming;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.obbera.roaming.common.Utils;
import com.zenlenor.pushlibrary.PushPopupActivity;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
	final Application app = RuntimeEnvironment.getApplication();

	/** Launches the app, which registers with GCM; the stand-in's answer is handled by GCMIntentService. */
	String register() {
		// The wait also covers the launch's carrier and share requests, so they cannot arrive
		// during the checks that follow.
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitUntil("GCM registration and launch reports", () -> shadowOf(app).peekNextStartedService() != null
				&& !StandInServer.received("/api/carrier").isEmpty() && !StandInServer.received("/api/share").isEmpty());
		Intent registration = shadowOf(app).getNextStartedService();
		// handleIntent runs the service's work on this thread, so the id has been handled by the
		// time the method returns.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		return registration.getStringExtra("registration_id");
	}

	/** Delivers a push as the device does. */
	void push(String idEnvoi, String sdk, String message, String xml) {
		// idApp is fixed at 3; sdk chooses a simple (0) or advanced (1) push, and message or xml
		// carries the content for each kind.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id_envoi", idEnvoi)
				.putExtra("idApp", "3").putExtra("sdk", sdk).putExtra("message", message).putExtra("xml", xml);
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	/** The popup the app opens for the advanced push named xml. */
	PushPopupActivity popup(String xml) {
		// Uses id_envoi 9, which the click report is later checked against.
		push("9", "1", null, xml);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PushPopupActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PushPopupActivity.class, next).setup().get();
	}

	@Test
	public void registrationIdSavedAndSentToPushServer() {
		String id = register();
		assertTrue(id != null && !id.isEmpty());
		// The id is kept in shared preferences under token and in the Register file, and it is
		// sent once to the push server with the flurry string as appKey.
		assertEquals(id, app.getSharedPreferences("slice_preferencesMT Store", Context.MODE_PRIVATE)
				.getString("token", null));
		assertEquals(id, Utils.getTextFile("Register", app));
		List<Map<String, String>> sent = StandInServer.received("/push/register");
		assertEquals(1, sent.size());
		assertEquals(id, sent.get(0).get("regId"));
		assertEquals(app.getString(R.string.flurry), sent.get(0).get("appKey"));
	}

	@Test
	public void simplePushNotifiesAdvancedPushOpensPopupAndReceiptsReported() {
		String token = register();
		push("7", "0", "Nouveau pass Europe", null);
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Nouveau pass Europe", shown.get(0).tickerText.toString());
		assertEquals("Nouveau pass Europe", shadowOf(shown.get(0)).getContentText().toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		// A simple push starts no activity by itself.
		assertNull(shadowOf(app).getNextStartedActivity());

		push("8", "1", null, "offre");
		// The advanced push fetches its content by xml name, and the popup's static fields hold
		// the parsed values along with the push id and the device token.
		assertEquals(1, StandInServer.received("/push/xmlPush/offre").size());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PushPopupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Pass Europe", PushPopupActivity.title);
		assertEquals("Voir l'offre", PushPopupActivity.positiveButton);
		assertEquals("http://127.0.0.1:18080/www/offre.html", PushPopupActivity.positiveButtonAction);
		assertEquals("Close", PushPopupActivity.negativeButtonAction);
		assertEquals("8", PushPopupActivity.idEnvoi);
		assertEquals(token, PushPopupActivity.deviceToken);

		List<Map<String, String>> backups = StandInServer.received("/push/backup");
		// Both receipts are reported in arrival order, with the app id and the token.
		assertEquals(2, backups.size());
		assertEquals("7", backups.get(0).get("id_envoi"));
		assertEquals("8", backups.get(1).get("id_envoi"));
		assertEquals("3", backups.get(1).get("id_app"));
		assertEquals(token, backups.get(1).get("token"));
	}

	@Test
	public void pushesReachedWithNoLaunchReportReceiptsAndClick() {
		// No register() call here: receipts and the click are still reported without any launch.
		push("5", "0", "Bienvenue", null);
		PushPopupActivity offre = popup("offre");
		assertEquals(2, StandInServer.received("/push/backup").size());
		assertEquals("5", StandInServer.received("/push/backup").get(0).get("id_envoi"));
		offre.findViewById(R.id.btnPositivePushButton).performClick();
		waitUntil("click reported", () -> StandInServer.received("/push/action").size() == 1);
	}

	@Test
	public void popupShowsPushAndActsByTypeThenReportsClick() {
		String token = register();
		PushPopupActivity offre = popup("offre");
		assertEquals("Pass Europe", ((TextView) offre.findViewById(R.id.txtPushTitle)).getText().toString());
		assertEquals("Profitez de 1 Go en Europe pour 99 DH.",
				((TextView) offre.findViewById(R.id.txtPushContent)).getText().toString());
		ImageView image = offre.findViewById(R.id.imgPushImage), icon = offre.findViewById(R.id.imgPushIcon);
		waitUntil("push image and icon", () -> image.getDrawable() != null && icon.getDrawable() != null);
		assertFalse(StandInServer.received("/img/push_image.png").isEmpty());
		assertFalse(StandInServer.received("/img/push_icon.png").isEmpty());
		Button positive = offre.findViewById(R.id.btnPositivePushButton);
		LinearLayout buttons = offre.findViewById(R.id.advancedPushButtons);
		assertEquals(positive, buttons.getChildAt(0)); // position 2 keeps the order
		assertEquals("Voir l'offre", positive.getText().toString());
		// Each positive action sends an ACTION_VIEW intent (a web page for offre, a geo URI for
		// agence, an sms URI for sms) and finishes the popup.
		positive.performClick();
		assertView(offre, Uri.parse("http://127.0.0.1:18080/www/offre.html"));
		waitUntil("click reported", () -> StandInServer.received("/push/action").size() == 1);
		Map<String, String> action = StandInServer.received("/push/action").get(0);
		// The click report carries this push's id and the registered token.
		assertEquals("9", action.get("id_envoi"));
		assertEquals(token, action.get("token"));

		PushPopupActivity agence = popup("agence");
		agence.findViewById(R.id.btnPositivePushButton).performClick();
		assertView(agence, Uri.parse("geo:33.5731,-7.5898"));
		PushPopupActivity sms = popup("sms");
		sms.findViewById(R.id.btnPositivePushButton).performClick();
		assertView(sms, Uri.fromParts("sms", "777", null));
		waitUntil("clicks reported", () -> StandInServer.received("/push/action").size() == 3);
	}

	static void assertView(PushPopupActivity popup, Uri uri) {
		// The next started activity must be an ACTION_VIEW of the given URI, and the popup must be
		// finishing.
		Intent view = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(uri, view.getData());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void popupWithoutActionOrWithBadUrlOrOtherPosition() {
		register();
		// "NULL": no positive button; "Close" closes.
		PushPopupActivity info = popup("info");
		assertEquals(View.GONE, info.findViewById(R.id.btnPositivePushButton).getVisibility());
		Button negative = info.findViewById(R.id.btnNegativePushButton);
		assertEquals("Fermer", negative.getText().toString());
		assertFalse(info.isFinishing());
		negative.performClick();
		assertTrue(info.isFinishing());

		// Position 1 swaps the buttons; a malformed URL keeps the popup open with error_message.
		PushPopupActivity bad = popup("lien_invalide");
		LinearLayout buttons = bad.findViewById(R.id.advancedPushButtons);
		assertEquals(R.id.btnNegativePushButton, buttons.getChildAt(0).getId());
		assertEquals(R.id.btnPositivePushButton, buttons.getChildAt(1).getId());
		// After the swap, the positive button is the second child.
		buttons.getChildAt(1).performClick();
		assertEquals(app.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
		// Nothing is started and the popup stays open, yet the click is still reported.
		assertNull(shadowOf(bad).getNextStartedActivity());
		assertFalse(bad.isFinishing());
		waitUntil("click reported", () -> StandInServer.received("/push/action").size() == 1);
	}
}
