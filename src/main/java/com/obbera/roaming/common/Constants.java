package com.obbera.roaming.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Constants {
	/* Shared Preferences name */
	public static final String SHARED_PREFERENCES_NAME = "roaming_preferences";

	

	/* Constants for Flurry implementation */
	// TEST APPLICATION ID
	public static final String FLURRY_APP_ID_TEST = "FLURRY_TEST_APP_ID_PLACEHOLDER";


	/**
	 * Reads the whole stream as UTF-8 and appends \n after every line, so "a\r\nb" yields
	 * "a\nb\n". Returns null after out-of-memory, a read error or a failed close. The stream is
	 * always closed.
	 */
	public static String convertStreamToString(InputStream is) {
		String result = null;
		StringBuilder sb=new StringBuilder();
		try {
			try {
				String line;
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8*1024);
				try
				{
					while (( line = reader.readLine())!=null) {
						sb.append(line + "\n");
					}
					result=sb.toString();
				}
				catch (OutOfMemoryError e) {
					result = null;
				}
				catch (Exception e) {
					// a failed read leaves the result null
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				// a failed close yields null
				return null;
			}
			
		}

		return result;

	}
}
