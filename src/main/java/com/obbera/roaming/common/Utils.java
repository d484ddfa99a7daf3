package com.obbera.roaming.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared helpers: the search overlay state the fragments publish, fragment placement, private
 * text files, assets and the flag images kept as base64.
 */
public class Utils {
	/* true while a search overlay is open */
	public static boolean tag;
	public static LinearLayout recherche, rechercheSource, recherche2;
	public static ScrollView rechercheSV;
	public static FrameLayout screen;

	/** Puts the fragment in the container without a back-stack entry. */
	public static void addSimpleFragmentSansStack(FragmentActivity activity, Fragment fragment, int containerId) {
		addFragment(activity, fragment, containerId, false);
	}

	/** Puts the fragment in the container and adds a back-stack entry. */
	public static void addSimpleFragment(FragmentActivity activity, Fragment fragment, int containerId) {
		addFragment(activity, fragment, containerId, true);
	}

	/** Replaces whatever the container holds with the fragment. */
	public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId, boolean addToBackStack) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment);
		if (addToBackStack)
			transaction.addToBackStack(null);
		transaction.commit();
	}

	public static void saveTextFile(String name, String text, Context context) {
		try {
			OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Returns the file's text, or null when there is no such file. */
	public static String getTextFile(String name, Context context) {
		try {
			return read(context.openFileInput(name));
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getStringFromassets(String name, Context context) {
		try {
			return read(context.getAssets().open(name));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}

	/** Now as dd/MM/yyyy HH:mm:ss, with the space as %20 so it can go into a URL. */
	public static String DateActuelle() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()).replace(" ", "%20");
	}

	public static boolean isOnline(ConnectivityManager cm) {
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static BitmapDrawable drawableFromUrl(String url, String name, Context context) throws IOException {
		InputStream in = new URL(url).openStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** The drawable's bitmap as PNG, in Base64. */
	public static String imageToBase64String(Drawable drawable) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
	}

	public static BitmapDrawable getBitmapFromBase64FullSize(String base64, Context context) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}
}
