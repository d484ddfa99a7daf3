/*
 * Loads the share settings for Facebook, Twitter and email off the main thread and publishes them
 * through static fields that other screens read. When online, doInBackground takes its JSON from a
 * POST to the share URL and saves the reply to the stored file. When offline, it reads that stored
 * file, seeding it from the bundled asset when absent. The parsed entries replace pFacebook,
 * pTwitter and pEmail and copy the Facebook app id into AproposFragment.FACEBOOK_APP_ID; the task
 * itself returns no result.
 */
package com.obbera.roaming.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.obbera.roaming.R;
import com.obbera.roaming.beans.Partage;
import com.obbera.roaming.fragments.AproposFragment;
import com.obbera.roaming.ws.WSTask;
import com.zenlenor.pushlibrary.utils.MyHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class PartageAs extends AsyncTask<Void, Void, JSONObject> {
	/**
	 * Static, so each new task overwrites the context used by every running instance.
	 */
	public static Context context;
	public static Partage pFacebook = new Partage();
	public static Partage pTwitter = new Partage();
	public static Partage pEmail = new Partage();
	private final static String KEY_CONTENT = "TestFragment:Content";	
	WSTask ws;
	FragmentActivity mFragment;

	
	public PartageAs(Context context) {
		PartageAs.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		String url=context.getString(R.string.url_share);
		
		 // json holds the asset text unless the server reply or the stored file replaces it.
		 String json= Utils.getStringFromassets("partage.json", context);

		 ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 if( Utils.isOnline(cm)  ){
			 DefaultHttpClient httpclient = new MyHttpClient(context);
			 HttpPost httppost = new HttpPost(url);
			 

			 try {
			
				 // Each successful reply overwrites the stored file, so the offline branch later
				 // reads the latest server copy.
				 HttpResponse reponse = httpclient.execute(httppost);
				 json = Constants.convertStreamToString(reponse.getEntity().getContent());
				 Utils.saveTextFile("partage.json", json, context);
			 }  catch (ClientProtocolException e1) {
				 e1.printStackTrace();
			 } catch (IOException e1) {
				 e1.printStackTrace();
			 }
	
	     }else{
	    	 json=Utils.getTextFile("partage.json",context);
	    	 // On the first offline run the asset is copied into storage, so later offline runs
	    	 // read it from there.
	    	 if(json==null){
	    		 json= Utils.getStringFromassets("partage.json", context);
				  Utils.saveTextFile("partage.json", json, context);
	    	 }
	     }

		 
		 try {
			 JSONObject root = new JSONObject(json);
			 
			 // Any status other than ok leaves all three static entries and the app id as they
			 // were.
			 if (root.getJSONObject("header").getString("status").equalsIgnoreCase("ok")) {
				 JSONObject response = root.getJSONObject("response");
				 JSONObject Facebook=response.getJSONObject("Facebook");
				 JSONObject Twitter=response.getJSONObject("Twitter");
				 JSONObject Email=response.getJSONObject("Email");
		    		
		     // A missing field inside Twitter or Email throws after pFacebook and the app id are
		     // already replaced, so the three entries can come from different replies; a missing
		     // Facebook, Twitter or Email block throws before any change.
		     pFacebook = new Partage();
			 pFacebook.setId_app(Facebook.getString("id_app"));
			 pFacebook.setImage(Facebook.getString("image"));
			 pFacebook.setMessage(Facebook.getString("message"));
			 pFacebook.setSubject(Facebook.getString("subject"));
			 pFacebook.setUrl(Facebook.getString("url"));
			 
			 AproposFragment.FACEBOOK_APP_ID=pFacebook.getId_app();
			 
			 pTwitter = new Partage();
			 pTwitter.setId_app(Twitter.getString("id_app"));
			 pTwitter.setImage(Twitter.getString("image"));
			 pTwitter.setMessage(Twitter.getString("message"));
			 pTwitter.setSubject(Twitter.getString("subject"));
			 pTwitter.setUrl(Twitter.getString("url"));
			 
			 pEmail = new Partage();
			 pEmail.setId_app(Email.getString("id_app"));
			 pEmail.setImage(Email.getString("image"));
			 pEmail.setMessage(Email.getString("message"));
			 pEmail.setSubject(Email.getString("subject"));
			 pEmail.setUrl(Email.getString("url"));
			 
		}
	    
	 } catch (JSONException e) {
		e.printStackTrace();
	}
		
		return null;
	}
	@Override
	protected void onPostExecute(JSONObject result) {
	   
	}


}
