/*
 * Sleep timer. An ON command schedules a task that finishes every activity in
 * BaseActivity.allActivity and kills the process after a delay, and an OFF command cancels it. The
 * static time and targetTime fields record the pending timer, so other code can read them, and
 * they block a second ON while one is pending.
 */
package com.jaldarix.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jaldarix.hypnoticmusic.BaseActivity;

import java.util.Date;

public class SleepService extends Service {

	private Handler handler = new Handler();
	public static long time = 0;
	public static long targetTime=0;
	public static final int ON = 1;
	public static final int OFF = 0;

	private Runnable exitApp = new Runnable() {

		@Override
		public void run() {
			for (Activity activity : BaseActivity.allActivity) {
				activity.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// ON is accepted only while no timer is pending. targetTime is setTime (now by
			// default) plus the delay, so 1,000,000 plus 60,000 gives 1,060,000.
			if (ON == intent.getIntExtra("operate", OFF) && time==0 && targetTime==0) {
				time = intent.getLongExtra("time", 1000);
				targetTime = intent.getLongExtra("setTime", new Date().getTime());
				targetTime += time;
				handler.postDelayed(exitApp, time);
			} else if (OFF == intent.getIntExtra("operate", ON)) {

				handler.removeCallbacks(exitApp);
				time = 0;
				targetTime=0;
			}

		}

		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
