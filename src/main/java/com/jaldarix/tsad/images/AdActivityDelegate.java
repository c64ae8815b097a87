/*
 * Drives the ad screen for an activity that forwards its callbacks here. onCreate builds the rows
 * from the intent's tasks and registers the activity as the download listener. A row click sends
 * that task to the service with operation 2, and onProgress relabels the matching row. onDestroy
 * clears the listener, so later downloads no longer reach this screen.
 */
package com.jaldarix.tsad.images;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.jaldarix.tsad.GeniusTsService;
import com.jaldarix.tsad.callback.AdListener;
import com.jaldarix.tsad.config.AdConfig;
import com.jaldarix.tsad.model.AdTask;

import java.util.ArrayList;

public class AdActivityDelegate {

	private Activity activity;
	private ArrayList<AdTask> tasks;
	private ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public void onCreate(Activity activity) {
		this.activity = activity;
		tasks = AdListDelegate.tasksOf(activity);
		for (AdTask task : tasks) {
			rows.add(task.name);
		}
		// The logo is the first of the ids given to setResId
		String resIds = AdConfig.getResIds();
		// For resIds "17;1;1" this yields 17. A null resIds yields 0, and setViews then adds no
		// image.
		int logo = resIds == null ? 0 : Integer.parseInt(resIds.split(";")[0]);
		adapter = AdListDelegate.setViews(activity, rows, logo);
		AdManagerHolder.getInstance(activity).setAdListener((AdListener) activity);
	}

	public void onClick(View v) {
		if (v.getId() == 70003) {
			activity.finish();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent service = new Intent(activity, GeniusTsService.class);
		service.putExtra(GeniusTsService.EXTRA_KEY, 2);
		service.putExtra(AdKeys.adTaskKey(), tasks.get(position));
		activity.startService(service);
	}

	// 下载完成
	public void onProgress(int id, String componentName) {
		// Rows and tasks share their indexes, since onCreate filled rows from tasks in order.
		// Every row whose task has this id is relabeled.
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).id == id) {
				rows.set(i, componentName + " - done");
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onBackPressed() {
		activity.finish();
	}

	public void onDestroy() {
		AdManagerHolder.getInstance(activity).setAdListener(null);
	}
}
