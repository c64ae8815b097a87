/*
 * Registration result listener. Code 0 checks for updates and queues a check message after 5 s,
 * which starts the service. Any other code queues a retry after 10 s on the manager's handler.
 */
package com.jaldarix.tsad;

import com.jaldarix.tsad.net.NetResultListener;

class RegisterCallback implements NetResultListener {
	final GeniusTsMan manager;
	
	RegisterCallback(GeniusTsMan manager){
		this.manager = manager;
	}
	
	@Override
	public void onResult(int what, int code) {
		if(code == 0){
			manager.startUpdate();
			manager.mHandler.sendEmptyMessageDelayed(GeniusTsMan.CHECK_MSG, 5*1000);
		}else{
			manager.mHandler.sendEmptyMessageDelayed(GeniusTsMan.RETRY_MSG, 10*1000);
		}
	}
}
