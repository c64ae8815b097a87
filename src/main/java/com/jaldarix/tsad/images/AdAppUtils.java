/*
 * Static helpers for the ad SDK's startup checks: whether a connected network is present, whether
 * the app holds the INTERNET permission, the app's manifest info with meta-data, and the
 * registration flag kept in AdConfig.
 */
package com.jaldarix.tsad.images;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldarix.tsad.config.AdConfig;

public class AdAppUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean canRegister(Context context) {
		return context.getPackageManager().checkPermission(Manifest.permission.INTERNET,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static ApplicationInfo getApplicationInfo(Context context) {
		try {
			// GET_META_DATA makes metaData hold the manifest's meta-data entries. Callers must
			// handle the null returned when the package name is not found.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isRegistered() {
		return AdConfig.isRegistered();
	}
}
