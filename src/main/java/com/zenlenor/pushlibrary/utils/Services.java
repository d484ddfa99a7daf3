package com.zenlenor.pushlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.zenlenor.pushlibrary.R;
import com.zenlenor.pushlibrary.beans.AdvancedPushData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Services {

	/**
	 * Starts GCM registration for senderId; the GCM service answers through the app's
	 * GCMIntentService.onRegistered. apiKey is not needed for that.
	 */
	public static void startGCM(Context context, String senderId, String apiKey) {
		GCMRegistrar.register(context, senderId);
	}

	/**
	 * Saves the registration id as the text file "Register" and sends it with the app key to the
	 * push server.
	 */
	public static void register(Context context, String registrationId, String appKey) {
		com.obbera.roaming.common.Utils.saveTextFile("Register", registrationId, context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("regId", registrationId));
		params.add(new BasicNameValuePair("appKey", appKey));
		post("register", params);
	}

	/**
	 * Fetches the advanced push XML at url and reads it. It returns null when the server does
	 * not answer 200 or the XML cannot be read.
	 */
	public static AdvancedPushData getXMLFromAdvancedPush(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return null;
			Element push = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(response.getEntity().getContent()).getDocumentElement();
			Element positive = (Element) push.getElementsByTagName("positiveButton").item(0);
			Element negative = (Element) push.getElementsByTagName("negativeButton").item(0);
			return new AdvancedPushData(text(push, "title"), text(push, "content"),
					text(push, "icon"), text(push, "image"),
					new AdvancedPushData.PushButton(text(positive, "libelle"), text(positive, "lien"),
							text(positive, "type"), text(positive, "position")),
					new AdvancedPushData.PushButton(text(negative, "libelle"), text(negative, "lien"),
							null, null));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// The text of parent's first element named name, or null when there is none.
	private static String text(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	/**
	 * Reports a received push to the push server.
	 */
	public static void addBackup(String idEnvoi, String idApp, String token, String date,
			double longitude, double latitude, double altitude) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id_envoi", idEnvoi));
		params.add(new BasicNameValuePair("id_app", idApp));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
		params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
		params.add(new BasicNameValuePair("altitude", String.valueOf(altitude)));
		post("backup", params);
	}

	/**
	 * Reports a click on a push popup's positive button to the push server.
	 */
	public static void registerPushAction(String idEnvoi, String appId, String deviceToken,
			String latitude, String longitude) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id_envoi", idEnvoi));
		params.add(new BasicNameValuePair("id_app", appId));
		params.add(new BasicNameValuePair("token", deviceToken));
		params.add(new BasicNameValuePair("latitude", latitude));
		params.add(new BasicNameValuePair("longitude", longitude));
		post("action", params);
	}

	// Posts params as a form to path on the push server (string url_push), read through the
	// process's Application, since a push can arrive before any launch; a failure is only printed.
	private static void post(String path, List<NameValuePair> params) {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			HttpPost httppost = new HttpPost(app.getString(com.obbera.roaming.R.string.url_push) + path);
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			new DefaultHttpClient().execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the image whose address is in the view's tag1 off the UI thread, then shows it
	 * in the view. Tag0 ("1" image, "2" icon) makes no difference here. On a failure the view
	 * keeps what it showed.
	 */
	public static class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

		private ImageView imageView;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			imageView = imageViews[0];
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(
						(String) imageView.getTag(R.id.tag1)).openConnection();
				return BitmapFactory.decodeStream(connection.getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
		}
	}
}
