/*
 * Shows the detail page of one Apropos entry: its category title, a zone-3 banner, and one row per
 * data item with its title and text. While the page is shown, the global MENU control is hidden
 * and Retour is shown. onCreateView and onResume set that state, and onPause and onDestroy restore
 * it. It also sets the static Detail flag, stores 11 under ZONE, and opens and closes an analytics
 * session in onStart and onStop.
 */
package com.obbera.roaming.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obbera.roaming.MainActivity;
import com.obbera.roaming.R;
import com.obbera.roaming.beans.Apropos;
import com.obbera.roaming.beans.DataApropos;
import com.obbera.roaming.common.BaseActivity;
import com.obbera.roaming.common.Utils;

@SuppressLint("ValidFragment")
public class DetailApropos extends Fragment {
	
	private FragmentActivity context =null;
	private final  Handler mHandler = new Handler();
	TextView titreCategory;
	TextView titreData;
	TextView texteData;
	TextView textePdf;
	TextView titrePdf;
	AproposFragment apropos;
	public static boolean Detail;
	Apropos apropo;

	/**
	 * The entry comes only through this constructor and must be set, since onCreateView and
	 * onActivityCreated read it.
	 */
	public DetailApropos(Apropos apropo) {
		super();
		this.apropo = apropo;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		
	View view = inflater.inflate(R.layout.detail_apropos_fragement_layout, container, false);
	FlurryAgent.onEvent("A Propos D\ufffdtail - A Propos D\ufffdtail");
	context=getActivity();
	
	MainActivity.txtChargementCata.setVisibility(View.GONE);
	Utils.saveTextFile("ZONE", "11", context);
	Utils.getTextFile("ZONE", context);
	MainActivity.txtChargement.setVisibility(View.GONE);
	BaseActivity.MENU.setVisibility(View.GONE);
	BaseActivity.Retour.setVisibility(View.VISIBLE);
	
	
			
		// Static flag set on every view creation; this class never clears it.
		Detail= true;
		
		
	titreCategory=(TextView) view.findViewById(R.id.text_titre_categorie);
	titreCategory.setText(apropo.getCategorie());
	
	
	 // Consume touches so they don't reach the views underneath
	 view.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
             return true;
         }
     });
	 
	
	
	
	
	return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		BaseActivity.mHeaderTitle.setText("A Propos");
		

		
		// The row container is looked up in the activity, where this fragment's view is attached
		// by now.
		LinearLayout apropos_container = (LinearLayout)getActivity().findViewById(R.id.detail_apropos_texte);
		
	 	LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	// The banner is added only while attached, because Utils.addFragment is given
	 	// getActivity().
	 	if ( isAdded())
	 	{
			BannerFragment bannerfragment=new BannerFragment();
			bannerfragment.setmBannerZone("3");
			Utils.addFragment(getActivity(), bannerfragment,R.id.content_banner, false);	
	 	}
		
	 	for(DataApropos data : apropo.getData()){		
		             
		        

		   // Each row is inflated without a parent and then added to the container, in the order
		   // that getData returns.
		   View view = inflater.inflate(R.layout.adapter_detail_apropos, null);
		   
		   
		   titreData = (TextView)view.findViewById(R.id.titre_data);
		   titreData.setText(data.getTitre());
		   texteData = (TextView)view.findViewById(R.id.texte_data);
		   texteData.setText(data.getTexte());
		   
		  
		   
		   
		   // An empty title or text hides its own view, so a row that has only a title shows no
		   // blank text area.
		   if(texteData.getText().equals("")){
			   
			   texteData.setVisibility(View.GONE);
			   
		   }
		   
		   
		   if(titreData.getText().equals("")){
			   
			   titreData.setVisibility(View.GONE);
			   
		   }

		   apropos_container.addView(view);

	 }

		
		
		
	}
	@Override
	public void onPause() {
		
		// Leaving the page brings back MENU and hides Retour; onResume reverses this when the page
		// returns.
		BaseActivity.MENU.setVisibility(View.VISIBLE);
		BaseActivity.Retour.setVisibility(View.GONE);
		super.onPause();
	
		
	}
	@Override
	public void onResume() {
		
		BaseActivity.MENU.setVisibility(View.GONE);
		BaseActivity.Retour.setVisibility(View.VISIBLE);
		 
		super.onResume();
		
		
	   
		
		
		
	}
	@Override
	public void onDestroy() {
		
		
		BaseActivity.MENU.setVisibility(View.VISIBLE);
		BaseActivity.Retour.setVisibility(View.GONE);
		
		
		
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getActivity(), getString(R.string.flurry));
		// Sessions resumed within 10 seconds count as the same analytics session.
		FlurryAgent.setContinueSessionMillis(10 * 1000);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
	
	
}
