/*
 * Builds the task list screen and holds the helpers that both ad screens share. onCreate reads the
 * tasks serialized into the launching intent, labels each with its name and formatted size, and
 * shows them without a logo. A row click hands the task at that position to the activity's
 * startDownload. setViews builds the whole layout in code and returns the adapter, so a caller can
 * change rows later and refresh the list.
 */
package com.jaldarix.tsad.images;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldarix.tsad.GeniusTsListActivity;
import com.jaldarix.tsad.model.AdTask;

import java.util.ArrayList;

public class AdListDelegate {

	private GeniusTsListActivity activity;
	private ArrayList<AdTask> tasks;

	public void onCreate(GeniusTsListActivity activity) {
		this.activity = activity;
		tasks = tasksOf(activity);
		ArrayList<String> rows = new ArrayList<String>();
		for (AdTask task : tasks) {
			rows.add(task.name + " " + activity.formatSize(task.size));
		}
		setViews(activity, rows, 0);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startDownload(tasks.get(position));
	}

	@SuppressWarnings("unchecked")
	static ArrayList<AdTask> tasksOf(Activity activity) {
		// Precondition: the launching intent carries an ArrayList of AdTask under adTaskKey. The
		// cast is unchecked, so the element type is not verified here.
		return (ArrayList<AdTask>) activity.getIntent().getSerializableExtra(AdKeys.adTaskKey());
	}

	/**
	 * Both screens: the logo when there is one, a close button (id 70003) and the task list, whose
	 * clicks go to the activity.
	 */
	static ArrayAdapter<String> setViews(Activity activity, ArrayList<String> rows, int logoResId) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (logoResId > 0) {
			ImageView logo = new ImageView(activity);
			logo.setImageResource(logoResId);
			layout.addView(logo);
		}
		Button close = new Button(activity);
		close.setId(70003);
		close.setText("Close");
		// The activity must implement View.OnClickListener here and
		// AdapterView.OnItemClickListener below; otherwise these casts throw ClassCastException.
		close.setOnClickListener((View.OnClickListener) activity);
		layout.addView(close);
		ListView list = new ListView(activity);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		list.setOnItemClickListener((AdapterView.OnItemClickListener) activity);
		layout.addView(list);
		activity.setContentView(layout);
		return adapter;
	}
}
