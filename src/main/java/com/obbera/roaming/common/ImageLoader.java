/*
 * Keeps the context, size and keystore values given to its constructor in package-visible fields.
 */
package com.obbera.roaming.common;

import android.content.Context;

public class ImageLoader {
	Context context;
	int size;
	int keystore;

	public ImageLoader(Context context, int size, int keystore) {
		this.context = context;
		this.size = size;
		this.keystore = keystore;
	}
}
