/*
 * Shows the list of bons plans. The list lives in the static bonPlans, so it outlasts this screen.
 * The first visit fills it from the saved BP text or the bundled bp.json, later visits show it as
 * it is, and in both cases bpResultAsync then fetches it from the server. Each fetched or fallback
 * JSON is saved under BP and parsed by setUpData, which appends to bonPlans and sets a new adapter
 * on the list. The screen also sets the header, adds a zone-1 banner, and opens and closes an
 * analytics session in onStart and onStop.
 */
package com.obbera.roaming.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.obbera.roaming.R;
import com.obbera.roaming.adapters.BonPlanAdapter;
import com.obbera.roaming.beans.BonPlan;
import com.obbera.roaming.common.BaseActivity;
import com.obbera.roaming.common.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RoamingBonPlans extends BaseFragment  {
	
	String  json;
	private View view;		
	ListView listBP;
	/**
	 * Static and shared across visits. It is null until the first load, and each loader replaces
	 * it with a new list before parsing, because setUpData only appends.
	 */
	public static ArrayList<BonPlan> bonPlans;	
	private final  Handler mHandler = new Handler();
	private FragmentActivity context =null;
	CirclePageIndicator pagerIndicator;
	ViewPager pubPager;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        

		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
	
		view = inflater.inflate(R.layout.roaming_bon_plans, container, false);
			
		BaseActivity.mHeaderTitle.setText("Bons Plans");
		BaseActivity.MENU.setVisibility(View.VISIBLE);
		BaseActivity.Retour.setVisibility(View.GONE);
		FlurryAgent.onEvent("Roaming - Bon Plan");
		
		context=getActivity();
		if ( isAdded())
		{
		  BannerFragment bannerFragment=new BannerFragment();
		  bannerFragment.setmBannerZone("1");
		  Utils.addFragment(getActivity(), bannerFragment, R.id.content_banner, false);

		}
		
		initViews();
		initData();
		
		return view;
		
	}
	
	private void initViews()
	{
		listBP = (ListView)view.findViewById(R.id.listBP);
		
	}
	
	/**
	 * Expects either the literal error marker or a JSON object whose header.status is exactly OK.
	 * Any other status shows header.message as a toast.
	 */
	public void setUpData(String mResult)
	{
		if(mResult.equals("error")){
			Toast.makeText(getActivity(), "Une erreur s'est produite", Toast.LENGTH_SHORT)
			.show();
		}else{
		
		JSONObject result;
		try {
			result = new JSONObject(mResult);
			JSONObject header = result.getJSONObject("header");
			if (header.getString("status").equals("OK")) {
				JSONArray response = result.getJSONArray("response");

				for (int i = 0; i < response.length(); i++) {
					BonPlan bonPlan = new BonPlan();
					JSONObject bp = response.getJSONObject(i);
					bonPlan.setTitle(bp.getString("titre"));
					bonPlan.setContent(bp.getString("description"));
					// The icon name keeps what comes before the first dot or slash, prefixed with
					// i: roaming.png becomes roaming/png, then roaming, then iroaming.
					bonPlan.setIcon("i"
							+ bp.getString("icone_name").replace(".", "/")
									.split("/")[0]);
					bonPlan.setIconUrl(bp.getString("icone"));
					bonPlans.add(bonPlan);
				}
				listBP.setAdapter(new BonPlanAdapter(getActivity(),
						R.layout.roaming_bp_item, bonPlans));
			} else {
				Toast.makeText(getActivity(), header.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	}
	
	private void initData()
	{
		// bonPlans is null only before the first load in this process.
		if (bonPlans == null)
		{
			(new Thread(loadBonPlansRunnable)).run();
		}
		else
		{
			// Shows the list already held while the refresh runs.
			listBP.setAdapter(new BonPlanAdapter(getActivity(), R.layout.roaming_bp_item, bonPlans));
			new bpResultAsync().execute();

		}
	}
	
	private class bpResultAsync extends AsyncTask<Void, Void, Void>{
		String bpResult="";	
		@Override
		protected void onPreExecute() {
			
			// A fresh list is made on the UI thread before the fetch, so the parsed reply does not
			// add to the entries already shown.
			bonPlans = new ArrayList<BonPlan>();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			bpResult=getBP();
			return null;
		}

		@Override 
		protected void onPostExecute(Void results) {	
			// The screen was left while the request ran.
			if (getActivity() == null)
				return;
			String json=null;
			// On failure the list saved under BP is shown again, or the bundled one without it.
			if ( bpResult== null || bpResult.equals("error"))
			{
			 json=Utils.getTextFile("BP", getActivity());
			 if (json == null)
			 json=Utils.getStringFromassets("bp.json", getActivity());
			}
			else
			{
				json=bpResult;
			}
			// The chosen text is saved under BP even when it came from the saved copy or the
			// assets, so the next failure finds it there.
			Utils.saveTextFile("BP", json, getActivity());			
			setUpData(json);
			
			
			
			super.onPostExecute(results);
		}
	}
	
	private String getBP()
	{

		
		
		// Stays error unless the whole body is read; any exception returns it.
		String json="error";
		System.out.println("getBP thread");
	      try {
	    	  DefaultHttpClient client = com.obbera.roaming.utils.Utils.getHTTPClient();
				AuthScope scope= AuthScope.ANY;
				UsernamePasswordCredentials credentials=new UsernamePasswordCredentials(getString(R.string.security_key), getString(R.string.security_value));
				// Credentials come from the security_key and security_value resources and apply to
				// any host.
				client.getCredentialsProvider().setCredentials(scope, credentials);
				HttpPost post = new HttpPost(getString(R.string.url_bp));
				post.setHeader("charset", "utf-8");
				HttpResponse resp = client.execute(post);
				HttpEntity entity = resp.getEntity();
		    	  InputStream ws = entity.getContent();    	  
		    	  BufferedReader reader = new BufferedReader(new InputStreamReader(ws, "UTF-8"), 8);
		    	  StringBuilder builder = new StringBuilder();
		    	  String line = null;
		    	     while ((line = reader.readLine()) != null) {
		    	         // Each line gets its newline back, so the body keeps its line breaks,
		    	         // with one more at the end.
		    	         builder.append(line + "\n");
		    	     }
		    	     ws.close();
		    	     json = builder.toString();
		    	     System.err.println(json);
		    	     
		    		 // The reply is saved under BP here, and again in onPostExecute.
		    		 Utils.saveTextFile("BP",json,getActivity());
					 return json;
		      }catch(Exception ioe){
				 ioe.printStackTrace();
				 }
	
		return json;
}
	
	Runnable GetBP = new Runnable() {
		
		@Override
		public void run() {
			getBP();
			
		}
	};
			
	// Shows the cached (or bundled) bons plans, then refreshes them from the server
	Runnable loadBonPlansRunnable = new Runnable() {
		
		String json;
		ProgressDialog progress;

		@Override
		public void run() {
			
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					progress = ProgressDialog.show(getActivity(), "",
							"Veuillez patienter...", true);
					
				}
			});
			
			
			// Reset before setUpData, which appends.
			bonPlans = new ArrayList<BonPlan>();	
			
				// When nothing is saved under BP (read as null), the bundled bp.json is copied
				// there, so later reads and fallbacks use it.
				if(Utils.getTextFile("BP",getActivity())==null)
				{
				 
				json=Utils.getStringFromassets("bp.json", getActivity());
				Utils.saveTextFile("BP", json, getActivity());
				}

				else 
				{
				json=Utils.getTextFile("BP",getActivity());
				}
				 setUpData(json);
				
				// The server refresh starts after the stored list has been shown.
				new bpResultAsync().execute();	
					
			try{
				// Dismisses the dialog only if it is still showing; errors here are ignored.
				if (progress != null && progress.isShowing()){
					progress.dismiss();
	            	}        				            	
				}  
				catch (Exception e) {
					// nothing
		}	
		}	
	};	
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getActivity(), getString(R.string.flurry));
		FlurryAgent.setContinueSessionMillis(10 * 1000);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
	
	
}
