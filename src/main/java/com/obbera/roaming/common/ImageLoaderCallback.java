package com.obbera.roaming.common;

/**
 * Single callback without arguments; it reports no count or failure.
 */
public interface ImageLoaderCallback {
	/* Called once all images have loaded */
	public void finishedLoading();
}
