/*
 * Activity that hands its creation and list item clicks to an AdListDelegate, starts downloads
 * through GeniusTsService, and formats sizes for display.
 */
package com.jaldarix.tsad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jaldarix.tsad.model.AdTask;
import com.jaldarix.tsad.images.AdKeys;
import com.jaldarix.tsad.images.AdListDelegate;

public class GeniusTsListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private AdListDelegate presenter = new AdListDelegate();
	/**
	 * The input is treated as kilobytes. Above 1024 it is divided and cut to two decimals, so 2560
	 * gives "2.5M". Otherwise it is rounded up, so 300.2 gives "301K".
	 */
	public String formatSize(float byteSize) {
		if (byteSize > 1024) {// 大于1KB
			float temp = byteSize / 1024; // 单位换算
			float fsize = ((int) (temp * 100)) / 100f;
			return fsize + "M";
		} else
			return (int) Math.ceil(byteSize) + "K";

	}
	/**
	 * Operation 2 together with the task tells the service to download it.
	 */
	public void startDownload(AdTask info) {
		Intent service = new Intent(GeniusTsListActivity.this, GeniusTsService.class);
		service.putExtra(GeniusTsService.EXTRA_KEY, 2);
		service.putExtra(AdKeys.adTaskKey(), info);
		startService(service);
	}
	
	public void onClick(View v) {
		// The activity finishes only for the view whose id equals 70003.
		if(v.getId() == 70003) {
			this.finish();
		} 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.presenter.onItemClick(parent, view, position, id);

	}

}
