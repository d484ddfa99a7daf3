package com.obbera.roaming;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
