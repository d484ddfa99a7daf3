/*
 * Shows the interstitial screen by inflating its layout and placing a PubFragment into content_RL,
 * passing false through to Utils.addFragment.
 */
package com.obbera.roaming;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obbera.roaming.common.Utils;
import com.obbera.roaming.fragments.PubFragment;

public class InterstitialActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interstitial);
		Utils.addFragment(this, new PubFragment(), R.id.content_RL,false);
	}

}
