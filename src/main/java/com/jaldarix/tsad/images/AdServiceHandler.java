/*
 * Does the ad service's work. On create it calls GeniusTsMan.initImportantData, and a start
 * request for operation 2 downloads the attached task on a new thread into AdDataInitializer's
 * folder. When the copy completes, the result is posted to the main thread and passed to whatever
 * listener AdManagerHolder holds at that moment, so only a screen that is still open hears of it.
 */
package com.jaldarix.tsad.images;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jaldarix.tsad.GeniusTsMan;
import com.jaldarix.tsad.GeniusTsService;
import com.jaldarix.tsad.callback.AdListener;
import com.jaldarix.tsad.data.AdDataInitializer;
import com.jaldarix.tsad.model.AdTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AdServiceHandler {

	private Service service;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public void onCreate(Service service) {
		this.service = service;
		GeniusTsMan.initImportantData(service);
	}

	/**
	 * Operation 2 downloads the task passed with it; operation 1 only keeps the service running.
	 */
	public void onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getIntExtra(GeniusTsService.EXTRA_KEY, 0) != 2) {
			return;
		}
		final AdTask task = (AdTask) intent.getSerializableExtra(AdKeys.adTaskKey());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file is named by the URL's last path segment, so file:/tmp/task2.apk is
				// saved as task2.apk. Two tasks whose URLs end alike write the same file.
				File file = new File(AdDataInitializer.getDownloadDir(), Uri.parse(task.url).getLastPathSegment());
				try {
					InputStream in = new URL(task.url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure nothing is posted, so the screen's row keeps its label.
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						AdListener listener = AdManagerHolder.getInstance(service).getAdListener();
						if (listener != null) {
							listener.onProgress(task.id, task.name);
						}
					}
				});
			}
		}).start();
	}

	public void onDestroy(Service service) {
	}
}
