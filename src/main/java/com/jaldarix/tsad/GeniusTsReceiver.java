/*
 * Broadcast receiver that passes every received intent, with its context, to one AdReceiverHandler
 * owned by this receiver instance.
 */
package com.jaldarix.tsad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldarix.tsad.images.AdReceiverHandler;

public class GeniusTsReceiver extends BroadcastReceiver {

	private AdReceiverHandler receiverHandler = new AdReceiverHandler();

	@Override
	public void onReceive(Context context, Intent intent) {
		this.receiverHandler.onReceive(context, intent);
	}
}
