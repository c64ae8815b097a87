/*
 * Gives one lazily created instance per process and keeps the application context rather than the
 * context passed in. init registers a single connectivity receiver on its first call and does
 * nothing on later calls. The listener is set and cleared by the ad screen and read by the
 * download service when a download completes.
 */
package com.jaldarix.tsad.images;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jaldarix.tsad.GeniusTsReceiver;
import com.jaldarix.tsad.callback.AdListener;

/**
 * Holds the application context, the network receiver and the open ad screen's listener.
 */
public class AdManagerHolder {

	private static AdManagerHolder instance;

	private final Context context;
	private GeniusTsReceiver receiver;
	private AdListener adListener;

	private AdManagerHolder(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AdManagerHolder getInstance(Context context) {
		if (instance == null) {
			instance = new AdManagerHolder(context);
		}
		return instance;
	}

	public synchronized void init() {
		if (receiver == null) {
			receiver = new GeniusTsReceiver();
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
}
