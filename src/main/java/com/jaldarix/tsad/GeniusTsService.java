/*
 * Unbound service that hands creation, start commands and destruction to one AdServiceHandler,
 * which reads the operation extra under EXTRA_KEY. Callers send 1 from GeniusTsMan and 2 with a
 * task from the list activity. Returning START_STICKY makes the system restart the service after
 * it is killed, in which case the handler may receive a null intent.
 */
package com.jaldarix.tsad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaldarix.tsad.images.AdKeys;
import com.jaldarix.tsad.images.AdServiceHandler;

public class GeniusTsService extends Service {

	public final static String EXTRA_KEY = AdKeys.operationKey();
	private AdServiceHandler serviceHandler = new AdServiceHandler();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.serviceHandler.onCreate(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.serviceHandler.onDestroy(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags,
			int startId) {
		super.onStartCommand(intent, flags, startId);
		this.serviceHandler.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}
}
