/*
 * Lazily loads two typefaces from the app's assets and caches each in a static field, so later
 * calls return the same instance.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

	private static Typeface helvetica;
	public static Typeface getHelvetica(Context context){
		// Only the first call's context is used to load the font; later calls ignore their
		// argument.
		if (helvetica == null){
			helvetica = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		}
		return helvetica;
	}
	
	private static Typeface helveticaBold;
	public static Typeface getHelveticaBold(Context context){
		if (helveticaBold == null){
			helveticaBold = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
		}
		return helveticaBold;
	}
	
}
