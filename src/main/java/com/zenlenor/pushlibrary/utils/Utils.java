package com.zenlenor.pushlibrary.utils;

import android.support.v4.app.FragmentActivity;

import com.obbera.roaming.fragments.BannerFragment;

public class Utils {

	/**
	 * When showBanner is set, puts a BannerFragment showing the banners of zone into the
	 * container. The app key and the zones list are not needed for that (BannerFragment reads the
	 * key itself), and the last flag has no behaviour.
	 */
	public static void initAds(FragmentActivity activity, int containerId, String appKey,
			String[] zones, String zone, boolean showBanner, boolean secondFlag) {
		if (showBanner) {
			BannerFragment fragment = new BannerFragment();
			fragment.setmBannerZone(zone);
			com.obbera.roaming.common.Utils.addFragment(activity, fragment, containerId, false);
		}
	}
}
