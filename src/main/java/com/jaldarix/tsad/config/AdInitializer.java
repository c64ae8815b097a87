/*
 * Loads the saved registered flag into AdConfig at startup; if it was never saved, the flag is
 * false.
 */
package com.jaldarix.tsad.config;

import android.content.Context;

public class AdInitializer {

	public static void init(Context context) {
		AdConfig.registered = AdConfig.prefs(context).getBoolean(AdConfig.REGISTERED, false);
	}
}
