/*
 * Reacts to connectivity broadcasts: when a connection is present it calls GeniusTsMan's
 * getMessage, passing the develop mode flag. Other actions, and broadcasts with no connection, are
 * ignored.
 */
package com.jaldarix.tsad.images;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jaldarix.tsad.GeniusTsMan;
import com.jaldarix.tsad.config.AdConfig;

public class AdReceiverHandler {

	// 网络恢复后继续注册，或检查更新并启动服务
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& AdAppUtils.isNetworkAvailable(context)) {
			GeniusTsMan.getInstance(context).getMessage(context, AdConfig.isDevelopMode());
		}
	}
}
