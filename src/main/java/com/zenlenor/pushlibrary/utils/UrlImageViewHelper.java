package com.zenlenor.pushlibrary.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class UrlImageViewHelper {

	/**
	 * Shows the image at url in imageView through the app's Universal Image Loader. The callers
	 * always give a null defaultDrawable, so it is not used.
	 */
	public static void setUrlDrawable(ImageView imageView, String url, Drawable defaultDrawable) {
		com.obbera.roaming.utils.Utils.displayRegularImage(imageView.getContext(), url, imageView);
	}
}
