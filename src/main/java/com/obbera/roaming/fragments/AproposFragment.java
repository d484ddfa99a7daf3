/*
 * Builds the A Propos screen: a list of categories read from the about JSON, each opening a
 * DetailApropos fragment, plus a share button and Facebook helpers. onViewCreated renders right
 * away from the cached server copy or the bundled asset. UpdateAPropos then fetches the about URL,
 * renders again through setUp and refreshes the cache. setUpLayout parses the base class response
 * the same way. The header views and share data are static fields of BaseActivity and PartageAs,
 * shared with other screens.
 */
package com.obbera.roaming.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.obbera.roaming.MainActivity;
import com.obbera.roaming.R;
import com.obbera.roaming.beans.Apropos;
import com.obbera.roaming.beans.DataApropos;
import com.obbera.roaming.beans.Partage;
import com.obbera.roaming.common.BaseActivity;
import com.obbera.roaming.common.ImageLoader;
import com.obbera.roaming.common.PartageAs;
import com.obbera.roaming.common.Twitter_Dialog;
import com.obbera.roaming.common.Utils;
import com.obbera.roaming.ws.WSTask;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AproposFragment extends BaseFragment{

	ImageLoader mLoader;
	private Context mContext;
	private ArrayList<Apropos> mApropos = new ArrayList<Apropos>();
	ArrayList<Partage> partages= new ArrayList<Partage>();
	ImageView iconeFacebook;
	ImageView iconeMail;
	ImageView iconeTwitter;
	ListView maListViewPerso;
	TextView txtRecom;
	CirclePageIndicator pagerIndicator;
	private FragmentActivity context = null;
	private final Handler mHandler = new Handler();
	public static String TITRE;
	public static String Detail;
	public static Partage pFacebook = new Partage();
	public static Partage pTwitter = new Partage();
	public static Partage pEmail = new Partage();
	/**
	 * Set by PartageAs when its share data parses; empty until then.
	 */
	public static String FACEBOOK_APP_ID = "";
	/**
	 * Static and created lazily by whichever of postToWall or loginToFacebook runs first, each
	 * with its own source for the app id.
	 */
	public static Facebook facebook = null;
	SharedPreferences mPrefs;
	Twitter_Dialog mTwitterDialog;
	ProgressBar progress;
	private int certID;
	private Context context2;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.apropos_fragment_layout, container, false);
		FlurryAgent.onEvent("Roaming - A Propos");
		BaseActivity.mHeaderTitle.setText("A Propos");
		BaseActivity.MENU.setVisibility(View.VISIBLE);
		BaseActivity.Retour.setVisibility(View.GONE);
		context = getActivity();
		MainActivity.txtChargementCata.setVisibility(View.GONE);
		// Stores "10" under the ZONE file name each time the view is built.
		Utils.saveTextFile("ZONE", "10", context);
		Utils.getTextFile("ZONE", context);
		mLoader = new ImageLoader(getActivity(), 100,R.raw.mykeystore);
		// MENU is first given the back-button look and made unclickable, then at the end switched
		// to the menu look and made clickable; the later calls win.
		BaseActivity.MENU.setBackgroundResource(R.drawable.header_back_btn_bg);
		BaseActivity.MENU.setClickable(false);
		BaseActivity.Retour.setVisibility(View.GONE);
		MainActivity.txtChargement.setVisibility(View.GONE);
		context2=getActivity();
		BaseActivity.mHeaderTitle.setText("A Propos");
		BaseActivity.MENU.setClickable(true);
		BaseActivity.MENU.setBackgroundResource(R.drawable.header_menu_btn_bg);
		
		// consume touches so they do not reach views underneath
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// Logs whether the Facebook app package is installed, via appInstalledOrNot.
		Log.d("FACEBOOK", appInstalledOrNot("com.facebook.katana")+"");
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Renders at once from the cached about reply when one exists, else from the bundled
		// apropos.json, so the list shows before the network call returns.
		setUp(WSTask.getCache(getString(R.string.url_about), getActivity())!=null?
				WSTask.getCache(getString(R.string.url_about), getActivity()):Utils.getStringFromassets("apropos.json", getActivity()));
		// UpdateAPropos calls setUp again with the server reply, or on failure with the cached copy,
		// else the asset.
		new UpdateAPropos().execute();
		BaseActivity.MENU.setVisibility(View.VISIBLE);
		BaseActivity.Retour.setVisibility(View.GONE);
		try{
			// The share row is looked up in the activity, not in this view; if it is absent the
			// exception is swallowed and the row gets no click handler.
			RelativeLayout layoutShare = (RelativeLayout)getActivity().findViewById(R.id.layout_share);
			layoutShare.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent messPartage=new Intent(Intent.ACTION_SEND);
					messPartage.setType("text/plain");
					
					String shareText=getResources().getString(R.string.shareText);
					// With no URL loaded by PartageAs, the text ends with the store link and no
					// space, e.g. shareText followed directly by the link; otherwise it is
					// shareText, a space, then the loaded URL.
					if(PartageAs.pFacebook.getUrl()==null){
						messPartage.putExtra(Intent.EXTRA_TEXT, shareText+"https://play.google.com/store/apps/details?id=com.obbera.roaming");
						getActivity().startActivity(Intent.createChooser(messPartage, "Partager avec"));
					}else {
						messPartage.putExtra(Intent.EXTRA_TEXT, shareText+" "+PartageAs.pFacebook.getUrl());
						getActivity().startActivity(Intent.createChooser(messPartage, "Partager avec"));
					}
					
				}
			});	
			}catch (Exception e) { 
		}
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void init() {
		
		setmURL(getString(R.string.url_about));
		super.init();
	}
	/**
	 * Parses resp and rebuilds the category rows; called from onViewCreated and again from
	 * UpdateAPropos.
	 */
	public void  setUp(String resp){
		 // A fresh list on each call; a JSONException keeps only the categories fully parsed
		 // before it, since a category is added after all its data entries are read.
		 mApropos = new ArrayList<Apropos>();
		 try {
		 JSONObject responseObject = new JSONObject(resp);
			
		 // Any status but ok yields an empty list, so the container below is cleared and left
		 // empty.
		 if (responseObject.getJSONObject("header").getString("status").equalsIgnoreCase("ok")) {
		     JSONArray apropoArray = responseObject.getJSONArray("response");
		     for (int i=0; i < apropoArray.length(); i++) {
		    	JSONObject object = apropoArray.getJSONObject(i);
		    	Apropos apropos=new  Apropos();
		    	apropos.setCategorie(object.getString("categorie"));
		 	    ArrayList<DataApropos> datas=new ArrayList<DataApropos>();
		 	    JSONArray array=object.getJSONArray("data");
		 		 for (int j = 0; j < array.length(); j++) {
		 			 DataApropos data=new DataApropos();
		 			 data.setTitre(array.getJSONObject(j).getString("titre"));
		 			 data.setTexte(array.getJSONObject(j).getString("texte"));
		 			 data.setPdf(array.getJSONObject(j).getString("pdf"));
		 			 data.setTitre_pdf(array.getJSONObject(j).getString("titre_pdf"));
		 			 datas.add(data);
		 
		 		 }
		 		apropos.setData(datas);
		 	    mApropos.add(apropos);
		 	    
		 	    
		     }
		     
		}
		    } catch (JSONException e1) {
		 	e1.printStackTrace();
		}
				
				String[] zones = {"2", "100"};
				// Ads are set up on every setUp call, so twice per visit when the update runs.
				com.zenlenor.pushlibrary.utils.Utils.initAds(getActivity(), R.id.content_banner, getString(R.string.flurry), zones, "2", true, false);
		 
		 try{
		 LinearLayout layout_apropos_container = (LinearLayout)getActivity().findViewById(R.id.apropos_container);
		 // Clearing first keeps the second render from appending a duplicate set of rows.
		 layout_apropos_container.removeAllViews();
		 LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 	
		 // Each row captures its own Apropos; a tap adds DetailApropos for it into
		 // contenu_apropos.
		 for(final Apropos apropos : mApropos){
		 View view = inflater.inflate(R.layout.adapter_apropos, null);	
		
		 TextView text_apropos_list = (TextView)view.findViewById(R.id.txt_list_apropos);
		 text_apropos_list.setText(apropos.getCategorie());
		 view.setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
			 Utils.addSimpleFragment(getActivity(), new DetailApropos(apropos), R.id.contenu_apropos);
				
		 }
		 });
		
		 layout_apropos_container.addView(view);
		 
		 }
		 }catch (Exception e) { }
		 
		 

	}
	/**
	 * Same parsing and rows as setUp, but from the base class response and with a BannerFragment
	 * for zone "1" in place of the ad setup.
	 */
	@Override
	public void setUpLayout() {
		mApropos = new ArrayList<Apropos>();
		try {
		JSONObject responseObject = new JSONObject(getmResponse());
				JSONObject header = responseObject.getJSONObject("header");
				if (header.getString("status").equalsIgnoreCase("ok")) {
				JSONArray apropoArray = responseObject.getJSONArray("response");
				for (int i=0; i < apropoArray.length(); i++) {
				JSONObject object = apropoArray.getJSONObject(i);
				Apropos apropos=new  Apropos();
				apropos.setCategorie(object.getString("categorie"));
				ArrayList<DataApropos> datas=new ArrayList<DataApropos>();
				JSONArray array=object.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
				DataApropos data=new DataApropos();
				data.setTitre(array.getJSONObject(j).getString("titre"));
				data.setTexte(array.getJSONObject(j).getString("texte"));
				data.setPdf(array.getJSONObject(j).getString("pdf"));
				data.setTitre_pdf(array.getJSONObject(j).getString("titre_pdf"));
				datas.add(data);
				}
				apropos.setData(datas);
				mApropos.add(apropos);
				}
				
				}
				} catch (JSONException e1) {
				e1.printStackTrace();
				}
				// Only while attached, since getActivity is needed to add the banner.
				if(isAdded()){
					BannerFragment fragment = new BannerFragment();
					fragment.setmBannerZone("1");
					Utils.addFragment(getActivity(), fragment, R.id.content_banner,false);
				}
				try{
				LinearLayout layout_apropos_container = (LinearLayout)getActivity().findViewById(R.id.apropos_container);
				layout_apropos_container.removeAllViews();
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				
				for(final Apropos apropos : mApropos){
				View view = inflater.inflate(R.layout.adapter_apropos, null);	
				
				TextView text_apropos_list = (TextView)view.findViewById(R.id.txt_list_apropos);
				text_apropos_list.setText(apropos.getCategorie());
				view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				Utils.addSimpleFragment(getActivity(), new DetailApropos(apropos), R.id.contenu_apropos);
				
				}
				});
				
				layout_apropos_container.addView(view);
				
				}
				}catch (Exception e) {
				}
				// The base implementation runs after the rows are built.
				super.setUpLayout();
	
	}
	/**
	* @param description
	* The description to share
	*/
	public  void postToWall(final String description) {
		// Uses FACEBOOK_APP_ID, which stays empty if PartageAs has not parsed yet; an instance
		// already made by loginToFacebook is reused as is.
		if (facebook == null)
			facebook = new Facebook(FACEBOOK_APP_ID);
		Bundle params = new Bundle();
		params.putString("caption", "");
		// Picture, link and message come from PartageAs.pFacebook; only the description comes from
		// the caller.
		params.putString("picture", PartageAs.pFacebook.getImage());
		params.putString("link", PartageAs.pFacebook.getUrl());
		params.putString("message", PartageAs.pFacebook.getMessage());
		params.putString("description", description);
		// Every dialog outcome is ignored, so the caller gets no result.
		facebook.dialog(getActivity(), "feed", params, new Facebook.DialogListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Bundle values) {
		}
		@Override
		public void onError(DialogError e) {
		}
		@Override
		public void onFacebookError(FacebookError e) {
		}
		});
	facebook.getAccessToken();
	}

	public  void loginToFacebook() {
		if (facebook == null)
			facebook = new Facebook(PartageAs.pFacebook.getId_app());
		// Token and expiry live in this activity's private preferences, where the onComplete below
		// writes them.
		mPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);
		if (access_token != null) {
		facebook.setAccessToken(access_token);
		}
		// 0 is the default when nothing is stored, so no expiry is set then.
		if (expires != 0) {
		facebook.setAccessExpires(expires);
		}
		// Authorization with publish_stream runs only when the restored session is not valid.
		if (!facebook.isSessionValid()) {
				facebook.authorize(getActivity(),
				new String[] { "publish_stream" }, new Facebook.DialogListener() {
				@Override
				public void onCancel() {
				}
				
				@Override
				public void onComplete(Bundle values) {
				// Saves token and expiry so the next login can restore them.
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString("access_token", facebook.getAccessToken());
				editor.putLong("access_expires", facebook.getAccessExpires());
				editor.commit();
				
				}
				
				@Override
				public void onError(DialogError error) {
				}
				
				@Override
				public void onFacebookError(FacebookError fberror) {
				}
				
				});
			
			}
	}
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which maps to false.
	 */
	private boolean appInstalledOrNot(String packageName){
		PackageManager packageManager = getActivity().getPackageManager();
		boolean app_installed = false;
		try{
			packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}catch (PackageManager.NameNotFoundException e){
			app_installed = false;
		}
		return app_installed;
	}
	@Override
	public void onStart(){
		super.onStart();
    	// Each visible period opens a Flurry session, closed in onStop; the continue window is
    	// 10000 ms, or 10 seconds.
    	FlurryAgent.onStartSession(getActivity(),getString(R.string.flurry));
    	FlurryAgent.setContinueSessionMillis(10000);
    }
	
	@Override
	public void onResume() {
		// The header views are static and shared, so they are set again each time the screen
		// resumes.
		BaseActivity.mHeaderTitle.setText("A Propos");
		BaseActivity.MENU.setVisibility(View.VISIBLE);
		BaseActivity.Retour.setVisibility(View.GONE);
		 super.onResume();
	}
	
	@Override
    public void onStop()  {
    	super.onStop();
    	FlurryAgent.onEndSession(getActivity());
    }
	
	/**
	 * Fetches the about JSON in the background and hands the result to setUp on the main thread.
	 */
	class UpdateAPropos extends AsyncTask<Void, Void, Void>{
	    	
	    	/**
	    	 * Starts empty, so a run that skips the fetch leaves "" rather than null.
	    	 */
	    	String apropos = "";
	    	
			@Override
			protected Void doInBackground(Void... params) {
		    	// Once the screen is left, getString would throw here: onPostExecute then finds "".
				if (!isAdded())
					return null;
				 // POST to the about URL with no parameters; the reply string, or null, goes to
				 // onPostExecute.
				 apropos = com.obbera.roaming.utils.Services.callPostWebServiceAtUrl(getActivity(), getString(R.string.url_about), null);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					 // A screen change the menu has committed runs first: once A propos is left,
					 // the reply adds nothing to the screen that replaced it.
					 getFragmentManager().executePendingTransactions();
					 if (!isAdded())
						 return;
					 // null means the call failed. The cached server copy is kept, and the asset
					 // is cached only when there is none.
					 if(apropos == null){
						 apropos = WSTask.getCache(getString(R.string.url_about), getActivity());
						 if (apropos == null) {
							 //Load local apropos.json
							 apropos = Utils.getStringFromassets("apropos.json", getActivity());
							 WSTask.putCache(getString(R.string.url_about), apropos, getActivity());
						 }
					}else{
						System.out.println("********Update ("+getString(R.string.url_about)+") successful*********");
						try{
							// A successful reply replaces the cache, so the next visit renders it
							// first; a cache write error is swallowed and rendering still happens.
							WSTask.putCache(getString(R.string.url_about), apropos, getActivity());
						}catch (Exception e) {}
					}
					 // Any exception from rendering or the fragment manager is swallowed.
					 setUp(apropos);
				} catch (Exception e) {
				}
				super.onPostExecute(result);
			}
	    	
	    }
}
