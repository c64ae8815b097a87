/*
 * Stand-in for the ad network's client: no ad service is rebuilt here. Registration succeeds
 * (code 0) exactly when AdConfig holds a 32-character key, and there is never an update to offer.
 */
package com.jaldarix.tsad.net;

import android.content.Context;
import android.util.Log;

import com.jaldarix.tsad.config.AdConfig;

public class NetInitializer {

	public static final int REGISTER = 1;

	private static NetResultListener resultListener;

	public static void setResultListener(NetResultListener listener) {
		resultListener = listener;
	}

	public static void register(Context context) {
		String key = AdConfig.getKey();
		if (key != null && key.length() == 32) {
			AdConfig.setRegistered(context, true);
			resultListener.onResult(REGISTER, 0);
		} else {
			resultListener.onResult(REGISTER, 1);
		}
	}

	public static void checkUpdate(Context context) {
		Log.i("NetInitializer", "update check asked; no update to offer");
	}
}
