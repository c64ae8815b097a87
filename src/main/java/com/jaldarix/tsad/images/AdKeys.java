package com.jaldarix.tsad.images;

/**
 * Names of the extras and manifest meta-data the SDK reads.
 */
public class AdKeys {

	public static String operationKey() {
		return "tsad_operation";
	}

	public static String adTaskKey() {
		// The same key carries one AdTask to the service and a whole task list to the screens.
		return "tsad_task";
	}

	public static String appKeyMetaName() {
		return "TSAD_APP_KEY";
	}

	public static String channelMetaName() {
		return "TSAD_CHANNEL";
	}
}
