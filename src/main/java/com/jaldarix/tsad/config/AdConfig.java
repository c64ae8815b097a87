/*
 * Holds the ad SDK's settings in static fields that the whole process shares. setRegistered is the
 * only setter that also writes to preferences, and AdInitializer reads that value back at start;
 * the other settings last only as long as the process. isUpdateBlockedFor both tests and records:
 * a call that returns false stores the current time, so any further call within 24 hours returns
 * true.
 */
package com.jaldarix.tsad.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings; the registration and the time of the last update check are also kept in
 * the app's SharedPreferences.
 */
public class AdConfig {

	static final String PREFS = "tsad";
	static final String REGISTERED = "registered";
	static final String LAST_UPDATE_CHECK = "last_update_check";
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static String key;
	private static String channel;
	private static boolean developMode;
	private static String resIds;
	static boolean registered;

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getKey() {
		return key;
	}

	public static void setKey(String key) {
		AdConfig.key = key;
	}

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String channel) {
		AdConfig.channel = channel;
	}

	public static boolean isDevelopMode() {
		return developMode;
	}

	public static void setDevelopMode(boolean developMode) {
		AdConfig.developMode = developMode;
	}

	public static String getResIds() {
		return resIds;
	}

	public static void setResIds(String resIds) {
		AdConfig.resIds = resIds;
	}

	public static boolean isRegistered() {
		return registered;
	}

	public static void setRegistered(Context context, boolean registered) {
		AdConfig.registered = registered;
		prefs(context).edit().putBoolean(REGISTERED, registered).apply();
	}

	// 开发模式下不检查更新
	public static boolean isUpdateBlocked() {
		return developMode;
	}

	// 一天只检查一次更新
	public static boolean isUpdateBlockedFor(Context context) {
		SharedPreferences prefs = prefs(context);
		long now = System.currentTimeMillis();
		// A missing entry reads as 0, so the first check passes. A clock that is now earlier than
		// the stored time gives a negative difference, which also counts as blocked.
		if (now - prefs.getLong(LAST_UPDATE_CHECK, 0) < DAY) {
			return true;
		}
		prefs.edit().putLong(LAST_UPDATE_CHECK, now).apply();
		return false;
	}
}
