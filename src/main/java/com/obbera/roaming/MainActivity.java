/*
 * Builds the main screen: it inflates the main layout and hands its parent view to the base
 * activity. It then shows the roaming tariffs fragment without a back-stack entry, hides both
 * loading labels and builds the header.
 */
package com.obbera.roaming;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbera.roaming.common.BaseActivity;
import com.obbera.roaming.common.Utils;
import com.obbera.roaming.fragments.RoamingTarifs;

public class MainActivity extends BaseActivity{
	/**
	 * These static references let other classes reach this activity and its loading labels; they
	 * point at the most recently created instance.
	 */
	static Context context;
	public static TextView txtChargement;
	public static TextView txtChargementCata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("----------------------oncreate-------------");
		System.out.println(savedInstanceState);
		super.onCreate(savedInstanceState);
		context=this;
		init();
		setContentView(R.layout.main);
		setmParentView((RelativeLayout)findViewById(R.id.parent));
		// Reuses the fragment held by the base class when one already exists.
		if(roamingTarifs==null){
			roamingTarifs = new RoamingTarifs();
		}
		Utils.addSimpleFragmentSansStack(this, roamingTarifs, R.id.contentLayout);
		txtChargement = (TextView) findViewById(R.id.txtChargement);
		txtChargementCata = (TextView) findViewById(R.id.txtChargementCat);
		txtChargement.setVisibility(View.INVISIBLE);
		txtChargementCata.setVisibility(View.GONE);
		initHeader();
	}
	
	public void startNetwork(View view){
	}

}
