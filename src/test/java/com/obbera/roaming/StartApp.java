package com.obbera.roaming;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app as a device would, with Robolectric as the host and the
 * stand-in server on loopback, from SplashActivity through the interstitial to MainActivity with Tarifs
 * loaded. Writes a PNG and the texts of each screen reached under target/screens. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private final File out = new File("target/screens");

	@Test
	public void run() throws Exception {
		StandInServer.start();
		out.mkdirs();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shot("1-splash", splash);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity interstitial = Robolectric.buildActivity(InterstitialActivity.class, next).setup().get();
		settle(3000);
		shot("2-interstitial", interstitial);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		next = shadowOf(interstitial).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle(8000);
		shot("3-main-tarifs", main);
		System.out.println("Screens written to " + out.getAbsolutePath());
	}

	/** Lets the app's background work and the main looper run for about ms of real time. */
	private static void settle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
	}

	private void shot(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		try (PrintWriter texts = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
			writeTexts(root, texts);
		}
	}

	private static void writeTexts(View view, PrintWriter texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				writeTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
