/*
 * Handles GeniusTsMan's delayed messages on the looper it is given. A retry message reruns
 * registration while the incremented count stays below 8, which gives seven retries, and then
 * resets the count. A check message starts the service.
 */
package com.jaldarix.tsad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CheckHandler extends Handler {
	final GeniusTsMan manager;
	
	CheckHandler(GeniusTsMan manager, Looper looper){
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if(msg.what == GeniusTsMan.RETRY_MSG){
			manager.retryCount++;
			if(manager.retryCount < 8){
				manager.dealNotRegist();
			}else{
				manager.retryCount = 0;
			}
		}else if(msg.what == GeniusTsMan.CHECK_MSG){
			manager.startTsService();
		}
	}
}
