/*
 * Activity shell that forwards its lifecycle, click, item-click, configuration and progress
 * callbacks to one AdActivityDelegate. The delegate is created with the activity and receives the
 * activity itself in onCreate. Its onDestroy runs after the framework's.
 */
package com.jaldarix.tsad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldarix.tsad.callback.AdListener;
import com.jaldarix.tsad.images.AdActivityDelegate;

public class GeniusTsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdListener {

	private AdActivityDelegate presenter = new AdActivityDelegate();
	@Override
	public void onProgress(int id, String componentName) {
		presenter.onProgress(id, componentName);
	}

	public void onClick(View v) {
		presenter.onClick(v);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		presenter.onConfigurationChanged(newConfig);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		presenter.onItemClick(parent, view, position, id);
		
	}
	
	/**
	 * The back key is consumed and routed to the delegate, so the default back handling never runs
	 * here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.presenter.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
